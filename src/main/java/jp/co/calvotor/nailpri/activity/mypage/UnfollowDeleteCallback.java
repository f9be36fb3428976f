/*
 * Finishes the unfollow step of blocking. On error it plays sound 9, shows the connection error
 * and enables clicks, leaving followStatus at 1 even though the block list was already saved. On
 * success it posts UnfollowRunnable2 to the listener's handler, which drops the name from the
 * stored mutual-follow set and marks the user blocked.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

class UnfollowDeleteCallback extends DeleteCallback {
	final BlockButtonListener clickListener;

	UnfollowDeleteCallback(BlockButtonListener blockButtonListener) {
		clickListener = blockButtonListener;
	}

	@Override
	public void done(NCMBException e) {
		if (e != null) {
			clickListener.dialog.tracker.playSound(9);
			clickListener.dialog.showMessageDialog(clickListener.dialog.getString(R.string.dialog_connecting_error),
					false);
			clickListener.dialog.setClickable(true);
		} else {
			clickListener.handler.post(new UnfollowRunnable2(this));
		}
	}
}
