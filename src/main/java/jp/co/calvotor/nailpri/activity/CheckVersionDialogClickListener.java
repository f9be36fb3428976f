/*
 * Dialog button handler for the splash screen: whichever button is pressed, it stores 1 under
 * "flagCheckVersion" in preferences and does nothing else.
 */
package jp.co.calvotor.nailpri.activity;

import android.content.DialogInterface;

import jp.co.calvotor.nailpri.util.PrefsHelper;

class CheckVersionDialogClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    CheckVersionDialogClickListener(SplashActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putInt(activity.getApplicationContext(), "flagCheckVersion", 1);
    }

}
