/*
 * Fetches every AddOnMaster record in one background query; with no paging, rows beyond the
 * MAX_LIMIT of 1000 are never returned.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBQuery;

/**
 * 
 * nCMBのアドオンマスター(AddOnMaster)にアクセスするクラス
 *
 */
public class AddOnMasterRepository extends BaseRepository {
	/**
	 * アドオンマスターを全て検索する
	 */
	public void findAddOnMasters(FindCallback callback) {
		NCMBQuery query = NCMBQuery.getQuery("AddOnMaster");
		query.setLimit(MAX_LIMIT);
		query.findInBackground(callback);
	}
}
