/*
 * Forwards a click on the close button to the owning EventWebFragment's close method, and ignores
 * a null view.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	CloseClickListener(final EventWebFragment fragment) {
		this.fragment = fragment;
	}

	final EventWebFragment fragment;

	@Override
	public void onClick(final View v) {
		if (v != null) {
			fragment.close();
		}
	}
}
