/*
 * Handles the close, search and ID search buttons of the search fragment, told apart by view id
 * after the keyboard is hidden. Close plays sound 11 and reports back with false. Search disables
 * its button for one second, plays sound 17 and runs performSearch. ID search also disables its
 * button for one second, then either starts a user-name lookup answered by IdSearchCallback or
 * plays sound 9 and shows a validation dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calralix.cloud.mb.FindCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.NcmbUserService;

class SearchClickListener implements View.OnClickListener {
	final HomeSearchFragment searchFragment;

	SearchClickListener(HomeSearchFragment fragment) {
		searchFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) searchFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);                    
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		if (v == null)
			return;

		int btnId = v.getId();
		if (btnId == searchFragment.closeButton.getId()) {
			searchFragment.soundPlayer.playSound(11);

			searchFragment.notifyHostResult(false);
		} else if (btnId == searchFragment.searchButton.getId()) {
			searchFragment.searchButton.setEnabled(false);
			// The Handler is bound to the click thread's looper, so the button is enabled again on
			// that thread; a second tap within 1000 ms hits a disabled button.
			new Handler().postDelayed(new ReEnableSearchButtonRunnable(this), 1000L);
			
			searchFragment.soundPlayer.playSound(17);

			searchFragment.performSearch();
		} else if (btnId == searchFragment.idSearchButton.getId()) {
			searchFragment.idSearchButton.setEnabled(false);
			new Handler().postDelayed(new ReEnableIdSearchButtonRunnable(this), 1000L);
			
			String userName = searchFragment.idEditText.getText().toString();
			if (searchFragment.isValidId(userName)) {
				// Interaction is disabled only when a lookup actually starts; IdSearchCallback
				// turns it back on.
				searchFragment.setInteractive(false);
				
				NcmbUserService service = new NcmbUserService();
				FindCallback callback = new IdSearchCallback(searchFragment);
				service.findUserByName(callback, userName);
			} else {
				searchFragment.soundPlayer.playSound(9);
				
				ConfirmDialog dialog = new ConfirmDialog();
				Bundle b = new Bundle();
				b.putSerializable("intent_message_string", searchFragment.getString(R.string.id_search_validation));
				b.putBoolean("intent_is_sound", false);
				dialog.setArguments(b);
				dialog.show(searchFragment.getFragmentManager(), "");
			}
		}
	}

}
