package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import com.sega.nailpuri.R;

class DownloadFailureRunnable implements Runnable
{
    final SheetDownloadTask parent;
    
    DownloadFailureRunnable(final SheetDownloadTask parent) {
        this.parent = parent;
    }
    
    /**
     * Logs action 9 and shows the failure message, then re-enables close and download so another
     * try is possible; the spinner is hidden as GONE.
     */
    @Override
    public void run() {
        this.parent.fragment.tracker.playSound(9);
        this.parent.fragment.showMessageDialog(this.parent.fragment.getString(R.string.sheet_download_failed), false);
        this.parent.fragment.closeButton2.setEnabled(true);
        this.parent.fragment.downloadButton.setEnabled(true);
        this.parent.fragment.downloadButton.setVisibility(View.VISIBLE);
        this.parent.fragment.downloadLoadingImage.setVisibility(View.GONE);
    }
}
