/*
 * Converts the app's model objects (product, print, order, item, stamp and coordinate info) to
 * JSON strings, mapping each getter to a fixed key, and parses nail and sheet JSON back into
 * models. Nail and sheet models carry a nested layout as JSON text in one field: nailJson and
 * sheetJson splice it into the output, and parseNail and parseSheet split it back out, so each
 * writer's keys must stay in step with its parser. Each method catches JSONException and hands it
 * to Logger, whose methods do nothing, so failures are silent: writers return null and parsers
 * return a partly filled model. copyNailImages also duplicates the image files named in two nails'
 * layouts.
 */
package jp.co.calvotor.nailpri.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.model.CoordinateInfo;
import jp.co.calvotor.nailpri.model.ItemInfo;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.model.ProductInfo;
import jp.co.calvotor.nailpri.model.StampInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NailJsonConverter {
	/**
	 * Builds {"result": addOnListCount, "list": [...]} with one object per ProductInfo. A null
	 * list returns null without building anything. Elements must be ProductInfo, or the cast
	 * throws a ClassCastException, which is not caught here.
	 */
	public static String addOnListJson(int addOnListCount, List addOnList) {
		String ret = null;

		if (addOnList != null) {
			JSONObject addOnListObj = new JSONObject();
			JSONArray addOnArr = new JSONArray();

			try {
				addOnListObj.put("result", addOnListCount);

				for (Object result : addOnList) {
					ProductInfo info = (ProductInfo) result;

					String comment = info.getSubtitle();
					if (comment == null) {
						comment = "";
					}

					// org.json drops a key whose value is null, so a null getter leaves its key
					// out. Only the comment is turned into "" beforehand, which keeps that key
					// present.
					JSONObject addOn = new JSONObject();
					addOn.put("add_on_id", info.getKind());
					addOn.put("image", info.getTitle());
					addOn.put("sort_id", info.getCount());
					addOn.put("dl_status", info.getSortIndex());
					addOn.put("publish_start_date", info.getRank());
					addOn.put("publish_end_date", info.getLevel());
					addOn.put("comment", comment);
					addOn.put("publish_status", info.getStatus());
					addOn.put("object_id", info.getImageName());
					addOnArr.put(addOn);
				}

				addOnListObj.put("list", addOnArr);
				ret = addOnListObj.toString();
			} catch (JSONException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
			}
		}

		return ret;
	}

	/**
	 * Writes the count and the add-on's kind and title as flat keys, with no "list" array.
	 */
	public static String addOnJson(int addOnListCount, ProductInfo addOn) {
		String ret = null;
		JSONObject addOnListObj = new JSONObject();
		JSONArray addOnArr = new JSONArray();

		try {
			addOnListObj.put("result", addOnListCount);
			addOnListObj.put("add_on_id", addOn.getKind());
			addOnListObj.put("image", addOn.getTitle());
			ret = addOnListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		return ret;
	}

	/**
	 * Produces {"root": [...]} with one object per PrintInfo, using the same key mapping as
	 * nailJson's "info" object but without the layout. There is no null check, unlike
	 * addOnListJson, so a null list throws a NullPointerException from the loop.
	 */
	public static String nailListJson(List nailList) {
		String ret = null;
		JSONObject nailListObj = new JSONObject();
		JSONArray nailArr = new JSONArray();

		try {
			for (Object nail : nailList) {
				PrintInfo nailInfo = (PrintInfo) nail;

				JSONObject nailJson = new JSONObject();
				nailJson.put("nail_id", nailInfo.getKind());
				nailJson.put("thumbnail", nailInfo.getName());
				nailJson.put("nail_image", nailInfo.getDescription());
				nailJson.put("original", nailInfo.getSortIndex());
				nailJson.put("sort_id", nailInfo.getCount());
				nailJson.put("holo", nailInfo.getRank());
				nailJson.put("mat", nailInfo.getStatus());
				nailJson.put("update_date", nailInfo.getTimestamp());
				nailArr.put(nailJson);
			}

			nailListObj.put("root", nailArr);

			ret = nailListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		return ret;
	}

	/**
	 * Writes {"info": {...}, "base": {...}, "materials": [...]}. The getters fill "info", and
	 * imageName, which must itself be JSON text, supplies "base" and "materials" when it holds
	 * them. Any other keys in imageName are left out. If imageName cannot be parsed, the whole
	 * result is null, not just the layout part.
	 */
	public static String nailJson(PrintInfo nail) {
		String ret = null;
		JSONObject nailObj = new JSONObject();

		try {
			JSONObject nailInfo = new JSONObject();
			nailInfo.put("nail_id", nail.getKind());
			nailInfo.put("thumbnail", nail.getName());
			nailInfo.put("nail_image", nail.getDescription());
			nailInfo.put("original", nail.getSortIndex());
			nailInfo.put("sort_id", nail.getCount());
			nailInfo.put("holo", nail.getRank());
			nailInfo.put("mat", nail.getStatus());
			nailInfo.put("update_date", nail.getTimestamp());
			nailObj.put("info", nailInfo);

			// With a null imageName the output holds only "info"; parseNail then stores "{}" as
			// imageName.
			if (nail.getImageName() != null) {
				JSONObject nailRoot = new JSONObject(nail.getImageName());
				if (nailRoot.has("base")) {
					JSONObject base = nailRoot.getJSONObject("base");
					nailObj.put("base", base);
				}
				if (nailRoot.has("materials")) {
					JSONArray materials = nailRoot.getJSONArray("materials");
					nailObj.put("materials", materials);
				}
			}

			ret = nailObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		return ret;
	}

	/**
	 * Uses the same shape as nailJson, but for sheets: "info" comes from the getters, plus the
	 * "root" array taken from title when title is JSON text that holds it. parseSheet reads these
	 * same keys back.
	 */
	public static String sheetJson(OrderInfo sheet) {
		String ret = null;
		JSONObject sheetObj = new JSONObject();

		try {
			JSONObject sheetInfo = new JSONObject();
			sheetInfo.put("sheet_id", sheet.getKind());
			sheetInfo.put("original", sheet.getCount());
			sheetInfo.put("holo", sheet.getStatus());
			sheetInfo.put("sheet_thum", sheet.getCaption());
			sheetInfo.put("sheet_thum_short", sheet.getSubtitle());
			sheetInfo.put("sheet_image", sheet.getThumbnailName());
			sheetInfo.put("sort_id", sheet.getSortIndex());
			sheetObj.put("info", sheetInfo);

			if (sheet.getTitle() != null) {
				JSONObject sheetRoot = new JSONObject(sheet.getTitle());
				if (sheetRoot.has("root")) {
					JSONArray root = sheetRoot.getJSONArray("root");
					sheetObj.put("root", root);
				}
			}

			ret = sheetObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Reverses nailJson. Each "info" key is required, and once "info" is removed, whatever remains
	 * (normally "base" and "materials") is stored as imageName for nailJson to splice back. Null
	 * or empty input returns a blank PrintInfo. A missing or mistyped key stops parsing at that
	 * field, leaving the fields set before it and imageName unset.
	 */
	public static PrintInfo parseNail(String json) {
		PrintInfo pi = new PrintInfo();
		if (json != null && !json.equals("")) {
			try {
				JSONObject nail = new JSONObject(json);
				JSONObject info = nail.getJSONObject("info");
				pi.setKind(info.getInt("nail_id"));
				pi.setName(info.getString("thumbnail"));
				pi.setDescription(info.getString("nail_image"));
				pi.setSortIndex(info.getInt("original"));
				pi.setCount(info.getInt("sort_id"));
				pi.setRank(info.getInt("holo"));
				pi.setStatus(info.getInt("mat"));
				pi.setTimestamp(info.getLong("update_date"));
				// Removing "info" in place is what makes nail.toString() below keep only the
				// layout keys.
				nail.remove("info");

				pi.setImageName(nail.toString());
			} catch (JSONException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
			}
		}

		return pi;
	}

	/**
	 * Copies prevNail's image files to the names newNail uses, both inside imageDir. imageDir is
	 * joined by plain concatenation, so it must end with a separator. Both imageNames must hold
	 * "base" and "materials". Materials are paired by index, so newNail needs at least as many as
	 * prevNail. Otherwise a JSONException stops the loop and the copies already made stay in
	 * place. A nail without a layout (a preset) has no such files.
	 */
	public static void copyNailImages(String imageDir, PrintInfo prevNail,
			PrintInfo newNail) {
		if (imageDir == null || prevNail == null || newNail == null || prevNail.getImageName() == null) {
			return;
		}

		try {
			JSONObject prevJson = new JSONObject(prevNail.getImageName());
			JSONObject newJson = new JSONObject(newNail.getImageName());

			JSONObject prevBase = prevJson.getJSONObject("base");
			JSONObject newBase = newJson.getJSONObject("base");

			JSONArray prevMaterials = prevJson.getJSONArray("materials");
			JSONArray newMaterials = newJson.getJSONArray("materials");

			String prevBaseImageName = prevBase.getString("image_name");
			// A base image whose name starts with "NP_PT_" is not copied. Any other name is copied
			// to newNail's base image name.
			if (!prevBaseImageName.startsWith("NP_PT_")) {
				String newBaseImageName = newBase.getString("image_name");
				FileUtils.copyFile(imageDir + prevBaseImageName, imageDir
						+ newBaseImageName);
			}
			// Material i of prevNail is copied to material i of newNail. Entries starting with
			// "NP_PT_" are skipped before newMaterials is read at that index.
			for (int i = 0; i < prevMaterials.length(); ++i) {
				JSONObject prevMaterialObj = prevMaterials.getJSONObject(i);
				String prevMaterialImageName = (String) prevMaterialObj.get("image_name");
				if (prevMaterialImageName.startsWith("NP_PT_")) {
					continue;
				}
				JSONObject newMaterialObj = newMaterials.getJSONObject(i);
				String newMaterialImageName = (String) newMaterialObj.get("image_name");
				// Each material has a second file whose name swaps a trailing ".png" for
				// "_CM4H.png", so "m1.png" becomes "m1_CM4H.png". A name without that ending is
				// left unchanged, so the second copy repeats the first.
				String prevMaterialColorImage = prevMaterialImageName.replaceAll("\\.png$", "_CM4H.png");
				String newMaterialColorImage = newMaterialImageName.replaceAll("\\.png$", "_CM4H.png");
				FileUtils.copyFile(imageDir + prevMaterialImageName, imageDir
						+ newMaterialImageName);

				FileUtils.copyFile(imageDir + prevMaterialColorImage, imageDir
						+ newMaterialColorImage);
			}

		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
	}


	/**
	 * Gives the same output as addOnResultJson, {"result": count, "add_on_id": id}, but takes the
	 * id first, so callers must pass arguments in this method's order.
	 */
	public static String addOnResultJsonReversed(int addOnId, int addOnListCount) {
		String ret = null;
		JSONObject addOnResultJson = new JSONObject();

		try {
			JSONObject addOnListObj = new JSONObject();

			addOnListObj.put("result", addOnListCount);
			addOnListObj.put("add_on_id", addOnId);

			ret = addOnListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Takes the count first, then the id.
	 */
	public static String addOnResultJson(int addOnListCount, int addOnId) {
		String ret = null;
		JSONObject addOnResultJson = new JSONObject();

		try {
			JSONObject addOnListObj = new JSONObject();

			addOnListObj.put("result", addOnListCount);
			addOnListObj.put("add_on_id", addOnId);

			ret = addOnListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Builds each entry like sheetJson and wraps the list as {"root": [...]}. Its "info" objects
	 * carry no "holo" key. A null list throws a NullPointerException.
	 */
	public static String sheetListJson(List sheetList) {
		String ret = null;
		JSONObject sheetListObj = new JSONObject();
		JSONArray sheetArr = new JSONArray();

		try {
			for (Object obj : sheetList) {
				OrderInfo sheet = (OrderInfo) obj;

				// get info
				JSONObject sheetObj = new JSONObject();

				JSONObject sheetInfo = new JSONObject();
				sheetInfo.put("sheet_id", sheet.getKind());
				sheetInfo.put("original", sheet.getCount());
				sheetInfo.put("sheet_thum", sheet.getCaption());
				sheetInfo.put("sheet_thum_short", sheet.getSubtitle());
				sheetInfo.put("sheet_image", sheet.getThumbnailName());
				sheetInfo.put("sort_id", sheet.getSortIndex());
				sheetObj.put("info", sheetInfo);

				if (sheet.getTitle() != null) {
					JSONObject sheetRoot = new JSONObject(sheet.getTitle());
					if (sheetRoot.has("root")) {
						JSONArray root = sheetRoot.getJSONArray("root");
						sheetObj.put("root", root);
					}
				}

				sheetArr.put(sheetObj);
			}

			sheetListObj.put("root", sheetArr);

			ret = sheetListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Reverses sheetJson. All seven "info" keys are required, including "holo", and the remaining
	 * top-level keys (normally "root") are stored as title. Null or empty input returns a blank
	 * OrderInfo, and a failure keeps the fields set before it.
	 */
	public static OrderInfo parseSheet(String json) {
		OrderInfo oi = new OrderInfo();
		if (json != null && !json.equals("")) {
			try {
				JSONObject sheet = new JSONObject(json);
				JSONObject info = sheet.getJSONObject("info");
				oi.setKind(info.getInt("sheet_id"));
				oi.setCount(info.getInt("original"));
				oi.setCaption(info.getString("sheet_thum"));
				oi.setSubtitle(info.getString("sheet_thum_short"));
				oi.setThumbnailName(info.getString("sheet_image"));
				oi.setSortIndex(info.getInt("sort_id"));
				oi.setStatus(info.getInt("holo"));
				sheet.remove("info");

				oi.setTitle(sheet.toString());
			} catch (JSONException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
			}
		}

		return oi;
	}

	/**
	 * A shorter form of addOnListJson: it has no "result" count and omits "comment" and both
	 * publish date keys. A null list throws a NullPointerException.
	 */
	public static String addOnListSummaryJson(List addOnList) {
		String ret = null;
		JSONObject addOnListObj = new JSONObject();
		JSONArray addOnArr = new JSONArray();

		try {
			for (Object obj : addOnList) {
				ProductInfo info = (ProductInfo) obj;

				// get info
				JSONObject addOn = new JSONObject();
				addOn.put("add_on_id", info.getKind());
				addOn.put("image", info.getTitle());
				addOn.put("sort_id", info.getCount());
				addOn.put("dl_status", info.getSortIndex());
				addOn.put("publish_status", info.getStatus());
				addOn.put("object_id", info.getImageName());
				addOnArr.put(addOn);
			}

			// build json
			addOnListObj.put("list", addOnArr);
			ret = addOnListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Collects each "nail_id" in order from {"root": [{"nail_id": n}, ...]}, the shape
	 * nailListJson writes. Each value must be held by the parser as an Integer, or the cast throws
	 * a ClassCastException, which is not caught. A missing "root" or "nail_id" ends parsing with
	 * the ids gathered so far. Null or empty input gives an empty list.
	 */
	public static List parseNailIds(String json) {
		List list = new ArrayList();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject root = new JSONObject(json);
				JSONArray nailIds = root.getJSONArray("root");

				for (int i = 0; i < nailIds.length(); ++i) {
					Integer nailId = (Integer) nailIds.getJSONObject(i).get("nail_id");
					if (nailId != null) {
						list.add(nailId);
					}
				}

			} catch (JSONException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
			}
		}

		return list;
	}

	/**
	 * Wraps one object per ItemInfo in {"list": [...]}. materialListJson and nailAddOnListJson
	 * share this key mapping, except for the id key and their extra "images_from_mbaas".
	 */
	public static String baseListJson(List list) {
		String ret = null;
		JSONArray baseArr = new JSONArray();

		try {
			for (Object obj : list) {
				ItemInfo baseItem = (ItemInfo)obj;

				JSONObject item = new JSONObject();
				item.put("base_id", baseItem.getKind());
				item.put("original", baseItem.getSortIndex());
				item.put("holo", baseItem.getCount());
				item.put("image", baseItem.getTitle());
				item.put("sort_id", baseItem.getRank());
				item.put("object_id", baseItem.getThumbnailName());
				item.put("add_on_id", baseItem.getStatus());
				item.put("add_on_object_id", baseItem.getImageName());
				baseArr.put(item);
			}

			JSONObject baseListObj = new JSONObject();
			baseListObj.put("list", baseArr);
			ret = baseListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Uses baseListJson's layout with "material_id" as the id key, plus "images_from_mbaas" taken
	 * from the subtitle.
	 */
	public static String materialListJson(List list) {
		String ret = null;
		JSONArray materialArr = new JSONArray();

		try {
			for (Object obj : list) {
				StampInfo materialItem = (StampInfo)obj;

				JSONObject item = new JSONObject();
				item.put("material_id", materialItem.getKind());
				item.put("original", materialItem.getSortIndex());
				item.put("holo", materialItem.getCount());
				item.put("image", materialItem.getTitle());
				item.put("sort_id", materialItem.getRank());
				item.put("object_id", materialItem.getThumbnailName());
				item.put("add_on_id", materialItem.getStatus());
				item.put("add_on_object_id", materialItem.getImageName());
				item.put("images_from_mbaas", materialItem.getSubtitle());
				materialArr.put(item);
			}

			JSONObject materialListObj = new JSONObject();
			materialListObj.put("list", materialArr);
			ret = materialListObj.toString();
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}

	/**
	 * Works like materialListJson for CoordinateInfo, with "nail_id" as the id key.
	 */
	public static String nailAddOnListJson(List list) {
		String ret = null;
		JSONArray array = new JSONArray();

		try {
			for (Object obj : list) {
				CoordinateInfo item = (CoordinateInfo) obj;

				JSONObject object = new JSONObject();
				object.put("nail_id", item.getKind());
				object.put("original", item.getSortIndex());
				object.put("holo", item.getCount());
				object.put("image", item.getTitle());
				object.put("sort_id", item.getRank());
				object.put("object_id", item.getThumbnailName());
				object.put("add_on_id", item.getStatus());
				object.put("add_on_object_id", item.getImageName());
				object.put("images_from_mbaas", item.getSubtitle());
				array.put(object);
			}

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("list", array);
			ret = jsonObj.toString();

		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		return ret;
	}
}
