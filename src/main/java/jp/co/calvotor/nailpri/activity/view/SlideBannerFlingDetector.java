/*
 * Forwards flings to SlideBannerView.onFlingSlide, but only when the view has banners.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SlideBannerFlingDetector extends GestureDetector.SimpleOnGestureListener {

    final SlideBannerView owner;
    SlideBannerFlingDetector(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With bannerCount 0 the fling is ignored. In both cases the superclass result is
        // returned, which is false for SimpleOnGestureListener, so the fling is never reported as
        // consumed.
        if (owner.bannerCount == 0) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        owner.onFlingSlide(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
