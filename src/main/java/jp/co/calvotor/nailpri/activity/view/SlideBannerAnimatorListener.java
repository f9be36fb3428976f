/*
 * Brackets each banner slide animation. While it runs, touchPassThrough is set and the prev and
 * next buttons are hidden. When it ends, both are restored and the next automatic slide is
 * scheduled on autoSlideHandler.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;
import android.view.View;

class SlideBannerAnimatorListener implements Animator.AnimatorListener {

    final SlideBannerView owner;

    SlideBannerAnimatorListener(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // AutoAdvanceTask checks this flag and skips its slideTo call while it is true.
        owner.touchPassThrough = true;
        owner.prevButton.setVisibility(View.INVISIBLE);
        owner.nextButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.touchPassThrough = false;
        owner.prevButton.setVisibility(View.VISIBLE);
        owner.nextButton.setVisibility(View.VISIBLE);
        //Slide again, 3 sec later.
        owner.autoSlideHandler.postDelayed(new SlideBannerResumeTask(this), 3000);
    }

    /**
     * Cancel does nothing here. Animator.cancel also calls onAnimationEnd, so a cancelled slide
     * still restores the buttons and schedules the resume.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
