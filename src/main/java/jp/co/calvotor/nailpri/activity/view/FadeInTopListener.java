/*
 * Opens the heart2 sequence with a 400 ms fade-in of heart2Image2. Then heart2Image3 fades in,
 * heart2Image1, 2 and 3 fade out one after another, and ResetAfterFadeListener finally calls
 * fadeInHeart2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInTopListener implements Animation.AnimationListener{

    final HomeAnimationFragment host;

    FadeInTopListener(HomeAnimationFragment host) {
        this.host = host;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha runs from 0 to 1 here; the three fade-out links that follow use 1 to 0 with the
        // same 400 ms.
        AlphaAnimation animation1 = host.createFadeAnimation(0f, 1f, 400, new FadeInNextListener(this));
        host.heart2Image2.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
