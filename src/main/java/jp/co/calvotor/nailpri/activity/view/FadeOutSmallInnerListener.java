/*
 * Last fade of the fukidashi2 sequence: after fukidashi2Image2 has faded out, fukidashi2Image1
 * fades from 1 to 0 over 250 ms. CompleteAfterFadeListener then calls fadeInFukidashi2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSmallInnerListener implements Animation.AnimationListener{

    final FadeOutSmallListener parent;

    FadeOutSmallInnerListener(FadeOutSmallListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Four parent hops reach the fragment that holds the image: FadeOutSmall,
        // FadeOutSmallNext, FadeInSmallNext, then FadeInSmall.
        AlphaAnimation animation1 = parent.parent.parent.parent.host.createFadeAnimation(1f, 0f, 250, new CompleteAfterFadeListener(this));
        parent.parent.parent.parent.host.fukidashi2Image1.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
