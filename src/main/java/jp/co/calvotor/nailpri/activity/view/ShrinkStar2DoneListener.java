/*
 * Closes the star-two cycle: after the shrink ends, it calls scaleInStar2 on the fragment, reached
 * through the ShrinkStar2Listener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ShrinkStar2DoneListener implements Animation.AnimationListener {
    final ShrinkStar2Listener owner;

    ShrinkStar2DoneListener(ShrinkStar2Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.scaleInStar2();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
