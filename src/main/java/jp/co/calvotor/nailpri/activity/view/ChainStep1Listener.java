/*
 * Runs when the animator it listens to ends. It plays the fragment's textAnimators2 together as
 * one AnimatorSet, then hands off to ChainStep2Listener, the next link of a chain that ends in
 * playTextAnimationSet.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;
import android.animation.AnimatorSet;

class ChainStep1Listener implements Animator.AnimatorListener {
    final HomeAnimationFragment owner;

    ChainStep1Listener(HomeAnimationFragment outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        AnimatorSet nextSet = new AnimatorSet();
        nextSet.playTogether(owner.textAnimators2);
        // The set's duration replaces each child's own, so every animator in this group runs
        // exactly 50 ms.
        nextSet.setDuration(50);
        nextSet.addListener(new ChainStep2Listener(this));
        nextSet.start();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
