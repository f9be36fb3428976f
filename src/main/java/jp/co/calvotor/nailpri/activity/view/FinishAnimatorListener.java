/*
 * When its animator ends, calls the fragment's slideInLayout3. Android calls onAnimationEnd even
 * after a cancel, so a cancelled animator still triggers the slide.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;

class FinishAnimatorListener implements Animator.AnimatorListener {
    final HomeAnimationFragment owner;

    FinishAnimatorListener(HomeAnimationFragment outer) {
        this.owner = outer;
    }
    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.slideInLayout3();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
