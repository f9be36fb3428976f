/*
 * Handles clicks on the password reset screen, and every click first hides the soft keyboard. Send
 * trims and lowercases both mail fields. It then shows an error for empty or differing entries, or
 * asks the cloud user service to send a reset mail to that address. Back closes the screen.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

class PasswordResetClickListener implements View.OnClickListener {

	final PasswordChangeFragment fragment;

	PasswordResetClickListener(final PasswordChangeFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		final InputMethodManager inputMethodManager =
				(InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if( v == null ) return;

		int id = v.getId();

		if(id == fragment.sendButton.getId()) {
			//-----------------------------------------------
			// メールアドレスの取得 ここから

			String mail1 = ((EditText)(fragment.rootView.findViewById(R.id.editmailaddress1))).getText().toString().trim();
			String mail2 = ((EditText)(fragment.rootView.findViewById(R.id.editmailaddress2))).getText().toString().trim();
			// Both the comparison and the reset request use the trimmed, lowercased text, so
			// entries that differ only in letter case or surrounding spaces count as equal.
			mail1 = mail1.toLowerCase();
			mail2 = mail2.toLowerCase();
			if (mail1.length() == 0 || mail2.length() == 0) {
				fragment.soundManager.playSound(9);
				fragment.showMessage2("メールアドレスを入力してください");
				return;
			}
			if (!mail1.equals(mail2)) {
				fragment.soundManager.playSound(9);
				fragment.showMessage2("メールアドレスが一致しません");
			} else {
				if (mail1.equals(mail2)) {
					// The request runs in the background, and MailRegisterCallback, which is given
					// this listener, handles the result.
					NCMBUser.requestPasswordResetInBackground(mail1,new MailRegisterCallback(this));
				}
			}

		} else if(id == fragment.backImage.getId()) {
			fragment.soundManager.playSound(4);
			fragment.close();

		}
	}

}
