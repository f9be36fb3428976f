/*
 * Closing link of the diamond sequence: when diamondImage1 finishes fading out, control returns to
 * the fragment's fadeInDiamonds.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class RefreshAfterFadeListener implements Animation.AnimationListener{

    final FadeOutSlowInnerListener parent;

    RefreshAfterFadeListener(FadeOutSlowInnerListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Five parent hops reach the fragment: FadeOutSlowInner, FadeOutSlow, FadeOutSlowNext,
        // FadeInSlowNext, then FadeInSlow.
        parent.parent.parent.parent.parent.host.fadeInDiamonds();
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
