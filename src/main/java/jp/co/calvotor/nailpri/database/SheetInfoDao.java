/*
 * Reads and writes sheet_info rows as OrderInfo objects through the db handle inherited from
 * DaoBase. Readers map sheet_id to kind, original to count, thumbnail_small to subtitle,
 * sheet_image to thumbnailName, sort_id to sortIndex, layout_info to title, mbaas_sheet_id to
 * imageName, expire_date to timestamp, designer_image to url, designer_name to link,
 * designer_comment to note, holo to status and printer_id to label. Writers send those getters
 * back as string arguments in their SQL's column order, and only a 0 return from db counts as
 * success. List readers sort by descending sort_id, matching updateSheets, which numbers sort_id
 * downward from the list head.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.util.Logger;

/**
 * 
 * オーダーシート情報を管理するDAO。
 *
 */
public class SheetInfoDao extends DaoBase {

	/**
	 * The Context goes to DaoBase, which provides the db field used by every method here.
	 */
	public SheetInfoDao(Context context) {
		super(context);
	}

	/**
	 * オーダーシート情報を取得する
	 * @param sheetId シートID
	 * @return 該当するオーダーシート情報
	 */
	public OrderInfo getSheet(int sheetId) {
		// インスタンス
		OrderInfo sheetInfo = null;

		// シートidを渡して、シート情報を取得
		String sql = "SELECT * FROM sheet_info WHERE sheet_id = ?";
		String[] args = {String.valueOf(sheetId)};
		Cursor result = db.rawQuery(sql, args);

		// A null cursor gives null; a sheetId with no row still returns an OrderInfo, one that no
		// setter has touched.
		if (result == null) {
			return null;
		}

		sheetInfo = new OrderInfo();
		
		// １件だけ取れるはず
		if (result.moveToFirst() == true) {


			// インスタンスにシート情報を格納
			sheetInfo.setKind(result.getInt(
					result.getColumnIndex("sheet_id")));
			
			// original is stored through setCount and read back by writers through getCount.
			sheetInfo.setCount(
					result.getInt(
							result.getColumnIndex("original")));
			
			sheetInfo.setSubtitle(
					result.getString(
							result.getColumnIndex("thumbnail_small")));
			
			// thumbnail_largeが空の場合はthumbnailカラムの値を使う
			String largeThumbnailPath = result.getString(
					result.getColumnIndex("thumbnail_large"));
			if (null == largeThumbnailPath || largeThumbnailPath.equals("")) {
				int column = result.getColumnIndex("thumbnail");
				// getColumnIndex returns -1 when the result has no thumbnail column; the guard
				// then keeps the thumbnail_large value, so a null thumbnail_large with no
				// thumbnail column leaves caption null.
				if (column >= 0) {
					largeThumbnailPath = result.getString(column);
				}
			}
			// Writers save caption into thumbnail_large, so a caption filled from the thumbnail
			// column is written back as thumbnail_large on the next update.
			sheetInfo.setCaption(largeThumbnailPath);
			
			sheetInfo.setThumbnailName(
					result.getString(
							result.getColumnIndex("sheet_image")));
			
			sheetInfo.setSortIndex(
					result.getInt(
							result.getColumnIndex("sort_id")));
			
			sheetInfo.setTitle(
					result.getString(
							result.getColumnIndex("layout_info")));

			// mbaas_sheet_id is carried in imageName; hasMbaasSheet searches the same column.
			sheetInfo.setImageName(
					result.getString(
							result.getColumnIndex("mbaas_sheet_id")));
			
			sheetInfo.setTimestamp(
					result.getLong(
							result.getColumnIndex("expire_date")));
			
			sheetInfo.setUrl(
					result.getString(
							result.getColumnIndex("designer_image")));
			
			sheetInfo.setLink(
					result.getString(
							result.getColumnIndex("designer_name")));
			
			sheetInfo.setNote(
					result.getString(
							result.getColumnIndex("designer_comment")));
			
			sheetInfo.setStatus(
					result.getInt(
							result.getColumnIndex("holo")));
			
			sheetInfo.setLabel(
					result.getString(
							result.getColumnIndex("printer_id")));
		}

		// The cursor is closed on both the match and the no-match path.
		result.close();
		return sheetInfo;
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
	 * 選択したMbaas用シートID のシート情報が登録されているか確認する。
	 * @param mbaasSheetId Mbaas用シートID
	 * @return true:登録済み、false:未登録
	 */
	public boolean hasMbaasSheet(String mbaasSheetId) {
		
		// result stays false and is returned only when the cursor is null; otherwise the count
		// decides.
		boolean result = false;
		String sql = "SELECT COUNT(*) AS COUNT FROM sheet_info WHERE mbaas_sheet_id = ?;" ;
		String[] args = {String.valueOf(mbaasSheetId)};
		
		Cursor cr = db.rawQuery(sql, args);
		
		// クエリ実行結果が正しい場合のみ
		if (cr != null) {
			int count = 0;
			if (cr.moveToFirst()) {
				// The value is read through the alias COUNT defined in sql, so renaming the alias
				// means changing this lookup too.
				count = cr.getInt(cr.getColumnIndex("COUNT"));
			}
			cr.close();
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		}
			
		return result;
		
	}

	/**
	 * オーダーシート情報を一括で更新する
	 * @param value 更新するオーダーシート情報の一覧
	 * @return true更新成功、false更新失敗
	 */
	public boolean updateSheets(List value) {

		List batch = new ArrayList();

		// 複数レコードを更新
		int sortId = value.size() + 1;
		// sortId starts at size + 1 and is post-decremented per item, so three sheets get sort_id
		// 4, 3 and 2 in list order, and getAllSheets' descending sort returns them in that order.
		for (Iterator it = value.iterator(); it.hasNext();) {
			// Each element is cast to OrderInfo, so any other type throws ClassCastException here.
			OrderInfo sheetInfo = (OrderInfo)it.next();
			// The old sortIndex is only logged; the value written is the computed sortId.
			Logger.logInfo("sheet sortId", Integer.toString(sheetInfo.getSortIndex()));
			// Fourteen arguments fill thirteen SET placeholders and then the WHERE placeholder;
			// the last entry, getKind, picks the row whose sheet_id matches the item.
			String[] args = {
					String.valueOf(sheetInfo.getCount()), // original
					sheetInfo.getSubtitle(), // thumbnail_small
					sheetInfo.getCaption(), // thumbnail_large
					sheetInfo.getThumbnailName(), // sheet_image
					String.valueOf(sortId--), // sort_id(リストの先頭ほど大きい値)
					sheetInfo.getTitle(), // layout_info
					sheetInfo.getImageName(), // mbaasシートID
					String.valueOf(sheetInfo.getTimestamp()), // 有効期間
					sheetInfo.getUrl(), // デザイナー画像
					sheetInfo.getLink(), // デザイナー名
					sheetInfo.getNote(), // デザイナーコメント
					String.valueOf(sheetInfo.getStatus()), // holo
					sheetInfo.getLabel(), // プリンターID
					String.valueOf(sheetInfo.getKind()) // シートID
			};

			SqlStatement statement = new SqlStatement();
			// The SQL text is the same for every item; only the args array differs per statement.
			statement.setSql(
					"UPDATE sheet_info SET "
					+ "original = ?, "
					+ "thumbnail_small = ?, "
					+ "thumbnail_large = ?, "
					+ "sheet_image = ?, "
					+ "sort_id = ?, "
					+ "layout_info = ?, "
					+ "mbaas_sheet_id = ?, "
					+ "expire_date = ?, "
					+ "designer_image = ?, "
					+ "designer_name = ?, "
					+ "designer_comment = ?, "
					+ "holo = ?, "
					+ "printer_id = ? "
					+ "WHERE sheet_id = ?"
					);

			statement.setArgs(args);
			batch.add(statement);
		}

		// All statements go to db in one executeBatch call; an empty list sends an empty batch.
		int rc = db.executeBatch(batch);
		// 成功時は0
		return (rc == 0);
	}

	/**
	 * オーダーシート情報を登録する
	 * @param sheetInfo 登録するオーダーシート情報
	 * @return true:成功、false:失敗
	 */
	public boolean insertSheet(OrderInfo sheetInfo) {
		// Fourteen arguments line up one to one with the fourteen columns and placeholders below,
		// so both must change together.
		String[] args = {
				String.valueOf(sheetInfo.getKind()), // シートID
				String.valueOf(sheetInfo.getCount()), // original
				sheetInfo.getSubtitle(), // thumbnail_small
				sheetInfo.getCaption(), // thumbnail_large
				sheetInfo.getThumbnailName(), // sheet_image
				String.valueOf(sheetInfo.getSortIndex()), // sort_id
				sheetInfo.getTitle(), // layout_info
				sheetInfo.getImageName(), // mbaasシートID
				String.valueOf(sheetInfo.getTimestamp()), // 有効期間
				sheetInfo.getUrl(), // デザイナー画像
				sheetInfo.getLink(), // デザイナー名
				sheetInfo.getNote(), // デザイナーコメント
				String.valueOf(sheetInfo.getStatus()), // holo
				sheetInfo.getLabel() // プリンターID
		};

		// Only a 0 return from execute counts as success.
		return (db.execute(
				"INSERT INTO sheet_info (" +
				"sheet_id, " +
				"original, " +
				"thumbnail_small, " +
				"thumbnail_large, " +
				"sheet_image, " +
				"sort_id, " +
				"layout_info, " +
				"mbaas_sheet_id, " +
				"expire_date, " +
				"designer_image, " +
				"designer_name, " +
				"designer_comment, " +
				"holo, " +
				"printer_id" +
				") VALUES (" +
				"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				args) == 0);

	}

	/**
	 * オーダーシート情報を更新する
	 * @param sheetInfo 更新するオーダーシート情報
	 * @param sheetId シートID
	 * @return true:更新成功、false:更新失敗
	 */
	public boolean updateSheet(OrderInfo sheetInfo, int sheetId) {
		// The row is chosen by the sheetId parameter, not sheetInfo.getKind(). sheet_id is not
		// in the SET list, so it never changes here.
		String[] args = {
				String.valueOf(sheetInfo.getCount()), // original
				sheetInfo.getSubtitle(), // thumbnail_small
				sheetInfo.getCaption(), // thumbnail_large
				sheetInfo.getThumbnailName(), // sheet_image
				String.valueOf(sheetInfo.getSortIndex()), // sort_id
				sheetInfo.getTitle(), // layout_info
				sheetInfo.getImageName(), // mbaasシートID
				String.valueOf(sheetInfo.getTimestamp()), // 有効期間
				sheetInfo.getUrl(), // デザイナー画像
				sheetInfo.getLink(), // デザイナー名
				sheetInfo.getNote(), // デザイナーコメント
				String.valueOf(sheetInfo.getStatus()), // holo
				sheetInfo.getLabel(), // プリンターID
				String.valueOf(sheetId), // シートID(WHERE句の引数
		};

		// The SET list has thirteen columns and the WHERE takes the fourteenth argument, sheetId.
		return (db.execute(
				"UPDATE sheet_info SET "
				+ "original = ?, "
				+ "thumbnail_small = ?, "
				+ "thumbnail_large = ?, "
				+ "sheet_image = ?, "
				+ "sort_id = ?, "
				+ "layout_info = ?, "
				+ "mbaas_sheet_id = ?, "
				+ "expire_date = ?, "
				+ "designer_image = ?, "
				+ "designer_name = ?, "
				+ "designer_comment = ?, "
				+ "holo = ?, "
				+ "printer_id = ? "
				+ "WHERE sheet_id = ?"
				,
				args) == 0);

	}

	/**
	 * originalの値が一致するオーダーシート情報をsort_idの降順で取得する。
	 * @param isDesigner originalの値
	 * @return 該当するオーダーの配列(List)
	 */
	public List getSheetsByOriginal(int isDesigner) {
		// 結果を格納する配列
		List list = new ArrayList();

		// isDesigner is bound as the exact original value to match.
		String sql = "SELECT * FROM sheet_info WHERE original = ? ORDER BY sort_id DESC";
		String[] args = {String.valueOf(isDesigner)};

		Cursor result = db.rawQuery(sql, args);
		// The list already exists, yet a null cursor still returns null rather than the empty
		// list.
		if (result == null) {
			return null;
		}

		// No matching row gives the empty list, with the cursor closed first.
		if (result.moveToFirst() == false) {
			result.close();
			return list;
		}
		// 該当するオーダーがあれば、繰り返し実行
		do {
			// 配列に追加するインスタンス
			OrderInfo sheetInfo = new OrderInfo();

			// インスタンスにシート情報を格納
			sheetInfo.setKind(
					result.getInt(
							result.getColumnIndex("sheet_id")
							));
			
			sheetInfo.setCount(
					result.getInt(
							result.getColumnIndex("original")
							));
			
			sheetInfo.setSubtitle(
					result.getString(
							result.getColumnIndex("thumbnail_small")));
			
			// thumbnail_largeが空の場合はthumbnailカラムの値を使う
			String largeThumbnailPath = result.getString(
					result.getColumnIndex("thumbnail_large"));
			if (null == largeThumbnailPath || largeThumbnailPath.equals("")) {
				int column = result.getColumnIndex("thumbnail");
				// Same guard as in getSheet: without a thumbnail column, the thumbnail_large value
				// is kept.
				if (column >= 0) {
					largeThumbnailPath = result.getString(column);
				}
			}
			sheetInfo.setCaption(largeThumbnailPath);
			
			sheetInfo.setThumbnailName(
					result.getString(
							result.getColumnIndex("sheet_image")
							));
			
			sheetInfo.setSortIndex(
					result.getInt(
							result.getColumnIndex("sort_id")
							));
			
			sheetInfo.setTitle(
					result.getString(
							result.getColumnIndex("layout_info")));
			
			sheetInfo.setImageName(
					result.getString(
							result.getColumnIndex("mbaas_sheet_id")));
			
			sheetInfo.setTimestamp(
					result.getLong(
							result.getColumnIndex("expire_date")));
						
			sheetInfo.setUrl(
					result.getString(
							result.getColumnIndex("designer_image")));
			
			sheetInfo.setLink(
					result.getString(
							result.getColumnIndex("designer_name")));
			
			sheetInfo.setNote(
					result.getString(
							result.getColumnIndex("designer_comment")));
			
			sheetInfo.setStatus(
					result.getInt(
							result.getColumnIndex("holo")));
			
			sheetInfo.setLabel(
					result.getString(
							result.getColumnIndex("printer_id")));

			// リストに登録
			list.add(sheetInfo);
		} while (result.moveToNext());

		// リソース開放
		result.close();
		return list;
	}
	
	/**
	 * 全件のオーダーシート情報を取得する。
	 * @return 該当するオーダーシート情報の配列(List)
	 */
	public List getAllSheets() {
		// 結果を格納する配列
		List list = null;
		
		// すべてのオーダー情報を得る
		String sql = "SELECT * FROM sheet_info ORDER BY sort_id DESC";
		// The SQL has no placeholders, so db.query is used; a null cursor gives null.
		Cursor result = db.query(sql);
		if (result == null) {
			return null;
		}
		
		list = new ArrayList();

		// An empty table gives an empty list after closing the cursor.
		if (result.moveToFirst() == false) {
			result.close();
			return list;
		}
		// すべての注文情報を繰り返し取得する
		do {
			// 配列に追加するインスタンス
			OrderInfo sheetInfo = new OrderInfo();
			
			// インスタンスにシート情報を格納
			sheetInfo.setKind(
					result.getInt(
							result.getColumnIndex("sheet_id")
							));
			
			sheetInfo.setCount(
					result.getInt(
							result.getColumnIndex("original")
							));
			
			sheetInfo.setSubtitle(
					result.getString(
							result.getColumnIndex("thumbnail_small")));
			
			// thumbnail_largeが空の場合はthumbnailカラムの値を使う
			String largeThumbnailPath = result.getString(
					result.getColumnIndex("thumbnail_large"));
			if (null == largeThumbnailPath || largeThumbnailPath.equals("")) {
				int column = result.getColumnIndex("thumbnail");
				// Same guard as in getSheet: without a thumbnail column, the thumbnail_large value
				// is kept.
				if (column >= 0) {
					largeThumbnailPath = result.getString(column);
				}
			}
			sheetInfo.setCaption(largeThumbnailPath);
			
			sheetInfo.setThumbnailName(
					result.getString(
							result.getColumnIndex("sheet_image")
							));
			
			sheetInfo.setSortIndex(
					result.getInt(
							result.getColumnIndex("sort_id")
							));
			
			sheetInfo.setTitle(
					result.getString(
							result.getColumnIndex("layout_info")));
			
			sheetInfo.setImageName(
					result.getString(
							result.getColumnIndex("mbaas_sheet_id")));
			
			sheetInfo.setTimestamp(
					result.getLong(
							result.getColumnIndex("expire_date")));
			
			sheetInfo.setUrl(
					result.getString(
							result.getColumnIndex("designer_image")));
			
			sheetInfo.setLink(
					result.getString(
							result.getColumnIndex("designer_name")));
			
			sheetInfo.setNote(
					result.getString(
							result.getColumnIndex("designer_comment")));
			
			sheetInfo.setStatus(
					result.getInt(
							result.getColumnIndex("holo")));
			
			sheetInfo.setLabel(
					result.getString(
							result.getColumnIndex("printer_id")));
			
			// リストに登録
			list.add(sheetInfo);
		} while (result.moveToNext());

		// リソース開放
		result.close();
		
		return list;
	}
	
	/**
	 * オーダーシート情報を削除する
	 * @param sheetId シートID
	 * @return true:成功、false:失敗
	 */
	public boolean deleteSheet(int sheetId) {

		String sql = "DELETE FROM sheet_info WHERE sheet_id = ?";
		String[] args = {String.valueOf(sheetId)};

		// The result reflects only the return code of execute, not how many rows were removed.
		return (db.execute(sql, args) == 0);
	}
	
	/**
	 * 対象となるオーダーが登録されているか確認する
	 * @param sheetId シートID
	 * @return true:登録済み、false:未登録
	 */
	public boolean hasSheet(int sheetId) {

		String sql = "SELECT COUNT(*) FROM sheet_info "
			+ "WHERE sheet_id = ?";
		String[] args = {String.valueOf(sheetId)};

		// Unlike getSheet, a null cursor here gives false, not null.
		Cursor result = db.rawQuery(sql, args);

		if (result == null) {
			return false;
		}

		int count = 0;
		// 1件以上あるかどうか確認する
		if (result.moveToLast() == true) {
			// COUNT(*) yields one row, so moveToLast reaches it; any positive count, including
			// duplicate sheet_id rows, gives true.
			count = result.getInt(0);
		}
		result.close();

		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
}
