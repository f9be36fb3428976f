/*
 * Closes the light-one cycle: after the shrink ends, it calls scaleInLightOne on the fragment,
 * reached through the ShrinkLight1Listener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ShrinkLight1DoneListener implements Animation.AnimationListener {
    final ShrinkLight1Listener owner;

    ShrinkLight1DoneListener(ShrinkLight1Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.scaleInLightOne();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
