/*
 * Last fade of the diamond sequence: after diamondImage2 has faded out, diamondImage1 fades from
 * opaque to transparent over 250 ms. RefreshAfterFadeListener then calls fadeInDiamonds.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSlowInnerListener implements Animation.AnimationListener{

    final FadeOutSlowListener parent;

    FadeOutSlowInnerListener(FadeOutSlowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Four parent hops lead to the fragment: FadeOutSlow, FadeOutSlowNext, FadeInSlowNext,
        // then FadeInSlow.
        AlphaAnimation animation1 = parent.parent.parent.parent.host.createFadeAnimation(1f, 0f, 250, new RefreshAfterFadeListener(this));
        parent.parent.parent.parent.host.diamondImage1.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
