/*
 * Second step of the heart2 sequence, run when heart2Image2 finishes fading in. It fades
 * heart2Image3 from transparent to opaque over 400 ms, and its end goes to FadeOutNextListener,
 * which starts fading the images out.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInNextListener implements Animation.AnimationListener{

    final FadeInTopListener parent;

    FadeInNextListener(FadeInTopListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is reached through FadeInTopListener, the link that created this one.
        AlphaAnimation animation1 = parent.host.createFadeAnimation(0f, 1f, 400, new FadeOutNextListener(this));
        parent.host.heart2Image3.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
