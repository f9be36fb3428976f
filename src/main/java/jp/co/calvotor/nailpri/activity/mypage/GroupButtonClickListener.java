/*
 * Handles a tap on any group button of the search fragment: it plays sound 10 and flips that
 * button's selected state through the fragment's toggleButton.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.util.GroupButton;

class GroupButtonClickListener implements View.OnClickListener {
	final HomeSearchFragment searchFragment;

	GroupButtonClickListener(HomeSearchFragment fragment) {
		searchFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		searchFragment.soundPlayer.playSound(10);
		searchFragment.toggleButton((GroupButton) v);
	}

}
