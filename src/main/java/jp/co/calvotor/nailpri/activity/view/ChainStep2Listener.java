/*
 * Runs once the textAnimators2 group ends. It plays the fragment's textAnimators3 together for 50
 * ms, then passes control to ChainStep3Listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;
import android.animation.AnimatorSet;

class ChainStep2Listener implements Animator.AnimatorListener {
    final ChainStep1Listener owner;

    ChainStep2Listener(ChainStep1Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        AnimatorSet nextSet = new AnimatorSet();
        // Two owner hops reach the fragment: first the ChainStep1Listener that made this listener,
        // then that listener's fragment.
        nextSet.playTogether(owner.owner.textAnimators3);
        nextSet.setDuration(50);
        nextSet.addListener(new ChainStep3Listener(this));
        nextSet.start();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
