/*
 * Handles every click on the home screen by comparing the clicked view's id with the owner's
 * buttons. The three tabs play sound 10 and reload their sheet list. Search passes the current
 * sheets to the host as "home_search". Close plays sound 11, restores the lower area and shows the
 * tab bar again. A click on the content area shows the "coorde" message. Null views are ignored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.View;

class HomeClickListener implements View.OnClickListener {
	final HomeFragment owner;

	HomeClickListener(HomeFragment _owner) {
		this.owner = _owner;
	}

	@Override
	public void onClick(View v) {

		if (v == null)
			return;
		int id = v.getId();

		if (id == owner.tab1Button.getId()) {
			owner.soundPlayer.playSound(10);
			owner.showFirstTab();
		} else if (id == owner.tab2Button.getId()) {
			owner.soundPlayer.playSound(10);
			owner.showSecondTab();
		} else if (id == owner.tab4Button.getId()) { // フォロー
			owner.soundPlayer.playSound(10);
			owner.showFollowTab();
		} else if (id == owner.searchButton.getId()) {
			owner.soundPlayer.playSound(10);
			Bundle bundle = new Bundle();
			bundle.putSerializable("intent_search_option", owner.sheets);
			owner.notifyHost("home_search", bundle, true);
		} else if (id == owner.closeButton.getId()) {

			// 下部レイアウトを元の高さに戻す
			owner.soundPlayer.playSound(11);

			// lowerHeight is the value stored by adjustLowerLayout, which undoes setSheets
			// stretching the area to full screen height.
			owner.lowerLayout.getLayoutParams().height = owner.lowerHeight;
			owner.lowerLayout.requestLayout();

			owner.snsTabLayout.setVisibility(View.VISIBLE);
			owner.closeButton.setVisibility(View.INVISIBLE);
		} else if (id == owner.contentLayout.getId()) {
			owner.showMessage("coorde");
		}
	}
}
