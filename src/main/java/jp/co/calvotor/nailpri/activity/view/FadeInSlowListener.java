/*
 * Opens the diamond sequence: when its animation ends, diamondImage2 fades in over 250 ms. The
 * chain goes on with diamondImage1 fading in, then diamondImage3, 2 and 1 fading out, and ends in
 * fadeInDiamonds.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInSlowListener implements Animation.AnimationListener{

    /**
     * Every later link in the chain reaches the fragment through this field by way of its parent
     * fields.
     */
    final HomeAnimationFragment host;

    FadeInSlowListener(HomeAnimationFragment host) {
        this.host = host;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation animation1 = host.createFadeAnimation(0f, 1f, 250, new FadeInSlowNextListener(this));
        host.diamondImage2.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
