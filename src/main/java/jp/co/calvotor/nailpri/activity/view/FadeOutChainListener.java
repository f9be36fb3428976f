/*
 * After animeNail3 fades out, fades animeNail4 from alpha 1 to 0 over 300 ms, keeping it
 * transparent afterwards, and hands off to FadeOutSecondListener for animeNail5.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutChainListener implements Animation.AnimationListener {

    final FadeOutListener owner;

    FadeOutChainListener(FadeOutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation fadeOut2 = new AlphaAnimation(1.0f, 0.0f);
        fadeOut2.setDuration(300);
        fadeOut2.setFillAfter(true);
        fadeOut2.setAnimationListener(new FadeOutSecondListener(this));
        // Four hops reach the view: FadeOutListener, FadeInChainListener, FadeInListener, then the
        // NailDecorationView.
        this.owner.owner.owner.owner.animeNail4.setAnimation(fadeOut2);
    }
}
