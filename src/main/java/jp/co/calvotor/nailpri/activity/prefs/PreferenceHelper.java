/*
 * Writes and reads one typed value in SharedPreferences: the default file when prefName is null or
 * empty, otherwise a private file with that name. The type code selects the matching editor put or
 * getter method. The short overloads pass a null name, so they use the default file.
 */
package jp.co.calvotor.nailpri.activity.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	/**
	 * 値を SharedPreferences に保存する為のメソッド.
	 *
	 * @param context 	Activity のコンテキスト
	 * @param key		保存するキー
	 * @param value		保存するデータ
	 * @param preftype	データ種別 (0:String 1:boolean 2:int 3:long 4:float)
	 * @return			処理結果
	 */
	public static boolean setPreference(Context context, String key, Object value, int preftype) {
		return PreferenceHelper.setPreference(context, key, value, preftype, null);
	}

	public static boolean setPreference(Context context, String key, Object value, int preftype, String prefName) {

		// Every failure returns !ret, that is false: a null context, key or value, or an unknown
		// type code.
		final boolean ret = true;

		if (context == null) return !ret;
		if (key == null || value == null) return !ret;

		SharedPreferences prefs;
		if (prefName != null && !prefName.isEmpty()) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor edit = prefs.edit();

		switch (preftype) {

		case 1:
			// The value's class must match the type code: an Integer passed with code 3 throws
			// ClassCastException at the cast.
			edit.putBoolean(key, (Boolean) value);
			break;
		case 2:
			edit.putInt(key, (Integer) value);
			break;
		case 4:
			edit.putFloat(key, (Float) value);
			break;
		case 3:
			edit.putLong(key, (Long) value);
			break;
		case 0:
			edit.putString(key, (String) value);
			break;
		default:
			return !ret;
		}

		// commit writes before returning, and true is returned without checking commit's own
		// result.
		edit.commit();
		return ret;
	}

	public static Object getPreference(Context context, String key, int preftype) {
		return PreferenceHelper.getPreference(context, key, preftype, null);
	}

	public static Object getPreference(Context context, String key, int preftype, String prefName) {

		// A null context or key gives null, as does an unknown type code below.
		if (context == null || key == null) return null;

		Object value = null;
		SharedPreferences prefs;

		if (prefName != null && !prefName.isEmpty()) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}

		// データ種別 (0:String 1:boolean 2:int 3:long 4:float)
		switch (preftype) {

		// A missing key yields false, 0, 0f, 0L or "", so callers cannot tell a missing key from a
		// stored default.
		case 1:
			value = prefs.getBoolean(key, false);
			break;
		case 2:
			value = prefs.getInt(key, 0);
			break;
		case 4:
			value = prefs.getFloat(key, (float) 0);
			break;
		case 3:
			value = prefs.getLong(key, 0);
			break;
		case 0:
			value = prefs.getString(key, "");
			break;
		default:
			break;
		}
		return value;
	}
}
