/*
 * After bannerTop1Image has faded out, fades bannerTop2Image from opaque to transparent over 500
 * ms. FinishAfterFadeListener then calls fadeInBanner, which closes the bannerTop sequence.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutMediumNextListener implements Animation.AnimationListener{

    final FadeOutMediumListener parent;

    FadeOutMediumNextListener(FadeOutMediumListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Two parent hops, FadeOutMedium then FadeInMedium, reach the fragment that owns both
        // banner images.
        AlphaAnimation animation1 = parent.parent.host.createFadeAnimation(1f, 0f, 500, new FinishAfterFadeListener(this));
        parent.parent.host.bannerTop2Image.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
