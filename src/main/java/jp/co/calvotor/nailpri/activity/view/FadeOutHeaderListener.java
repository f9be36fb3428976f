/*
 * Runs when heart2Image1 has faded out and fades heart2Image2 from 1 to 0 alpha over 400 ms. Its
 * end goes to FadeOutFooterListener for the final heart2Image3 fade.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutHeaderListener implements Animation.AnimationListener{

    final FadeOutNextListener parent;

    FadeOutHeaderListener(FadeOutNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Three parent hops lead to the fragment: FadeOutNext, then FadeInNext, then FadeInTop.
        AlphaAnimation animation1 = parent.parent.parent.host.createFadeAnimation(1f, 0f, 400, new FadeOutFooterListener(this));
        parent.parent.parent.host.heart2Image2.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
