/*
 * Runs after star1Image finishes its zoom-out and calls the fragment's scaleInStar1. It reaches
 * the fragment through the ZoomOutListener that created it.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ZoomOutEndListener implements Animation.AnimationListener {

    final ZoomOutListener parent;

    ZoomOutEndListener(ZoomOutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.host.scaleInStar1();
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
