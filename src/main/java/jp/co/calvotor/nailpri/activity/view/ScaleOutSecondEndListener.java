/*
 * When animeNail2's shrink ends, calls scaleNail2 on the NailDecorationView, reached through the
 * ScaleOutSecondListener2 that created it; SlideBannerStepRunnable calls the same method.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ScaleOutSecondEndListener implements Animation.AnimationListener {

    final ScaleOutSecondListener2 owner;

    ScaleOutSecondEndListener(ScaleOutSecondListener2 owner) {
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
        this.owner.owner.scaleNail2();
    }
}
