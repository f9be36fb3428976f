/*
 * Loads the Settings records in one background query with no filter, limit or order set, and hands
 * them to callback.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBQuery;

/**
 * 
 * nCMBの設定情報(Settings)にアクセスするクラス
 *
 */
public class SettingsRepository extends BaseRepository {
	/**
	 * 設定情報を検索する
	 */
	public static void findSettings(FindCallback callback) {
		NCMBQuery.getQuery("Settings").findInBackground(callback);
	}
}
