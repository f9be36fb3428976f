/*
 * Handles the close and print buttons of the download overlay. Close hides the overlays. Print
 * hides them, dismisses the whole detail dialog and sends the activity to the print selection
 * screen.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.activity.TopActivity;

class PrintDialogClickListener implements View.OnClickListener {

    final SheetDetailDialog dialog;

    PrintDialogClickListener(SheetDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == dialog.closeButton2.getId()) {
            	dialog.tracker.playSound(14);
            	dialog.hideDialogs();
            }

            if (view.getId() == dialog.printButton.getId()) {
            	dialog.hideDialogs();
            	dialog.self.dismiss();
            	dialog.tracker.playSound(5);
            	// The mode is set before navigate is called, so it is already in place when the
            	// print selection screen opens.
            	PrintSelectFragment.pendingMode = 1;
            	TopActivity activity = (TopActivity)dialog.self.getActivity();
            	activity.navigate("home", "print_select");
            }
        }
    }
}
