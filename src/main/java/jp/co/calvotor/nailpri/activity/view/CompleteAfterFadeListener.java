/*
 * Closing link of the fukidashi2 fade sequence: when fukidashi2Image1 finishes fading out, control
 * returns to the fragment's fadeInFukidashi2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class CompleteAfterFadeListener implements Animation.AnimationListener{

    final FadeOutSmallInnerListener parent;

    CompleteAfterFadeListener(FadeOutSmallInnerListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Five parent hops reach the fragment: FadeOutSmallInner, FadeOutSmall, FadeOutSmallNext,
        // FadeInSmallNext, then FadeInSmall.
        parent.parent.parent.parent.parent.host.fadeInFukidashi2();
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
