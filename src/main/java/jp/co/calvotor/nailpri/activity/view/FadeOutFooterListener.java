/*
 * Last fade of the heart2 sequence: once heart2Image2 has faded out, heart2Image3 goes from opaque
 * to transparent over 400 ms. ResetAfterFadeListener then calls fadeInHeart2 on the fragment.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutFooterListener implements Animation.AnimationListener{

    final FadeOutHeaderListener parent;

    FadeOutFooterListener(FadeOutHeaderListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Four parent hops reach FadeInTopListener's host: FadeOutHeader, FadeOutNext, FadeInNext,
        // then FadeInTop.
        AlphaAnimation animation1 = parent.parent.parent.parent.host.createFadeAnimation(1f, 0f, 400, new ResetAfterFadeListener(this));
        parent.parent.parent.parent.host.heart2Image3.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
