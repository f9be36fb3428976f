/*
 * Link in a fade chain on NailDecorationView: when the animation it is attached to ends, fades
 * animeNail4 from alpha 0 to 1 over 400 ms and attaches FadeInChainListener, which continues with
 * animeNail5.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener {

    final NailDecorationView owner;

    FadeInListener(NailDecorationView owner) {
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
        AlphaAnimation fadeIn2 = new AlphaAnimation(0.0f, 1.0f);
        fadeIn2.setDuration(400);
        // Holding the final frame keeps animeNail4 fully opaque after the fade ends.
        fadeIn2.setFillAfter(true);
        fadeIn2.setAnimationListener(new FadeInChainListener(this));
        this.owner.animeNail4.setAnimation(fadeIn2);
    }
}
