/*
 * When animeNail5's fade-in ends, starts the fade-out half of the chain: animeNail3 goes from
 * alpha 1 to 0 over 300 ms, then FadeOutChainListener continues with animeNail4.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {

    final FadeInChainListener owner;

    FadeOutListener(FadeInChainListener owner) {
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
        AlphaAnimation fadeOut1 = new AlphaAnimation(1.0f, 0.0f);
        fadeOut1.setDuration(300);
        fadeOut1.setFillAfter(true);
        fadeOut1.setAnimationListener(new FadeOutChainListener(this));
        // Three owner hops: FadeInChainListener, FadeInListener, then the NailDecorationView.
        this.owner.owner.owner.animeNail3.setAnimation(fadeOut1);
    }
}
