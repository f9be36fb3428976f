/*
 * Waits for one animation to end, then starts six further NailDecorationView animations in a
 * single callback.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ListSettleListener implements Animation.AnimationListener{

   final NailDecorationView owner;
   ListSettleListener(NailDecorationView owner) {
       this.owner = owner;
   }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // All six are started back to back in this one callback, so they begin together. Start and
        // repeat events do nothing.
        owner.startNail1Pulse();
        owner.startNail2Pulse();
        owner.startNail3Fade();
        owner.startNail6Rotation();
        owner.startNail7Spin();
        owner.startBtnSlide();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
