/*
 * Closing link of the bannerTop sequence: when bannerTop2Image finishes fading out, control
 * returns to the fragment's fadeInBanner.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class FinishAfterFadeListener implements Animation.AnimationListener{

    final FadeOutMediumNextListener parent;

    FinishAfterFadeListener(FadeOutMediumNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Three parent hops reach the fragment: FadeOutMediumNext, FadeOutMedium, then
        // FadeInMedium.
        parent.parent.parent.host.fadeInBanner();
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
