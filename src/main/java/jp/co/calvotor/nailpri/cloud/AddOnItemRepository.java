/*
 * Looks up the AddOnItem records whose addOnId matches one add-on, in a single background query
 * that returns at most MAX_LIMIT rows to callback.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBQuery;

/**
 * 
 * nCMBのアドオンアイテム(AddOnItem)にアクセスするクラス
 *
 */
public class AddOnItemRepository extends BaseRepository {
	/**
	 * アドオン(AddOnMasterのobjectId)のアイテムを全て検索する
	 */
	public void findAddOnItem(FindCallback callback, String addOnId) {
		NCMBQuery query = NCMBQuery.getQuery("AddOnItem");
		query.whereEqualTo("addOnId", addOnId);
		query.setLimit(MAX_LIMIT);
		query.findInBackground(callback);
	}
}
