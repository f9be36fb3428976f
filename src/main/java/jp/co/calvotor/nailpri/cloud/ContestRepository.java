/*
 * Finds the contests running right now and stores the first one in preferences as JSON, writing
 * its dates in the cloud's {"__type":"Date","iso":...} form. getContestInfo rebuilds it later
 * without a query. Saving an empty list blanks the stored value.
 */
package jp.co.calvotor.nailpri.cloud;

import android.content.Context;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBQuery;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.calvotor.nailpri.util.PrefsHelper;

/**
 * 
 * nCMBのコンテスト情報(ContestInfo)にアクセスするクラス
 *
 */
public class ContestRepository extends BaseRepository {
	/**
	 * 開催中のコンテストを検索する
	 */
	public void findCurrentContests(FindCallback callback) {
		NCMBQuery query = NCMBQuery.getQuery("ContestInfo");
		// Both bounds use the device's current time and are inclusive, so a contest whose start or
		// end equals now still matches.
		query.whereLessThanOrEqualTo("contestStartDay", new Date());
		query.whereGreaterThanOrEqualTo("contestEndDay", new Date());
		query.findInBackground(callback);
	}

	/**
	 * 開催中のコンテスト(先頭のもの)をnCMBの形式のJSONでプリファレンスに保存する(なければ消す)
	 */
	public static void saveContestInfo(List contests, Context context) {
		// Stays "" when the list is empty or building the JSON fails, so the stored entry is
		// blanked rather than left stale.
		String contestInfo = "";
		if (!contests.isEmpty()) {
			NCMBObject contest = (NCMBObject) contests.get(0);
			try {
				contestInfo = new JSONObject().put("objectId", contest.getObjectId())
						.put("contestName", contest.getString("contestName"))
						.put("hashTag", contest.getString("hashTag"))
						.put("url", contest.getString("url"))
						.put("contestStartDay", toJson(contest.getDate("contestStartDay")))
						.put("contestEndDay", toJson(contest.getDate("contestEndDay"))).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		PrefsHelper.putString(context, "contestInfo", contestInfo);
	}

	/**
	 * プリファレンスに保存したコンテストを返す(なければnull)
	 */
	public static JSONObject getContestInfo(Context context) {
		try {
			// Any JSONException, including the one an empty stored string raises, comes back as
			// null.
			return new JSONObject(PrefsHelper.getString2(context, "contestInfo"));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 日時をnCMBの形式({"__type":"Date","iso":"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"})にする
	 */
	private static JSONObject toJson(Date date) throws JSONException {
		// A new formatter on each call, pinned to UTC and Locale.US so the literal 'Z' holds and
		// digits stay ASCII; 09:00 at UTC+9 is written as 00:00:00.000Z.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new JSONObject().put("__type", "Date").put("iso", format.format(date));
	}
}
