/*
 * Turns the heart2 sequence from fading in to fading out. After heart2Image3 finishes appearing,
 * heart2Image1 fades from 1 to 0 over 400 ms, then FadeOutHeaderListener takes heart2Image2 out.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutNextListener implements Animation.AnimationListener{

    final FadeInNextListener parent;

    FadeOutNextListener(FadeInNextListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is reached via FadeInNextListener and then FadeInTopListener.
        AlphaAnimation animation1 = parent.parent.host.createFadeAnimation(1f, 0f, 400, new FadeOutHeaderListener(this));
        parent.parent.host.heart2Image1.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
