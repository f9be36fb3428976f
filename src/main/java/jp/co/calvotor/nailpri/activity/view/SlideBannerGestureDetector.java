/*
 * Gesture callbacks for the banner: a fling is passed to onFlingSlide, and a confirmed single tap
 * reports the banner at currentIndex to the registered listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import jp.co.calvotor.nailpri.model.EventInfo;

class SlideBannerGestureDetector extends GestureDetector.SimpleOnGestureListener {

    final SlideBannerView owner;

    SlideBannerGestureDetector(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Unlike SlideBannerFlingDetector, this one makes no bannerCount check before forwarding.
        owner.onFlingSlide(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With no listener set, the tap is dropped. Otherwise the eventInfos entry at currentIndex
        // is cast to EventInfo before it is delivered.
        if (owner.listener != null) {
            owner.listener.onBannerSelected((EventInfo) owner.eventInfos.get(owner.currentIndex));
        }
        return super.onSingleTapConfirmed(e);
    }
}
