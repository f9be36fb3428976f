/*
 * Handles taps on the signup screen. It hides the keyboard, then ignores the tap while clicks are
 * blocked or a message dialog is showing. On the signup button it validates the two typed
 * addresses before asking NCMB to send an authentication mail. The button is disabled while a
 * request is in flight; validation failures re-enable it at once, and SignupMailCallback
 * re-enables it when the request finishes.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

class SignupClickListener implements View.OnClickListener {
    final SignupFragment screen;

    SignupClickListener(SignupFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
    	((InputMethodManager)screen.getActivity().getSystemService(
    			Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
    					v.getWindowToken(), 0);
    	if (! screen.isClickAllowed()) {
            return;
        }
    	// Taps are dropped while the latest error dialog is still shown.
    	if (screen.messageDialog != null &&
    			screen.messageDialog.isShown()) {
    		return;
    	}
    	if (v == null) {
            return;
        }
    	int id = v.getId();
    	if (id == screen.signupButton.getId()) {
    		screen.signupButton.setEnabled(false);
    		
    	    EditText editText = (EditText)screen.rootView.findViewById(R.id.editmailaddress1);
    		String nowMailAddress = editText.getText().toString().trim().toLowerCase();
    		
    		EditText editText2 = (EditText)screen.rootView.findViewById(R.id.editmailaddress2);
    		String nowMailAddress2 = editText2.getText().toString().trim().toLowerCase();

    		// The empty check runs before the match check, so two blank fields get the
    		// missing-address message rather than passing as equal.
    		if((nowMailAddress.length() == 0) || (nowMailAddress2.length() == 0)) {
    			screen.signupButton.setEnabled(true);
    			screen.sound.playSound(9);
    			screen.showMessage3("メールアドレスを入力してください");
    			
    		} else if(! nowMailAddress.equals(nowMailAddress2) ) {
    			screen.signupButton.setEnabled(true);
    			screen.sound.playSound(9);
    			screen.showMessage3("メールアドレスが一致しません");
    			
    		}else if(nowMailAddress.equals(nowMailAddress2)) {
    			//メール送信
    			NCMBUser.requestAuthenticationMailInBackground(nowMailAddress, new SignupMailCallback(this) );

    		}
	    } else if (id == screen.backImage.getId()) {
	        // Back closes the screen. The background layout matches no branch, so tapping it only
	        // hides the keyboard.
	        screen.close();
	    }
    }
}
