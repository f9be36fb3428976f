/*
 * Reads and writes values in the app's private SharedPreferences file "pref", opening it on each
 * call. Writes use commit, which blocks until the value is saved, and ignore its success flag.
 * printPeriodDays derives a day count from the stored "printPeriod".
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PrefsHelper {

    /**
     * Treats "printPeriod" as a number of weeks. An unset or zero value defaults to 3, giving 21
     * days; a stored 2 gives 14.
     */
    public static int printPeriodDays(Context context) {
        int printPeriod = getInt2(context, "printPeriod");
        if (printPeriod == 0) {
            printPeriod = 3;
        }
        return 7 * printPeriod;
    }

    /**
     * Returns 0 for a missing key, so a stored 0 and an absent key look the same.
     */
    public static int getInt2(Context context, String key) {
        SharedPreferences sP = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sP.getInt(key, 0);
    }

    public static void putInt(Context context, String key, int val) {
        SharedPreferences sP = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sP = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putStringSet(Context context, String key, Set value) {
        SharedPreferences sP = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sP.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string, not null, for a missing key.
     */
    public static String getString2(Context context, String key) {
        SharedPreferences sP = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sP.getString(key, "");
    }

    /**
     * A missing key returns a new empty HashSet. The set is a copy, so a changed set written back
     * with putStringSet differs from the stored one and is saved.
     */
    public static Set getStringSet2(Context context, String key) {
        SharedPreferences sP = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return new HashSet(sP.getStringSet(key, new HashSet()));
    }

}
