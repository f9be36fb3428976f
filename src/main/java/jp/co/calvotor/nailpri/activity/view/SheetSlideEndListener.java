/*
 * When the sheet's slide-in ends, starts both endless swing animations and schedules the button
 * reveal, which SheetShowRunnable performs 500 ms later.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class SheetSlideEndListener implements Animation.AnimationListener {

    final SheetView owner;

    SheetSlideEndListener(SheetView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.startSwingOne();
        this.owner.startSwingTwo();
        this.owner.showButtonDelayed();
    }
}
