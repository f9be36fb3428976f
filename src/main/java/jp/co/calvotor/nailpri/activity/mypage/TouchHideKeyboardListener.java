/*
 * Hides the soft keyboard whenever the scroll view is touched, getting the input method manager
 * from the fragment's activity. It returns false so the touch still reaches scrolling and any
 * other handling.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TouchHideKeyboardListener implements View.OnTouchListener {
	final HomeSearchFragment searchFragment;
	
	TouchHideKeyboardListener(HomeSearchFragment fragment) {
		searchFragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) searchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);                    
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		return false;
	}

}
