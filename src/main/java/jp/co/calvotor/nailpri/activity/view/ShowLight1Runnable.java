/*
 * When run, makes lightImage1 visible before scaling it in, so the scale-in is not played on a
 * hidden view.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class ShowLight1Runnable implements Runnable {
    final HomeAnimationFragment owner;

    ShowLight1Runnable(HomeAnimationFragment outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.lightImage1.setVisibility(View.VISIBLE);
        owner.scaleInLightOne();
    }
}
