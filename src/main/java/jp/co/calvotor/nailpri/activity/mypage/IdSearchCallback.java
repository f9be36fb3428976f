/*
 * Handles the result of a user-name lookup started by the search fragment's ID button. An error,
 * an empty result, or a found user whose lock flag is 1 plays sound 9 and shows a message dialog.
 * Otherwise it stores the user name under "myPageUserId" and navigates from "home_search" to
 * "mypage". Every path past the activity check makes the fragment interactive again.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.os.Bundle;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class IdSearchCallback extends FindCallback {
	final HomeSearchFragment searchFragment;

	IdSearchCallback(HomeSearchFragment fragment) {
		searchFragment = fragment;
	}

	/**
	 * Besides showing the dialog, it undoes the lookup's lock by restoring interaction and
	 * clearing any click block with a zero-length block.
	 */
	private void showErrorMessage(String message) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle b = new Bundle();
		b.putSerializable("intent_message_string", message);
		b.putBoolean("intent_is_sound", false);
		dialog.setArguments(b);
		dialog.show(searchFragment.getFragmentManager(), "");

		searchFragment.setInteractive(true);
		searchFragment.blockClicksFor(0L);
	}

	@Override
	public void done(List results, NCMBException exception) {
		TopActivity act = (TopActivity) searchFragment.getActivity();
		// A detached fragment has no activity, so the result is dropped.
		if (act == null)
			return;

		if (exception != null) {
			searchFragment.soundPlayer.playSound(9);

			showErrorMessage(searchFragment.getString(R.string.dialog_connecting_error));
		} else {
			if (results.isEmpty()) {
				searchFragment.soundPlayer.playSound(9);

				showErrorMessage(searchFragment.getString(R.string.id_search_no_user));
			} else {
				// Only the first match is used.
				User user = new User((NCMBUser) results.get(0));

				// A locked user gets the same "no user" message as a missing one.
				if (user.getLockFlg() == 1) {
					searchFragment.soundPlayer.playSound(9);

					showErrorMessage(searchFragment.getString(R.string.id_search_no_user));
				} else {
					searchFragment.soundPlayer.playSound(5);
					
					Context context = act.getApplicationContext();
					PrefsHelper.putString(context, "myPageUserId", user.getUserName());

					act.navigate("home_search", "mypage");

					searchFragment.setInteractive(true);
				}
			}
		}
	}

}
