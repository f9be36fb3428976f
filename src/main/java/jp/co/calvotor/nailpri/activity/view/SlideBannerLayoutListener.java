/*
 * One-shot layout callback that records the SlideBannerView's measured width and height and then
 * calls init.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.ViewTreeObserver;

class SlideBannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SlideBannerView owner;

    SlideBannerLayoutListener(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first keeps later layout passes from measuring and running init again.
        owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.measuredWidth = owner.getMeasuredWidth();
        owner.measuredHeight = owner.getMeasuredHeight();
        //Initialize after measuring viewport size.
        owner.init();
    }
}
