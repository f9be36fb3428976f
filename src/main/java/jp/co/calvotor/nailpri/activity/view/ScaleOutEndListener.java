/*
 * Ends the animeNail1 shrink: when it finishes, calls scaleNail1 on the NailDecorationView reached
 * through the ScaleOutListener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ScaleOutEndListener implements Animation.AnimationListener {

    final ScaleOutListener owner;

    ScaleOutEndListener(ScaleOutListener owner) {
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
        this.owner.owner.scaleNail1();
    }
}
