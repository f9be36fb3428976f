/*
 * Stores and reads add-on nail records in the add_on_nails table, carrying each row in a
 * CoordinateInfo whose getters and setters are mapped onto that table's columns. Every method goes
 * through the DbSession inherited from DaoBase, so open() must succeed first; until then writes
 * return false and reads return null. insert and the finders share one column mapping, so fields
 * written by insert come back into the same setters. findAllActive and findAllActiveByObjectId
 * join add_on and keep only rows whose add-on has dl_status 1.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calvotor.nailpri.model.CoordinateInfo;

public class AddOnNailDao extends DaoBase {

	public AddOnNailDao(Context context) {
		super(context);
	}

	/**
	 * Removes every nail row of one add-on; true only means the statement ran, so it is also true
	 * when no row matched, because execute reports no row count.
	 */
	public boolean deleteByAddOnId(int addOnId) {
		boolean ret = false;

		String sql = "DELETE FROM add_on_nails WHERE add_on_id = ?";
		String[] args = { String.valueOf(addOnId) };

		int status = db.execute(sql, args);
		if (status == DbSession.SUCCESS) {
			ret = true;
		}

		return ret;
	}

	/**
	 * The eight bound values follow the column list in order: sortIndex to original, count to
	 * holo, title to image, rank to sort_id, subtitle to images_from_mbaas, thumbnailName to
	 * object_id, status to add_on_id and imageName to add_on_object_id. nail_id is not bound, so
	 * SQLite assigns it as the INTEGER PRIMARY KEY. object_id is UNIQUE, so a second insert with
	 * the same thumbnailName fails and returns false.
	 */
	public boolean insert(CoordinateInfo coordinateInfo) {
		boolean ret = false;

		String sql = "INSERT INTO add_on_nails ("
				+ "original, holo, image, sort_id, images_from_mbaas, "
				+ "object_id, add_on_id, add_on_object_id"
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		String[] args = {
				String.valueOf(coordinateInfo.getSortIndex()),
				String.valueOf(coordinateInfo.getCount()),
				coordinateInfo.getTitle(),
				String.valueOf(coordinateInfo.getRank()),
				coordinateInfo.getSubtitle(),
				coordinateInfo.getThumbnailName(),
				String.valueOf(coordinateInfo.getStatus()),
				coordinateInfo.getImageName()
		};

		int status = db.execute(sql, args);
		if (status == DbSession.SUCCESS) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Returns null when no cursor could be obtained (session not open or the query threw) and an
	 * empty list when the add-on has no nails.
	 */
	public List findByAddOnId(int addOnId) {
		List nailList = null;

		String sql = "SELECT * FROM add_on_nails WHERE add_on_id = ?";
		String[] args = { String.valueOf(addOnId) };

		Cursor cursor  = null;
		cursor = db.rawQuery(sql, args);
		if(cursor != null) {
			nailList = new ArrayList();

			// moveToFirst is false for an empty result, so the do-while body never runs on zero
			// rows and the list stays empty.
			if (cursor.moveToFirst() == true) {
				// 結果を取得
				do {
					CoordinateInfo coordinateInfo = new CoordinateInfo();
					coordinateInfo.setKind(cursor.getInt(cursor.getColumnIndex("nail_id")));
					coordinateInfo.setSortIndex(cursor.getInt(cursor.getColumnIndex("original")));
					coordinateInfo.setTitle(cursor.getString(cursor.getColumnIndex("image")));
					coordinateInfo.setRank(cursor.getInt(cursor.getColumnIndex("sort_id")));
					coordinateInfo.setCount(cursor.getInt(cursor.getColumnIndex("holo")));
					coordinateInfo.setSubtitle(cursor.getString(cursor.getColumnIndex("images_from_mbaas")));
					coordinateInfo.setThumbnailName(cursor.getString(cursor.getColumnIndex("object_id")));
					coordinateInfo.setImageName(cursor.getString(cursor.getColumnIndex("add_on_object_id")));
					nailList.add(coordinateInfo);
				} while (cursor.moveToNext() == true);
			}
			// The cursor is closed here because only the built list leaves this method.
			cursor.close();
		}
		return nailList;
	}

	/**
	 * Lists nails of downloaded add-ons (dl_status = 1) with the highest dl_order first: for
	 * add-ons with dl_order 3 and 5, the nails of 5 come first, and within each add-on rows run by
	 * ascending sort_id.
	 */
	public List findAllActive() {
		List nailList = null;
		String sql = "SELECT add_on_nails.nail_id, add_on_nails.original,add_on_nails.holo, add_on_nails.image,"
				+ "add_on_nails.sort_id,add_on_nails.object_id,add_on_nails.add_on_id,"
				+ "add_on_nails.add_on_object_id,add_on_nails.images_from_mbaas,add_on.dl_order "
				+ "FROM add_on_nails INNER JOIN add_on ON add_on_nails.add_on_id = add_on.add_on_id "
				+ "WHERE add_on.dl_status = 1 "
				+ "ORDER BY add_on.dl_order DESC, add_on_nails.sort_id ASC";

		Cursor cursor  = null;
		cursor = db.query(sql);
		if(cursor != null) {
			nailList = new ArrayList();

			if (cursor.moveToFirst() == true) {
				// 結果を取得
				do {
					CoordinateInfo coordinateInfo = new CoordinateInfo();
					coordinateInfo.setKind(cursor.getInt(cursor.getColumnIndex("nail_id")));
					// add_on_id is part of the select list here, so status is filled with the
					// owning add-on's id, matching what insert stored from getStatus.
					coordinateInfo.setStatus(cursor.getInt(cursor.getColumnIndex("add_on_id")));
					coordinateInfo.setSortIndex(cursor.getInt(cursor.getColumnIndex("original")));
					coordinateInfo.setTitle(cursor.getString(cursor.getColumnIndex("image")));
					coordinateInfo.setRank(cursor.getInt(cursor.getColumnIndex("sort_id")));
					coordinateInfo.setCount(cursor.getInt(cursor.getColumnIndex("holo")));
					coordinateInfo.setSubtitle(cursor.getString(cursor.getColumnIndex("images_from_mbaas")));
					coordinateInfo.setThumbnailName(cursor.getString(cursor.getColumnIndex("object_id")));
					coordinateInfo.setImageName(cursor.getString(cursor.getColumnIndex("add_on_object_id")));
					nailList.add(coordinateInfo);
				} while (cursor.moveToNext() == true);
			}
			cursor.close();
		}

		return nailList;
	}

	/**
	 * Runs the same query as findAllActive but keys each row by object_id; a HashMap keeps no
	 * insertion order, so the ORDER BY does not shape iteration. object_id is UNIQUE, so non-null
	 * keys never collide, while rows with a null object_id share the null key and the last one
	 * read wins.
	 */
	public Map findAllActiveByObjectId() {
		Map nailMap = null;
		String sql = "SELECT add_on_nails.nail_id, add_on_nails.original,add_on_nails.holo, add_on_nails.image,"
				+ "add_on_nails.sort_id,add_on_nails.object_id,add_on_nails.add_on_id,"
				+ "add_on_nails.add_on_object_id,add_on_nails.images_from_mbaas,add_on.dl_order "
				+ "FROM add_on_nails INNER JOIN add_on ON add_on_nails.add_on_id = add_on.add_on_id "
				+ "WHERE add_on.dl_status = 1 "
				+ "ORDER BY add_on.dl_order DESC, add_on_nails.sort_id ASC";

		Cursor cursor  = null;
		cursor = db.query(sql);
		if(cursor != null) {
			nailMap = new HashMap();

			if (cursor.moveToFirst() == true) {
				// 結果を取得
				do {
					CoordinateInfo coordinateInfo = new CoordinateInfo();
					coordinateInfo.setKind(cursor.getInt(cursor.getColumnIndex("nail_id")));
					coordinateInfo.setSortIndex(cursor.getInt(cursor.getColumnIndex("original")));
					coordinateInfo.setTitle(cursor.getString(cursor.getColumnIndex("image")));
					coordinateInfo.setRank(cursor.getInt(cursor.getColumnIndex("sort_id")));
					coordinateInfo.setCount(cursor.getInt(cursor.getColumnIndex("holo")));
					coordinateInfo.setSubtitle(cursor.getString(cursor.getColumnIndex("images_from_mbaas")));
					coordinateInfo.setThumbnailName(cursor.getString(cursor.getColumnIndex("object_id")));
					coordinateInfo.setImageName(cursor.getString(cursor.getColumnIndex("add_on_object_id")));
					coordinateInfo.setStatus(cursor.getInt(cursor.getColumnIndex("add_on_id")));
					nailMap.put(cursor.getString(cursor.getColumnIndex("object_id")), coordinateInfo);
				} while (cursor.moveToNext() == true);
			}
			cursor.close();
		}
		return nailMap;
	}
}
