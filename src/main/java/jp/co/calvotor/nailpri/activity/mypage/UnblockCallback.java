/*
 * Completion callback for the unfollow started by BlockClickListener. If the fragment's view is
 * already gone it does nothing. On error it plays a sound and shows the connection error dialog;
 * otherwise it posts UnblockUiTask to the listener's handler.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

class UnblockCallback extends DeleteCallback {
	final BlockClickListener owner;
	UnblockCallback(BlockClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void done(NCMBException e) {
		if (owner.owner.rootView == null) {
			// 閉じた後にコールバックが来た
			return;
		}
		if (e != null) {
			// エラーダイアログを出す
			owner.owner.soundPlayer.playSound(9);
			owner.owner.showMessageDialog(owner.owner.getString(R.string.dialog_connecting_error), false);
		} else {
			owner.handler.post(new UnblockUiTask(this));
		}
	}
}
