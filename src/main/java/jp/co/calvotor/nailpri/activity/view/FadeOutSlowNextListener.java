/*
 * Turns the diamond sequence to fading out. After diamondImage1 has faded in, diamondImage3 fades
 * from opaque to transparent over 250 ms, then FadeOutSlowListener fades diamondImage2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSlowNextListener implements Animation.AnimationListener{

    final FadeInSlowNextListener parent;

    FadeOutSlowNextListener(FadeInSlowNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is reached via FadeInSlowNextListener and then FadeInSlowListener.
        AlphaAnimation animation1 = parent.parent.host.createFadeAnimation(1f, 0f, 250, new FadeOutSlowListener(this));
        parent.parent.host.diamondImage3.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
