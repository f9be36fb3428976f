/*
 * Posted 500 ms after the sheet slide-in; shows the button group first so the button slide that
 * follows is visible.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class SheetShowRunnable implements Runnable {

    final SheetView owner;

    SheetShowRunnable(SheetView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.buttonBaseLayout.setVisibility(View.VISIBLE);
        this.owner.slideButtons();
    }
}
