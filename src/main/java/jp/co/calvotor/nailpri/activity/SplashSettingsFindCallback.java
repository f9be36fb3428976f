/*
 * Settings query callback for the splash screen: it copies the first settings record into
 * preferences and then asks the activity to check the version. Three period values are stored as
 * ints and six force-update and notice-update texts as strings, with null turned into an empty
 * string. When the query fails or returns nothing, it instead stores 1 under "flagCheckVersion",
 * the same value the version dialog's button writes, and skips checkVersion.
 */
package jp.co.calvotor.nailpri.activity;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SplashSettingsFindCallback extends FindCallback {

    final SplashActivity activity;

    SplashSettingsFindCallback(SplashActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void done(List list, NCMBException e) {
        Logger.logWarning(activity.logTag, "[SettingsCallback]");
        // The exception is only printed here; the branch below decides what happens next.
        if (e != null) {
            e.printStackTrace();
        }
        // Only the first record is read; any further records are ignored.
        if (e == null && list != null && !list.isEmpty()) {
            PrefsHelper.putInt(activity.getApplicationContext(), "sheetDownloadPeriod", ((Settings)list.get(0)).getSheetDownloadPeriod());
            PrefsHelper.putInt(activity.getApplicationContext(), "presentDownloadPeriod", ((Settings)list.get(0)).getPresentDownloadPeriod());
            PrefsHelper.putInt(activity.getApplicationContext(), "printPeriod", ((Settings)list.get(0)).getPrintPeriod());
            String forceUpdateVersion = ((Settings)list.get(0)).getForceUpdateVersion();
            // Null is replaced with an empty string before storing, here and for each of the five
            // strings below.
            if (forceUpdateVersion == null) {
                forceUpdateVersion = "";
            }
            PrefsHelper.putString(activity.getApplicationContext(), "forceUpdateVersion", forceUpdateVersion);
            String forceUpdateTitle = ((Settings)list.get(0)).getForceUpdateTitle();
            if (forceUpdateTitle == null) {
                forceUpdateTitle = "";
            }
            PrefsHelper.putString(activity.getApplicationContext(), "forceUpdateTitle", forceUpdateTitle);
            String forceUpdateMessage = ((Settings)list.get(0)).getForceUpdateMessage();
            if (forceUpdateMessage == null) {
                forceUpdateMessage = "";
            }
            PrefsHelper.putString(activity.getApplicationContext(), "forceUpdateMessage", forceUpdateMessage);
            String noticeUpdateVersion = ((Settings)list.get(0)).getNoticeUpdateVersion();
            if (noticeUpdateVersion == null) {
                noticeUpdateVersion = "";
            }
            PrefsHelper.putString(activity.getApplicationContext(), "noticeUpdateVersion", noticeUpdateVersion);
            String noticeUpdateTitle = ((Settings)list.get(0)).getNoticeUpdateTitle();
            if (noticeUpdateTitle == null) {
                noticeUpdateTitle = "";
            }
            PrefsHelper.putString(activity.getApplicationContext(), "noticeUpdateTitle", noticeUpdateTitle);
            String noticeUpdateMessage = ((Settings)list.get(0)).getNoticeUpdateMessage();
            if (noticeUpdateMessage == null) {
                noticeUpdateMessage = "";
            }
            PrefsHelper.putString(activity.getApplicationContext(), "noticeUpdateMessage", noticeUpdateMessage);
            // Called last, after all nine values are stored.
            activity.checkVersion();
        } else {
            Logger.logWarning(activity.logTag, "[SettingsCallback] no result");
            // With no settings available, the flag is set as if the version dialog had been
            // answered, and no version comparison is triggered.
            PrefsHelper.putInt(activity.getApplicationContext(), "flagCheckVersion", 1);
        }
    }
}
