/*
 * Closing link of the heart2 sequence: when heart2Image3 finishes fading out, control returns to
 * the fragment's fadeInHeart2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ResetAfterFadeListener implements Animation.AnimationListener{

    final FadeOutFooterListener parent;

    ResetAfterFadeListener(FadeOutFooterListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Five parent hops reach the fragment: FadeOutFooter, FadeOutHeader, FadeOutNext,
        // FadeInNext, then FadeInTop.
        parent.parent.parent.parent.parent.host.fadeInHeart2();
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
