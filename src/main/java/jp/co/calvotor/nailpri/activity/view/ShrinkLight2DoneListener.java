/*
 * Closes the light-two cycle: after the shrink ends, it calls scaleInLightTwo on the fragment,
 * reached through the ShrinkLight2Listener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ShrinkLight2DoneListener implements Animation.AnimationListener {
    final ShrinkLight2Listener owner;

    ShrinkLight2DoneListener(ShrinkLight2Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.scaleInLightTwo();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
