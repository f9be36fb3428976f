/*
 * When the announcement dialog's close button is clicked, it hides the dialog and closes the
 * password screen. Clicks on any other view are ignored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class SignupDialogCloseListener implements View.OnClickListener {
	final PasswordChangeFragment fragment;

	SignupDialogCloseListener(final PasswordChangeFragment fragment){
		this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {
        if (v == null) return;

        int id = v.getId();
        if(id == fragment.closeButton.getId()) {
            fragment.soundManager.playSound(11);
            fragment.hideDialog();
            fragment.close();
        }
    }

}
