/*
 * When the animation it watches ends, shrinks star2Image from full size to 1% about its centre
 * over 700 ms, easing out. It then hands control to ShrinkStar2DoneListener, which calls
 * scaleInStar2 again.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ShrinkStar2Listener implements Animation.AnimationListener {

    final HomeAnimationFragment owner;

    ShrinkStar2Listener(HomeAnimationFragment outer) {
        this.owner = outer;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot is half the width and height in pixels after integer division: a 33 px wide
        // star pivots at x 16.
        ScaleAnimation shrinkStar2Anim = new ScaleAnimation(1f, 0.01f, 1f, 0.01f,
                owner.star2Image.getWidth() / 2, owner.star2Image.getHeight() / 2);
        shrinkStar2Anim.setDuration(700);
        shrinkStar2Anim.setInterpolator(new DecelerateInterpolator());
        shrinkStar2Anim.setAnimationListener(new ShrinkStar2DoneListener(this));

        owner.star2Image.setAnimation(shrinkStar2Anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
