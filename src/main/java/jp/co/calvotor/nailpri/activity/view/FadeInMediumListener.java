/*
 * Opens the bannerTop fade sequence. When the animation it listens to ends, bannerTop2Image fades
 * in over 500 ms. FadeOutMediumListener then fades bannerTop1Image out, FadeOutMediumNextListener
 * fades bannerTop2Image out, and FinishAfterFadeListener calls fadeInBanner.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInMediumListener implements Animation.AnimationListener{

    final HomeAnimationFragment host;

    FadeInMediumListener(HomeAnimationFragment host) {
        this.host = host;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation animation1 = host.createFadeAnimation(0f, 1f, 500, new FadeOutMediumListener(this));
        // Passing this listener as parent is how every later link reaches the fragment.
        host.bannerTop2Image.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
