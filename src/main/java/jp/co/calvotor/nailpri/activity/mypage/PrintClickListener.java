/*
 * Routes clicks on PrintFragment's three clickable views by id. The back button closes the
 * fragment, the shop button plays a sound and opens a web page, and the print-select button shows
 * the "print_select" message.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class PrintClickListener implements View.OnClickListener {
	final PrintFragment fragment;
	
	PrintClickListener(PrintFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == fragment.backButton.getId()) {
				fragment.close();
			} else if (id == fragment.shopLayout.getId()) {
				fragment.tracker.playSound(5);
				fragment.openUrl("http://shop-finder.example/location.html");
			} else if (id == fragment.printSelectLayout.getId()) {
				fragment.showMessage("print_select");
			}
		}
	}
}
