/*
 * On a non-null click, plays sound 11 through the fragment's player and reports a false result to
 * the host through notifyHostResult.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class TutorialCloseListener implements View.OnClickListener {

	TutorialCloseListener(final TutorialFragment fragment) {
		this.fragment = fragment;
	}

	final TutorialFragment fragment;

	@Override
	public void onClick(final View v) {
		if (null != v) {
			fragment.tracker.playSound(11);
			fragment.notifyHostResult(false);
		}
	}
}
