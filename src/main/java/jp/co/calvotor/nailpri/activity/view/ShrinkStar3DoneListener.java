/*
 * Closes the star-three cycle: after the shrink ends, it calls scaleInStar3 on the fragment,
 * reached through the ShrinkStar3Listener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ShrinkStar3DoneListener implements Animation.AnimationListener {
    final ShrinkStar3Listener owner;

    ShrinkStar3DoneListener(ShrinkStar3Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.scaleInStar3();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
