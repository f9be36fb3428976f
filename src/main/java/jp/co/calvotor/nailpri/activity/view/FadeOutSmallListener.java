/*
 * Runs after fukidashi2Image3 has faded out and fades fukidashi2Image2 from opaque to transparent
 * over 250 ms. FadeOutSmallInnerListener then takes fukidashi2Image1 out.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSmallListener implements Animation.AnimationListener{

    final FadeOutSmallNextListener parent;

    FadeOutSmallListener(FadeOutSmallNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Three parent hops lead to the fragment: FadeOutSmallNext, then FadeInSmallNext, then
        // FadeInSmall.
        AlphaAnimation animation1 = parent.parent.parent.host.createFadeAnimation(1f, 0f, 250, new FadeOutSmallInnerListener(this));
        parent.parent.parent.host.fukidashi2Image2.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
