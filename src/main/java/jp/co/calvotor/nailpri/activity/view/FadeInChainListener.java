/*
 * Next link of the NailDecorationView fade chain: once animeNail4's fade-in ends, fades animeNail5
 * in over 400 ms and hands off to FadeOutListener, which begins the fade-out half.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInChainListener implements Animation.AnimationListener {

    final FadeInListener owner;

    FadeInChainListener(FadeInListener owner) {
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
        AlphaAnimation fadeIn3 = new AlphaAnimation(0.0f, 1.0f);
        fadeIn3.setDuration(400);
        fadeIn3.setFillAfter(true);
        fadeIn3.setAnimationListener(new FadeOutListener(this));
        // owner.owner walks back through FadeInListener to the NailDecorationView; each link keeps
        // only its predecessor, so construction order fixes these paths.
        this.owner.owner.animeNail5.setAnimation(fadeIn3);
    }
}
