/*
 * Puts the sheet dialog into its downloading state on the handler's thread. Close and download are
 * disabled, the download button is hidden but keeps its space, and the loading image's animation
 * starts.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class DownloadStartRunnable implements Runnable
{
    final SheetDownloadTask parent;
    
    DownloadStartRunnable(final SheetDownloadTask parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        this.parent.fragment.closeButton2.setEnabled(false);
        this.parent.fragment.downloadButton.setEnabled(false);
        this.parent.fragment.downloadButton.setVisibility(View.INVISIBLE);
        this.parent.fragment.downloadLoadingImage.setVisibility(View.VISIBLE);
        final AnimationDrawable animationDrawable = (AnimationDrawable)this.parent.fragment.downloadLoadingImage.getDrawable();
        final Rect bounds = animationDrawable.getBounds();
        // The bottom and right edges are set to 62 scaled by scaleDp, while the rectangle keeps
        // its current top and left.
        bounds.bottom = this.parent.fragment.scaleDp(62);
        bounds.right = this.parent.fragment.scaleDp(62);
        animationDrawable.setBounds(bounds);
        animationDrawable.start();
    }
}
