/*
 * Ends the downloading state after the sheet record was saved. Close is re-enabled, the download
 * button shows again but stays disabled, the spinner is removed, and the download dialog is shown
 * with the task's date.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import java.util.Date;

class DownloadSuccessRunnable implements Runnable
{
    private final Date date;
    final SheetDownloadTask parent;
    
    DownloadSuccessRunnable(final SheetDownloadTask parent, final Date date) {
        this.parent = parent;
        this.date = date;
    }
    
    @Override
    public void run() {
        this.parent.fragment.closeButton2.setEnabled(true);
        this.parent.fragment.downloadButton.setEnabled(false);
        this.parent.fragment.downloadButton.setVisibility(View.VISIBLE);
        this.parent.fragment.downloadLoadingImage.setVisibility(View.GONE);
        this.parent.fragment.showDownloadDialog(this.date);
    }
}
