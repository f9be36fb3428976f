/*
 * When its animator ends, calls startLightOneLater, then startLightTwoLater, then
 * playTextAnimationSet on the fragment, all from the same callback. The cancel, repeat and start
 * callbacks do nothing.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;

class ResetAnimatorListener implements Animator.AnimatorListener {
    final HomeAnimationFragment owner;

    ResetAnimatorListener(HomeAnimationFragment outer) {
        this.owner = outer;
    }
    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.startLightOneLater();
        owner.startLightTwoLater();
        owner.playTextAnimationSet();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
