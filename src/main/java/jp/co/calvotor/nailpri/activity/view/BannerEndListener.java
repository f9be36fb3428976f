/*
 * Animation listener for NailDecorationView that does nothing on start or repeat and, when the
 * animation ends, calls the owner's onAnimationDone.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class BannerEndListener implements Animation.AnimationListener {

    final NailDecorationView owner;

    BannerEndListener(NailDecorationView owner) {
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
        this.owner.onAnimationDone();
    }
}
