/*
 * Saves a sheet record and keeps the dialog in step through its handler. It posts the start state,
 * then calls SheetSync.saveSheetRecord for the sheet and date. After that it posts either the
 * success runnable, following an analytics event and a log line, or the failure runnable.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;

import java.util.Date;

import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSync;

class SheetDownloadTask implements Runnable
{
    private final Date date;
    private final Handler handler;
    final SheetDetailDialog fragment;
    
    SheetDownloadTask(final SheetDetailDialog fragment, final Handler handler, final Date date) {
        this.fragment = fragment;
        this.handler = handler;
        this.date = date;
    }
    
    @Override
    public void run() {
        // View changes go through handler.post, so they run on the handler's thread wherever run
        // itself executes.
        this.handler.post(new DownloadStartRunnable(this));
        Logger.logWarning(SheetDetailDialog.logTag, "[0608]Download");
        boolean saveSheetRecord;
        try {
            // An exception is treated as a record that was not saved.
            saveSheetRecord = SheetSync.saveSheetRecord(this.fragment.getActivity(), this.fragment.sheetData, this.date);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            saveSheetRecord = false;
        }
        // With rootView4 null nothing more is posted. Otherwise clicks are enabled again whether or
        // not the record was saved.
        if (this.fragment.rootView4 != null) {
            this.fragment.setClickable(true);
            if (saveSheetRecord) {
                AnalyticsTracker.trackEvent("シートDL数", "シートダウンロード", this.fragment.sheetData.getObjectId(), 0L, this.fragment.activity.getApplicationContext());

                Logger.logWarning("Log", "シートDL数:シートダウンロード:" + this.fragment.sheetData.getObjectId());
                // The date goes on to DownloadSuccessRunnable, which passes it to
                // showDownloadDialog.
                this.handler.post(new DownloadSuccessRunnable(this, this.date));
                return;
            }
            this.handler.post(new DownloadFailureRunnable(this));
        }
    }
}
