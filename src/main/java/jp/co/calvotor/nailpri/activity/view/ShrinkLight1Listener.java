/*
 * When the animation it watches ends, shrinks lightImage1 from full size to 1% about its centre
 * over 800 ms, easing out. It then hands control to ShrinkLight1DoneListener, which calls
 * scaleInLightOne again.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ShrinkLight1Listener implements Animation.AnimationListener {
    final HomeAnimationFragment owner;

    ShrinkLight1Listener(HomeAnimationFragment outer) {
        this.owner = outer;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot is half the width and height in pixels after integer division: a 41 px wide
        // light pivots at x 20.
        ScaleAnimation shrinkLight1Anim = new ScaleAnimation(1f, 0.01f, 1f, 0.01f,
                owner.lightImage1.getWidth() / 2, owner.lightImage1.getHeight() / 2);
        shrinkLight1Anim.setDuration(800);
        shrinkLight1Anim.setInterpolator(new DecelerateInterpolator());
        shrinkLight1Anim.setAnimationListener(new ShrinkLight1DoneListener(this));

        owner.lightImage1.setAnimation(shrinkLight1Anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
