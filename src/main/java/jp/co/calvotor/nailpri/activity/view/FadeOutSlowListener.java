/*
 * Runs once diamondImage3 has faded out and fades diamondImage2 from 1 to 0 alpha over 250 ms. Its
 * end goes to FadeOutSlowInnerListener, which fades diamondImage1.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSlowListener implements Animation.AnimationListener{

    final FadeOutSlowNextListener parent;

    FadeOutSlowListener(FadeOutSlowNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Three parent hops reach the fragment: FadeOutSlowNext, FadeInSlowNext, then FadeInSlow.
        // Each link stores only the link directly before it.
        AlphaAnimation animation1 = parent.parent.parent.host.createFadeAnimation(1f, 0f, 250, new FadeOutSlowInnerListener(this));
        parent.parent.parent.host.diamondImage2.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
