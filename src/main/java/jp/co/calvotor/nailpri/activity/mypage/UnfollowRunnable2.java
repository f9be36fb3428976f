package jp.co.calvotor.nailpri.activity.mypage;

import com.sega.nailpuri.R;

import java.util.Set;

import jp.co.calvotor.nailpri.util.PrefsHelper;

class UnfollowRunnable2 implements Runnable {
	final UnfollowDeleteCallback callback;

	UnfollowRunnable2(UnfollowDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Drops the user name from the stored mutualFollowList set, then marks the user blocked with
		// status 2 and the off label.
		Set<String> set = PrefsHelper.getStringSet2(callback.clickListener.dialog.getActivity(),
				"mutualFollowList");
		set.remove(callback.clickListener.dialog.user.getUserName());
		PrefsHelper.putStringSet(callback.clickListener.dialog.getActivity(), "mutualFollowList", set);
		String label = callback.clickListener.dialog.getString(R.string.block_label_off);
		callback.clickListener.dialog.blockLabel.setText(label);
		callback.clickListener.dialog.followStatus = 2;
		callback.clickListener.dialog.setClickable(true);
	}
}
