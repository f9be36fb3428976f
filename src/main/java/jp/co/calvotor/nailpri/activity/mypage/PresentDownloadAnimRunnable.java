package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageButton;

import com.sega.nailpuri.R;

/**
 * Shows the downloading state for a present receive. It runs before PresentReceiveRunnable, which
 * re-enables the same buttons and restores the button image (PresentReceiveTask does so on a
 * failure).
 */
class PresentDownloadAnimRunnable implements Runnable {
    private final ImageButton animButton;
    final PresentReceiveTask parent;

    PresentDownloadAnimRunnable(PresentReceiveTask parent, ImageButton animButton) {
        this.parent = parent;
        this.animButton = animButton;
    }

    public void run() {
        // The close, print and row buttons stay disabled until the receive ends, so a second
        // receive or close cannot start mid-download.
        parent.dialog.snsCloseButton.setEnabled(false);
        parent.dialog.snsPrintButton.setEnabled(false);
        this.animButton.setEnabled(false);
        this.animButton.setImageResource(R.drawable.anime_downloading);
        // The cast holds only because anime_downloading was set just above as the button's
        // drawable.
        AnimationDrawable anim = (AnimationDrawable) this.animButton.getDrawable();
        Rect bounds = anim.getBounds();
        // Sizes the animation to a square of scaled(62) on each side, keeping the existing top and
        // left.
        bounds.bottom = this.parent.dialog.scaled(62);
        bounds.right = this.parent.dialog.scaled(62);
        anim.setBounds(bounds);
        anim.start();
    }
}
