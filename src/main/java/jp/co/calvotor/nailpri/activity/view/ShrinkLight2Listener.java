/*
 * When the animation it watches ends, shrinks lightImage2 from full size to 1% about its centre
 * over 800 ms, easing out. It then hands control to ShrinkLight2DoneListener, which calls
 * scaleInLightTwo again.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ShrinkLight2Listener implements Animation.AnimationListener {
    final HomeAnimationFragment owner;

    ShrinkLight2Listener(HomeAnimationFragment outer) {
        this.owner = outer;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot is half the width and height in pixels after integer division: a 41 px wide
        // light pivots at x 20.
        ScaleAnimation shrinkLight2Anim = new ScaleAnimation(1f, 0.01f, 1f, 0.01f,
                owner.lightImage2.getWidth() / 2, owner.lightImage2.getHeight() / 2);
        shrinkLight2Anim.setDuration(800);
        shrinkLight2Anim.setInterpolator(new DecelerateInterpolator());
        shrinkLight2Anim.setAnimationListener(new ShrinkLight2DoneListener(this));

        owner.lightImage2.setAnimation(shrinkLight2Anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
