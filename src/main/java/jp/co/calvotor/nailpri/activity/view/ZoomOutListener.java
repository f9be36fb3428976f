/*
 * When its animation ends, shrinks star1Image to 1% of its size over 800 ms, slowing toward the
 * end, then hands off to ZoomOutEndListener, which calls scaleInStar1.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ZoomOutListener implements Animation.AnimationListener {

    final HomeAnimationFragment host;

    ZoomOutListener(HomeAnimationFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot is the image centre in pixels. Integer division truncates, so a 101 px wide
        // image pivots at x 50.
        ScaleAnimation animation1 = new ScaleAnimation(1f, .01f, 1f, .01f, host.star1Image.getWidth() / 2, host.star1Image.getHeight() / 2);
        animation1.setDuration(800);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setAnimationListener(new ZoomOutEndListener(this));
        host.star1Image.setAnimation(animation1);
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
