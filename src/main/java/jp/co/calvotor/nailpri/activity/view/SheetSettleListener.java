/*
 * Listener carried only by SheetView's bottom-button slide; when that slide ends it calls
 * onSheetSettled, so the hook runs once per slideButtons call.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class SheetSettleListener implements Animation.AnimationListener {

    final SheetView owner;

    SheetSettleListener(SheetView owner) {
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
        this.owner.onSheetSettled();
    }
}
