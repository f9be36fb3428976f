/*
 * Routes every touch on the banner to tapGestureDetector.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.MotionEvent;
import android.view.View;

class SlideBannerTouchListener implements View.OnTouchListener {

    final SlideBannerView owner;

    SlideBannerTouchListener(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.tapGestureDetector.onTouchEvent(motionEvent);
        // Returning true consumes each event, ACTION_DOWN included, so the detector keeps
        // receiving the rest of the gesture.
        return true;
    }
}
