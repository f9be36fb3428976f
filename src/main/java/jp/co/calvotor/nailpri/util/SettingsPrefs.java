/*
 * Typed accessors over PreferenceHelper. Getters cast its Object result to Integer, String or
 * Boolean, and setters box values before storing them. The cocos2dx keys and the rhinestone editor
 * id go to the file named "Cocos2dxPrefsFile", while the first-setting and title-bar keys use
 * overloads with no file name. getUploadErrorMessage turns a User's lock flag and upload count
 * into a display message, or null when upload may go ahead.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

import com.sega.nailpuri.R;

import java.util.Date;

import jp.co.calvotor.nailpri.activity.prefs.PreferenceHelper;
import jp.co.calvotor.nailpri.model.User;

public class SettingsPrefs {

    private static final String TAG = SettingsPrefs.class.getSimpleName();

    /**
     * The base comes from the system property "nailapi.base", with a built-in default when it is
     * unset, and "/sheet/hidden" is appended.
     */
    public static String getHiddenSheetUrl() {
        return System.getProperty("nailapi.base", "https://pictures.example/nailapi") + "/sheet/hidden";
    }

    public static void setRhinestoneEditorId(Context context, String editorId) {
        PreferenceHelper.setPreference(context, "key_rhinestone_editor_id", editorId, 0, "Cocos2dxPrefsFile");
    }

    /**
     * The cast unboxes the helper's result, so a null value throws NullPointerException.
     */
    public static int getCocos2dxNailId(Context context) {
        return (Integer) PreferenceHelper.getPreference(context, "key_cocos2dx_nail_id", 2, "Cocos2dxPrefsFile");
    }

    public static void setCocos2dxNailId(Context context, int nailId) {
        PreferenceHelper.setPreference(context, "key_cocos2dx_nail_id", Integer.valueOf(nailId), 2, "Cocos2dxPrefsFile");
    }

    public static int getCocos2dxSheetId(Context context) {
        return (Integer) PreferenceHelper.getPreference(context, "key_cocos2dx_sheet_id", 2, "Cocos2dxPrefsFile");
    }

    public static void setCocos2dxSheetId(Context context, int sheetId) {
        PreferenceHelper.setPreference(context, "key_cocos2dx_sheet_id", Integer.valueOf(sheetId), 2, "Cocos2dxPrefsFile");
    }


    public static String getCocos2dxBackFragment(Context context) {
        return (String) PreferenceHelper.getPreference(context, "key_cocos2dx_back_fragment", 0, "Cocos2dxPrefsFile");
    }

    public static void setCocos2dxBackFragment(Context context, String backFragment) {
        PreferenceHelper.setPreference(context, "key_cocos2dx_back_fragment", backFragment, 0, "Cocos2dxPrefsFile");
    }

    public static void setCocos2dxStartKind(Context context, int startKind){
        PreferenceHelper.setPreference(context, "key_cocos2dx_start_kind", Integer.valueOf(startKind), 2, "Cocos2dxPrefsFile");
    }

    /**
     * Reads from the default preferences, not the Cocos2dx file, so it must match
     * setFirstSetting's storage.
     */
    public static boolean isFirstSetting(Context context) {
        return (Boolean) PreferenceHelper.getPreference(context, "key_first_setting", 1);
    }

    public static void setFirstSetting (Context context, boolean value) {
        PreferenceHelper.setPreference(context, "key_first_setting", Boolean.valueOf(value), 1);
    }

    public static int getTitleBarHeight(Context context) {
        return (Integer) PreferenceHelper.getPreference(context, "key_title_bar_height", 2);
    }

    public static void setTitleBarHeight(Context context, int height) {
        PreferenceHelper.setPreference(context, "key_title_bar_height", Integer.valueOf(height), 2);
    }

    /**
     * A lock flag of 1 takes priority over the upload limit; null means no error.
     */
    public static String getUploadErrorMessage(Context context, User user) {
        // check for errors
        if (user.getLockFlg() == 1) {
            return context.getString(R.string.dialog_account_locked);
        }
        Date uploadDate = user.getSheetUploadDate();
        Date today = DateUtils2.today();
        // The count only matters when the upload date is not before the value of
        // DateUtils2.today(). With an earlier date, a count of 150 still returns null.
        if (uploadDate != null && !uploadDate.before(today)) {
            int uploadCount = user.getSheetUploadCount().intValue();
            // 99 uploads pass; 100 or more return the limit message.
            if (uploadCount >= 100) {
                return context.getString(R.string.cannot_upload_limit);
            }
        }
        return null;
    }

}
