/*
 * Reports whether a JSON record's "image_name" contains "FCR"; both methods run the same check and
 * return the same result.
 */
package jp.co.calvotor.nailpri.support;

import android.util.Log;

import jp.co.calvotor.nailpri.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FcrImageCheck {
	public static boolean isFcrImage(JSONObject object) {
		try {
			// A missing "image_name" throws JSONException, which is logged and gives false.
			String imageName = object.getString("image_name");
			// The match is case-sensitive, so "fcr" does not count.
			if (imageName.contains("FCR")) {
				return true;
			}
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		return false;
	}
	
	public static boolean isFcrImageAlt(JSONObject object) {
		try {
			String imageName = object.getString("image_name");
			if (imageName.contains("FCR")) {
				return true;
			}
		} catch (JSONException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		return false;
	}
}
