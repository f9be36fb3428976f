/*
 * When the animation it watches ends, shrinks star3Image from full size to 1% about its centre
 * over 700 ms, easing out. It then hands control to ShrinkStar3DoneListener, which calls
 * scaleInStar3 again.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ShrinkStar3Listener implements Animation.AnimationListener {

    final HomeAnimationFragment owner;

    ShrinkStar3Listener(HomeAnimationFragment outer) {
        this.owner = outer;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot is half the width and height in pixels after integer division: a 33 px wide
        // star pivots at x 16.
        ScaleAnimation shrinkStar3Anim = new ScaleAnimation(1f, 0.01f, 1f, 0.01f,
                owner.star3Image.getWidth() / 2, owner.star3Image.getHeight() / 2);
        shrinkStar3Anim.setDuration(700);
        shrinkStar3Anim.setInterpolator(new DecelerateInterpolator());
        shrinkStar3Anim.setAnimationListener(new ShrinkStar3DoneListener(this));

        owner.star3Image.setAnimation(shrinkStar3Anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
