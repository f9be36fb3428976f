/*
 * When run, makes lightImage2 visible before scaling it in, so the scale-in is not played on a
 * hidden view.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class ShowLight2Runnable implements Runnable {
    final HomeAnimationFragment owner;

    ShowLight2Runnable(HomeAnimationFragment outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.lightImage2.setVisibility(View.VISIBLE);
        owner.scaleInLightTwo();
    }
}
