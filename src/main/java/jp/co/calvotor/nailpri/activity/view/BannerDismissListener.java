/*
 * On click, cancels the owner's queued auto-slide work, then slides the banner to index 1.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class BannerDismissListener implements View.OnClickListener {

    final SlideBannerView owner;

    BannerDismissListener(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A null token clears every pending callback and message at once, so no queued auto step
        // can fire after this manual slide.
        this.owner.autoSlideHandler.removeCallbacksAndMessages(null);
        this.owner.slideTo(1);
    }
}
