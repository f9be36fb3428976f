/*
 * Runs once the textAnimators3 group ends. It plays textAnimators4 together for 50 ms, then hands
 * off to ChainStep4Listener, which calls playTextAnimationSet.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;
import android.animation.AnimatorSet;

class ChainStep3Listener implements Animator.AnimatorListener {
    final ChainStep2Listener owner;

    ChainStep3Listener(ChainStep2Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        AnimatorSet nextSet = new AnimatorSet();
        // Three owner hops, through ChainStep2Listener and ChainStep1Listener, reach the fragment.
        nextSet.playTogether(owner.owner.owner.textAnimators4);
        nextSet.setDuration(50);
        nextSet.addListener(new ChainStep4Listener(this));
        nextSet.start();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
