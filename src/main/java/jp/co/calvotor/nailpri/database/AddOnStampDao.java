/*
 * Stores and reads add-on stamp records in the add_on_stamps table, carrying each row in a
 * StampInfo with the same field-to-column mapping that AddOnNailDao uses for nails. All calls go
 * through the inherited DbSession, so open() must succeed before any of them; otherwise writes
 * return false and reads return null. The two active finders join add_on, keep only add-ons with
 * dl_status 1, and order stamps by ascending dl_order.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calvotor.nailpri.model.StampInfo;

public class AddOnStampDao extends DaoBase {

	public AddOnStampDao(Context context) {
		super(context);
	}

	/**
	 * Deletes all stamp rows of one add-on; true means the statement ran, whether or not any row
	 * matched.
	 */
	public boolean deleteByAddOnId(int addOnId) {
		boolean ret = false;

		String sql = "DELETE FROM add_on_stamps WHERE add_on_id = ?";
		String[] args = { String.valueOf(addOnId) };

		int status = db.execute(sql, args);
		if (status == DbSession.SUCCESS) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Binds in column order: sortIndex to original, count to holo, title to image, rank to
	 * sort_id, subtitle to images_from_mbaas, thumbnailName to object_id, status to add_on_id,
	 * imageName to add_on_object_id. material_id is AUTOINCREMENT, so SQLite assigns it and never
	 * reuses a deleted id. A repeated thumbnailName breaks the UNIQUE object_id and makes this
	 * return false.
	 */
	public boolean insert(StampInfo stampInfo) {
		boolean ret = false;

		String sql = "INSERT INTO add_on_stamps ("
				+ "original, holo, image, sort_id, images_from_mbaas, "
				+ "object_id, add_on_id, add_on_object_id"
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		String[] args = {
				String.valueOf(stampInfo.getSortIndex()),
				String.valueOf(stampInfo.getCount()),
				stampInfo.getTitle(),
				String.valueOf(stampInfo.getRank()),
				stampInfo.getSubtitle(),
				stampInfo.getThumbnailName(),
				String.valueOf(stampInfo.getStatus()),
				stampInfo.getImageName()
		};

		int status = db.execute(sql, args);
		if (status == DbSession.SUCCESS) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Returns null when the session is not open or the query threw, and an empty list when the
	 * add-on has no stamps; status is read back from add_on_id.
	 */
	public List findByAddOnId(int addOnId) {
		List stampList = null;

		String sql = "SELECT * FROM add_on_stamps WHERE add_on_id = ?";
		String[] args = { String.valueOf(addOnId) };

		Cursor cursor  = null;
		cursor = db.rawQuery(sql, args);
		if(cursor != null) {
			stampList = new ArrayList();

			// An empty result makes moveToFirst false, so no StampInfo is built.
			if (cursor.moveToFirst() == true) {
				// 結果を取得
				do {
					StampInfo stampInfo = new StampInfo();
					stampInfo.setKind(cursor.getInt(cursor.getColumnIndex("material_id")));
					stampInfo.setSortIndex(cursor.getInt(cursor.getColumnIndex("original")));
					stampInfo.setTitle(cursor.getString(cursor.getColumnIndex("image")));
					stampInfo.setRank(cursor.getInt(cursor.getColumnIndex("sort_id")));
					stampInfo.setSubtitle(cursor.getString(cursor.getColumnIndex("images_from_mbaas")));
					stampInfo.setCount(cursor.getInt(cursor.getColumnIndex("holo")));
					stampInfo.setStatus(cursor.getInt(cursor.getColumnIndex("add_on_id")));
					stampInfo.setThumbnailName(cursor.getString(cursor.getColumnIndex("object_id")));
					stampInfo.setImageName(cursor.getString(cursor.getColumnIndex("add_on_object_id")));
					stampList.add(stampInfo);
				} while (cursor.moveToNext() == true);
			}
			cursor.close();
		}
		return stampList;
	}

	/**
	 * Unlike the nail query, dl_order is ascending here: for add-ons with dl_order 3 and 5, stamps
	 * of 3 come first, each add-on's stamps then ordered by sort_id.
	 */
	public List findAllActive() {
		List stampList = null;
		String sql = "SELECT add_on_stamps.material_id, add_on_stamps.original, add_on_stamps.holo, add_on_stamps.image, "
				+ "add_on_stamps.sort_id, add_on_stamps.object_id, add_on_stamps.add_on_id, "
				+ "add_on_stamps.add_on_object_id, add_on_stamps.images_from_mbaas, add_on.dl_order "
				+ "FROM add_on_stamps INNER JOIN add_on ON add_on_stamps.add_on_id = add_on.add_on_id "
				+ "WHERE add_on.dl_status = 1 "
				+ "ORDER BY add_on.dl_order ASC, add_on_stamps.sort_id ASC";

		Cursor cursor  = null;
		cursor = db.query(sql);
		if(cursor != null) {
			stampList = new ArrayList();

			if (cursor.moveToFirst() == true) {
				// 結果を取得
				do {
					StampInfo stampInfo = new StampInfo();
					stampInfo.setKind(cursor.getInt(cursor.getColumnIndex("material_id")));
					stampInfo.setSortIndex(cursor.getInt(cursor.getColumnIndex("original")));
					stampInfo.setTitle(cursor.getString(cursor.getColumnIndex("image")));
					stampInfo.setRank(cursor.getInt(cursor.getColumnIndex("sort_id")));
					stampInfo.setSubtitle(cursor.getString(cursor.getColumnIndex("images_from_mbaas")));
					stampInfo.setCount(cursor.getInt(cursor.getColumnIndex("holo")));
					stampInfo.setStatus(cursor.getInt(cursor.getColumnIndex("add_on_id")));
					stampInfo.setThumbnailName(cursor.getString(cursor.getColumnIndex("object_id")));
					stampInfo.setImageName(cursor.getString(cursor.getColumnIndex("add_on_object_id")));
					stampList.add(stampInfo);
				} while (cursor.moveToNext() == true);
			}
			cursor.close();
		}
		return stampList;
	}

	/**
	 * Same rows as findAllActive, keyed by object_id in a HashMap, so the ORDER BY does not decide
	 * iteration order. Non-null object_id values are UNIQUE and never overwrite each other; rows
	 * with a null object_id share one key and the last one read wins.
	 */
	public Map findAllActiveByObjectId() {
		Map stampMap = null;
		String sql = "SELECT add_on_stamps.material_id, add_on_stamps.original, add_on_stamps.holo, add_on_stamps.image, "
				+ "add_on_stamps.sort_id, add_on_stamps.object_id, add_on_stamps.add_on_id, "
				+ "add_on_stamps.add_on_object_id, add_on_stamps.images_from_mbaas, add_on.dl_order "
				+ "FROM add_on_stamps INNER JOIN add_on ON add_on_stamps.add_on_id = add_on.add_on_id "
				+ "WHERE add_on.dl_status = 1 "
				+ "ORDER BY add_on.dl_order ASC, add_on_stamps.sort_id ASC";

		Cursor cursor  = null;
		cursor = db.query(sql);
		if(cursor != null) {
			stampMap = new HashMap();

			if (cursor.moveToFirst() == true) {
				// 結果を取得
				do {
					StampInfo stampInfo = new StampInfo();
					stampInfo.setKind(cursor.getInt(cursor.getColumnIndex("material_id")));
					stampInfo.setSortIndex(cursor.getInt(cursor.getColumnIndex("original")));
					stampInfo.setTitle(cursor.getString(cursor.getColumnIndex("image")));
					stampInfo.setRank(cursor.getInt(cursor.getColumnIndex("sort_id")));
					stampInfo.setSubtitle(cursor.getString(cursor.getColumnIndex("images_from_mbaas")));
					stampInfo.setCount(cursor.getInt(cursor.getColumnIndex("holo")));
					stampInfo.setStatus(cursor.getInt(cursor.getColumnIndex("add_on_id")));
					stampInfo.setThumbnailName(cursor.getString(cursor.getColumnIndex("object_id")));
					stampInfo.setImageName(cursor.getString(cursor.getColumnIndex("add_on_object_id")));
					stampMap.put(cursor.getString(cursor.getColumnIndex("object_id")), stampInfo);
				} while (cursor.moveToNext() == true);
			}
			cursor.close();
		}
		return stampMap;
	}
}
