/*
 * Turns the fukidashi2 sequence to fading out. Once fukidashi2Image1 has faded in,
 * fukidashi2Image3 fades from 1 to 0 alpha over 250 ms, and FadeOutSmallListener follows with
 * fukidashi2Image2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSmallNextListener implements Animation.AnimationListener{

    final FadeInSmallNextListener parent;

    FadeOutSmallNextListener(FadeInSmallNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is reached via FadeInSmallNextListener and then FadeInSmallListener.
        AlphaAnimation animation1 = parent.parent.host.createFadeAnimation(1f, 0f, 250, new FadeOutSmallListener(this));
        parent.parent.host.fukidashi2Image3.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
