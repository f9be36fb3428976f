/*
 * Fetches EventInfo records with no filter, limit or order set and passes the result straight to
 * callback.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBQuery;

/**
 * 
 * nCMBのイベント情報(EventInfo)にアクセスするクラス
 *
 */
public class EventRepository extends BaseRepository {
	/**
	 * イベント情報を検索する
	 */
	public void findEvents(FindCallback callback) {
		NCMBQuery.getQuery("EventInfo").findInBackground(callback);
	}
}
