/*
 * Turns the keyboard's Done action on the login form into a login-button click. It hides the soft
 * keyboard and passes the owner's loginButton to the owner's shared click listener, so both paths
 * run the same login code.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import jp.co.calvotor.nailpri.util.Logger;

class AccountEditorActionListener implements OnEditorActionListener {
	final LoginFragment owner;

	AccountEditorActionListener(LoginFragment owner){
		this.owner = owner;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Logger.logWarning(LoginFragment.TAG, "[editorActionListener - onEditorAction] actionId : " + actionId + " KeyEvent : " + event);
		boolean returnVal = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager inputMgr = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
			owner.clickListener.onClick(owner.loginButton);
			// Returning true consumes the Done action. Any other action id returns false, so the
			// editor's default handling proceeds.
			returnVal = true;
		}
		return returnVal;
	}
}
