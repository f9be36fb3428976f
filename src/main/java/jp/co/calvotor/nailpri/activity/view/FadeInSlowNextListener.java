/*
 * Runs when diamondImage2 finishes fading in and fades diamondImage1 from 0 to 1 alpha over 250
 * ms. Its end listener, FadeOutSlowNextListener, turns the sequence around by fading diamondImage3
 * out.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInSlowNextListener implements Animation.AnimationListener{

    final FadeInSlowListener parent;

    FadeInSlowNextListener(FadeInSlowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // One parent hop reaches FadeInSlowListener, which holds the fragment.
        AlphaAnimation animation1 = parent.host.createFadeAnimation(0f, 1f, 250, new FadeOutSlowNextListener(this));
        parent.host.diamondImage1.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
