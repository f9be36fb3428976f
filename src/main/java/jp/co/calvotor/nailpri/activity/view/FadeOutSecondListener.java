/*
 * After animeNail4 fades out, fades animeNail5 out over 300 ms with the transparent final frame
 * held, then FadeOutEndListener closes the chain.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSecondListener implements Animation.AnimationListener {

    final FadeOutChainListener owner;

    FadeOutSecondListener(FadeOutChainListener owner) {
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
        AlphaAnimation fadeOut3 = new AlphaAnimation(1.0f, 0.0f);
        fadeOut3.setDuration(300);
        fadeOut3.setFillAfter(true);
        fadeOut3.setAnimationListener(new FadeOutEndListener(this));
        // Five hops reach the view: FadeOutChainListener, FadeOutListener, FadeInChainListener,
        // FadeInListener, then the NailDecorationView.
        this.owner.owner.owner.owner.owner.animeNail5.setAnimation(fadeOut3);
    }
}
