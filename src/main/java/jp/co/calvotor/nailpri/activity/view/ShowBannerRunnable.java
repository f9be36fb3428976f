/*
 * When run, makes the owner's btnNailBaseLayout visible and then calls slideButtons, the same
 * reveal-then-slide order SheetShowRunnable uses.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class ShowBannerRunnable implements Runnable {

    final NailDecorationView owner;

    ShowBannerRunnable(NailDecorationView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.btnNailBaseLayout.setVisibility(View.VISIBLE);
        this.owner.slideButtons();
    }
}
