/*
 * Runs when fukidashi2Image2 has faded in and fades fukidashi2Image1 from transparent to opaque
 * over 250 ms. When that ends, FadeOutSmallNextListener starts the fade-out half by hiding
 * fukidashi2Image3.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInSmallNextListener implements Animation.AnimationListener{

    final FadeInSmallListener parent;

    FadeInSmallNextListener(FadeInSmallListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is reached through FadeInSmallListener, one parent above this link.
        AlphaAnimation animation1 = parent.host.createFadeAnimation(0f, 1f, 250, new FadeOutSmallNextListener(this));
        parent.host.fukidashi2Image1.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
