/*
 * Hides the soft keyboard when the watched view loses focus, asking the input method manager of
 * the fragment's activity to close input for that view's window.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusHideKeyboardListener implements View.OnFocusChangeListener {
	final HomeSearchFragment searchFragment;
	
	FocusHideKeyboardListener(HomeSearchFragment fragment) {
		searchFragment = fragment;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing here, so the keyboard opens the usual way.
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) searchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);                    
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

}
