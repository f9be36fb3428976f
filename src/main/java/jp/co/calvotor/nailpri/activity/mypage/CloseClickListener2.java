/*
 * Plays a sound and dismisses the owning dialog when tapped, but only while the dialog's clickable
 * flag is set.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {

	final CloseDialogFragment dialog;
	
	CloseClickListener2(CloseDialogFragment d) {
		this.dialog = d;
	}
	
    @Override
    public void onClick(View view) {
		if (dialog.clickable) {
			dialog.tracker.playSound(11);
	    
			dialog.dismiss();
		}
    }
}
