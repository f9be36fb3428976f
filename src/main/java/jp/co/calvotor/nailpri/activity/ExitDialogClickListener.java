/*
 * Dialog button handler that opens the store listing for a fixed package id and then closes the
 * splash activity.
 */
package jp.co.calvotor.nailpri.activity;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    ExitDialogClickListener(SplashActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // storeへ
        activity.openMarket("com.sega.nailpuri");

        // finish
        try {
            // Blocks the calling thread for one second before finishing; an interrupt is ignored
            // and finish still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        activity.finish();
    }
}
