/*
 * Reads and writes rows of the nail_info table as PrintInfo objects through the db handle
 * inherited from DaoBase. Every reader maps columns to setters the same way: nail_id to kind,
 * original to sortIndex, thumbnail to name, nail_image to description, sort_id to count, holo to
 * rank, mat to status, update_date to timestamp and layout_info to imageName. Every writer turns
 * the matching getters back into string arguments in its SQL's column order and reports success
 * only when db returns 0. updateNails queues one UPDATE per item and sends them in one
 * executeBatch call.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.model.PrintInfo;

public class NailInfoDao extends DaoBase {
	
	/**
	 * The Context is handed straight to DaoBase, which provides the db field every method below
	 * uses.
	 */
	public NailInfoDao(Context context) {
		super(context);
	}

	/**
	 * ネイル情報を取得する
	 * @param nailId ネイルID
	 * @return 該当するネイル情報
	 */
	public PrintInfo getNail(int nailId) {
		PrintInfo nailInfo = null;

		String sql = "SELECT * FROM nail_info WHERE nail_id = ?";
		String[] args = {String.valueOf(nailId)};
		Cursor result = db.rawQuery(sql, args);

		// A null cursor gives null, which differs from the no-match case further down.
		if (result == null) {
			return null;
		}

		// The object is created before the row check, so an unknown nailId returns a PrintInfo
		// that no setter has touched, not null.
		nailInfo = new PrintInfo();

		// Only the first matching row is read; any further rows with the same nail_id are ignored.
		if (result.moveToFirst() == true) {
			nailInfo.setKind(result.getInt(result.getColumnIndex("nail_id")));
			nailInfo.setSortIndex(result.getInt(result.getColumnIndex("original")));
			nailInfo.setName(result.getString(result.getColumnIndex("thumbnail")));
			nailInfo.setDescription(result.getString(result.getColumnIndex("nail_image")));
			nailInfo.setCount(result.getInt(result.getColumnIndex("sort_id")));
			nailInfo.setRank(result.getInt(result.getColumnIndex("holo")));
			nailInfo.setStatus(result.getInt(result.getColumnIndex("mat")));
			nailInfo.setTimestamp(result.getLong(result.getColumnIndex("update_date")));
			nailInfo.setImageName(result.getString(result.getColumnIndex("layout_info")));
		}

		// The cursor is closed on both the match and the no-match path.
		result.close();
		return nailInfo;
	}
	
	/**
	 * 印刷対象となるネイル(original = 1 または 9)をsort_idの昇順でページ取得する
	 * @param offset 取得開始位置
	 * @param count 各ページのアイテム数
	 * @return ネイル情報の一覧。存在しない場合は空の配列
	 */
	public List getPrintNailPage(int offset, int count) {
		List list = null;

		// LIMITにはcountを渡す
		String sql = "SELECT * FROM  (SELECT * FROM nail_info WHERE original = 1 OR original = 9  ORDER BY sort_id ASC)  LIMIT ? OFFSET ?";
		// Values bind in placeholder order: the first to LIMIT, the second to OFFSET. For offset
		// 20 and count 10 this binds LIMIT 10 OFFSET 20.
		String[] args = {String.valueOf(count), String.valueOf(offset)};
		Cursor result = db.rawQuery(sql, args);
		// A null cursor gives null, while a page past the last row gives an empty list: with 35
		// matching rows, offset 40 and count 10 returns an empty list.
		if (result == null) {
			return null;
		}

		list = new ArrayList();

		if (result.moveToFirst() == false) {
			result.close();
			return list;
		}
		// The loop adds one PrintInfo per row in cursor order, so the page keeps ascending
		// sort_id.
		do {
			PrintInfo nailInfo = new PrintInfo();
			nailInfo.setKind(result.getInt(result.getColumnIndex("nail_id")));
			nailInfo.setSortIndex(result.getInt(result.getColumnIndex("original")));
			nailInfo.setName(result.getString(result.getColumnIndex("thumbnail")));
			nailInfo.setDescription(result.getString(result.getColumnIndex("nail_image")));
			nailInfo.setCount(result.getInt(result.getColumnIndex("sort_id")));
			nailInfo.setRank(result.getInt(result.getColumnIndex("holo")));
			nailInfo.setStatus(result.getInt(result.getColumnIndex("mat")));
			nailInfo.setTimestamp(result.getLong(result.getColumnIndex("update_date")));
			nailInfo.setImageName(result.getString(result.getColumnIndex("layout_info")));
			list.add(nailInfo);
		} while (result.moveToNext());

		result.close();
		return list;
	}

	/**
	 * ネイル(original = 1)をsort_idの降順でページ取得する
	 * @param offset 取得開始位置
	 * @param count 各ページのアイテム数
	 * @return ネイル情報の一覧。存在しない場合は空の配列
	 */
	public List getNailPage(int offset, int count) {
		List list = null;

		// LIMITにはcountを渡す
		String sql = "SELECT * FROM  (SELECT * FROM nail_info WHERE original = 1  ORDER BY sort_id DESC)  LIMIT ? OFFSET ?";
		// Bound the same way as getPrintNailPage: LIMIT takes count and OFFSET takes
		// offset.
		String[] args = {String.valueOf(count), String.valueOf(offset)};
		Cursor result = db.rawQuery(sql, args);
		// Null and empty results are handled as in getPrintNailPage; here offset 0 starts at the
		// highest sort_id among original = 1 rows.
		if (result == null) {
			return null;
		}

		list = new ArrayList();

		if (result.moveToFirst() == false) {
			result.close();
			return list;
		}
		do {
			PrintInfo nailInfo = new PrintInfo();
			nailInfo.setKind(result.getInt(result.getColumnIndex("nail_id")));
			nailInfo.setSortIndex(result.getInt(result.getColumnIndex("original")));
			nailInfo.setName(result.getString(result.getColumnIndex("thumbnail")));
			nailInfo.setDescription(result.getString(result.getColumnIndex("nail_image")));
			nailInfo.setCount(result.getInt(result.getColumnIndex("sort_id")));
			nailInfo.setRank(result.getInt(result.getColumnIndex("holo")));
			nailInfo.setStatus(result.getInt(result.getColumnIndex("mat")));
			nailInfo.setTimestamp(result.getLong(result.getColumnIndex("update_date")));
			nailInfo.setImageName(result.getString(result.getColumnIndex("layout_info")));
			list.add(nailInfo);
		} while (result.moveToNext());

		result.close();
		return list;
	}
	
	/**
	 * 登録されているネイルの件数を取得する
	 * @return 件数
	 */
	public int getNailCount() {
		int count = 0;
		// COUNT(*) yields one row, so moveToLast reaches the same row moveToFirst would; a null
		// cursor leaves count at 0, the same as an empty table.
		Cursor result = db.query("SELECT COUNT(*) FROM nail_info");
		if (result != null) {
			if (result.moveToLast()) {
				count = result.getInt(0);
			}
			result.close();
		}
		return count;
	}

	/**
	 * 対象となるネイル情報が登録されているか確認する
	 * @param nailId ネイルID
	 * @return true:登録済み、false:未登録
	 */
	public boolean hasNail(int nailId) {
		String sql = "SELECT COUNT(*) FROM nail_info WHERE nail_id = ?";
		String[] args = {String.valueOf(nailId)};

		Cursor result = db.rawQuery(sql, args);

		if (result == null) {
			return false;
		}

		int count = 0;
		// Any count above zero means present, so duplicate nail_id rows still give true; a null
		// cursor gave false above.
		if (result.moveToLast() == true) {
			count = result.getInt(0);
		}
		result.close();

		return count > 0;
	}

	/**
	 * ネイル情報を登録する
	 * @param value 登録するネイル情報
	 * @return true:成功、false:失敗
	 */
	public boolean insertNail(PrintInfo value) {
		// The array order must match the INSERT column list; moving one entry without the other
		// writes values into the wrong columns.
		String[] args = {
				String.valueOf(value.getKind()),
				String.valueOf(value.getSortIndex()),
				value.getName(),
				value.getDescription(),
				String.valueOf(value.getCount()),
				String.valueOf(value.getRank()),
				String.valueOf(value.getStatus()),
				String.valueOf(value.getTimestamp()),
				value.getImageName()
		};

		// Only a 0 return from execute counts as success.
		return (db.execute(
				"INSERT INTO nail_info (nail_id, original, thumbnail, nail_image, sort_id, holo, mat, update_date, layout_info) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				args) == 0);
	}

	/**
	 * ネイル情報を更新する
	 * @param value 更新するネイル情報
	 * @param nailId ネイルID
	 * @return true:更新成功、false:更新失敗
	 */
	public boolean updateNail(PrintInfo value, int nailId) {
		// The row is chosen by the nailId parameter, not value.getKind(). The nail_id column
		// itself is never changed here.
		String[] args = {
				String.valueOf(value.getSortIndex()),
				value.getName(),
				value.getDescription(),
				String.valueOf(value.getCount()),
				String.valueOf(value.getRank()),
				String.valueOf(value.getStatus()),
				String.valueOf(value.getTimestamp()),
				value.getImageName(),
				String.valueOf(nailId)
		};

		// Nine arguments fill eight SET placeholders and then the WHERE placeholder, in that
		// order.
		return (db.execute(
				"UPDATE nail_info SET original = ?, thumbnail = ?, nail_image = ?, sort_id = ?, holo = ?, mat = ?, update_date = ?, layout_info = ?   WHERE nail_id = ?",
				args) == 0);
	}

	/**
	 * ネイル情報を削除する
	 * @param nailId ネイルID
	 * @return true:成功、false:失敗
	 */
	public boolean deleteNail(int nailId) {
		String sql = "DELETE FROM nail_info WHERE nail_id = ?";
		String[] args = {String.valueOf(nailId)};

		// The result reflects only the return code of execute, not how many rows were removed.
		return (db.execute(sql, args) == 0);
	}

	/**
	 * 取引を開始する
	 * @return true 取引開始成功
	 */
	public boolean beginTransaction() {
		// Call before a group of writes and follow with commitTransaction; both turn db's 0 return
		// into true.
		return (db.beginTransaction() == 0);
	}
	
	/**
	 * 取引を終了する
	 * @return true:取引終了成功、false:取引終了失敗
	 */
	public boolean commitTransaction() {
		// This calls db.endTransaction, so each successful beginTransaction should be matched by
		// one call here.
		return (db.endTransaction() == 0);
	}
	
	/**
	 * ネイル情報を一括で更新する。sort_idはリストの順に1から振り直す
	 * @param value 更新するネイル情報の一覧
	 * @return true更新成功、false更新失敗
	 */
	public boolean updateNails(List value) {
		List batch = new ArrayList();

		int sortId = 1;
		// Each element is cast to PrintInfo, so any other element type throws ClassCastException
		// inside the loop.
		for (PrintInfo nailInfo : (List<PrintInfo>) value) {
			// sort_id comes from list position, not getCount: three items get 1, 2 and 3, and
			// getAllNails then returns them in that order. The WHERE argument is each item's own
			// getKind.
			String[] args = {
					String.valueOf(nailInfo.getSortIndex()),
					nailInfo.getName(),
					nailInfo.getDescription(),
					String.valueOf(sortId),
					String.valueOf(nailInfo.getRank()),
					String.valueOf(nailInfo.getStatus()),
					String.valueOf(nailInfo.getTimestamp()),
					nailInfo.getImageName(),
					String.valueOf(nailInfo.getKind())
			};

			SqlStatement statement = new SqlStatement();
			statement.setSql("UPDATE nail_info SET original = ?, thumbnail = ?, nail_image = ?, sort_id = ?, holo = ?, mat = ?, update_date = ?, layout_info = ?   WHERE nail_id = ?");
			statement.setArgs(args);
			batch.add(statement);
			sortId++;
		}

		// Success means a 0 return for the whole batch; an empty list sends an empty batch.
		return (db.executeBatch(batch) == 0);
	}
	
	/**
	 * 全てのネイルを取得する
	 * @return ネイル一覧
	 */
	public List getAllNails() {
		List list = null;

		String sql = "SELECT * FROM nail_info ORDER BY sort_id ASC";
		// The SQL has no placeholders, so db.query is used; a null cursor gives null and an empty
		// table gives an empty list.
		Cursor result = db.query(sql);
		if (result == null) {
			return null;
		}

		list = new ArrayList();

		if (result.moveToFirst() == false) {
			result.close();
			return list;
		}
		do {
			PrintInfo nailInfo = new PrintInfo();
			nailInfo.setKind(result.getInt(result.getColumnIndex("nail_id")));
			nailInfo.setSortIndex(result.getInt(result.getColumnIndex("original")));
			nailInfo.setName(result.getString(result.getColumnIndex("thumbnail")));
			nailInfo.setDescription(result.getString(result.getColumnIndex("nail_image")));
			nailInfo.setCount(result.getInt(result.getColumnIndex("sort_id")));
			nailInfo.setRank(result.getInt(result.getColumnIndex("holo")));
			nailInfo.setStatus(result.getInt(result.getColumnIndex("mat")));
			nailInfo.setTimestamp(result.getLong(result.getColumnIndex("update_date")));
			nailInfo.setImageName(result.getString(result.getColumnIndex("layout_info")));
			list.add(nailInfo);
		} while (result.moveToNext());

		result.close();
		return list;
	}
}
