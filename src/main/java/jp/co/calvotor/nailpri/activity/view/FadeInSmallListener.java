/*
 * Opens the fukidashi2 sequence: when its animation ends, fukidashi2Image2 fades in over 250 ms.
 * Then fukidashi2Image1 fades in, images 3, 2 and 1 fade out in turn, and
 * CompleteAfterFadeListener calls fadeInFukidashi2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInSmallListener implements Animation.AnimationListener{

    final HomeAnimationFragment host;

    FadeInSmallListener(HomeAnimationFragment host) {
        this.host = host;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Passing this listener as parent lets each following link find the fragment.
        AlphaAnimation animation1 = host.createFadeAnimation(0f, 1f, 250, new FadeInSmallNextListener(this));
        host.fukidashi2Image2.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
