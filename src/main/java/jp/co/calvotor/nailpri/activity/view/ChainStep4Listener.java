package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;

class ChainStep4Listener implements Animator.AnimatorListener {
    final ChainStep3Listener owner;

    ChainStep4Listener(ChainStep3Listener outer) {
        this.owner = outer;
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationEnd(Animator animation) {
        // Calls playTextAnimationSet again once the fourth group ends; four owner hops reach the
        // fragment.
        owner.owner.owner.owner.playTextAnimationSet();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {}
}
