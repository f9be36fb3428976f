/*
 * Settings query callback for the top activity: it copies the first settings record into
 * preferences, storing three periods as ints and six force-update and notice-update texts as
 * strings, with null turned into an empty string. Unlike the splash screen's callback, it logs
 * under TopActivity.TAG, never calls checkVersion and writes no "flagCheckVersion" value. An error
 * or an empty result therefore only logs a warning and leaves the earlier stored values in place.
 */
package jp.co.calvotor.nailpri.activity;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class TopSettingsFindCallback extends FindCallback {

    final TopActivity activity;

    TopSettingsFindCallback(TopActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void done(List list, NCMBException e) {
        Logger.logWarning(TopActivity.TAG, "[SettingsCallback]");
        // The exception is printed but not rethrown; the branch below treats it the same way as an
        // empty result.
        if (e != null) {
            e.printStackTrace();
        }
        // Records after the first are ignored.
        if (e == null && list != null && !list.isEmpty()) {
            PrefsHelper.putInt(activity.getApplicationContext(), "sheetDownloadPeriod", ((Settings)list.get(0)).getSheetDownloadPeriod());
            PrefsHelper.putInt(activity.getApplicationContext(), "presentDownloadPeriod", ((Settings)list.get(0)).getPresentDownloadPeriod());
            PrefsHelper.putInt(activity.getApplicationContext(), "printPeriod", ((Settings)list.get(0)).getPrintPeriod());
            String forceUpdateVersion = ((Settings)list.get(0)).getForceUpdateVersion();
            // Null becomes an empty string before storing; the same is done for each of the five
            // strings that follow.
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
            // This is the last write; nothing in this callback triggers a version check
            // afterwards.
            PrefsHelper.putString(activity.getApplicationContext(), "noticeUpdateMessage", noticeUpdateMessage);
        } else {
            // Only a warning is logged here, so preferences keep whatever an earlier settings
            // query stored.
            Logger.logWarning(TopActivity.TAG, "[SettingsCallback] no result");
        }
    }
}
