/*
 * Finishes an unblock that ProfileDetailClickListener started, once the user save returns. Failure
 * plays sound 9 and shows the connection error. Success sets the label to the on text, shows the
 * unblock message with sound 16 and sets followStatus to 0. Both paths turn clicks back on.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

class UnblockSaveCallback extends SaveCallback {
	final ProfileDetailClickListener parent;
	UnblockSaveCallback(ProfileDetailClickListener parent) { this.parent = parent; }
	/**
	 * 保存完了時のコールバック.
	 *
	 * @param e
	 *            保存に失敗した場合の例外
	 */
	@Override
	public void done(NCMBException e) {
		if (parent.dialog.rootView3 == null) { // Fragmentが失われたら返す
			return;
		}

		if (e != null) {
			parent.dialog.tracker.playSound(9);
			parent.dialog.showMessageDialog(parent.dialog.getString(R.string.dialog_connecting_error), false);
			parent.dialog.setClickable(true);
		} else {
			TextView label = (TextView) parent.dialog.rootView3.findViewById(R.id.textBlockLabel);
			label.setText(parent.dialog.getString(R.string.block_label_on));
			String message = parent.dialog.getActivity().getResources().getString(R.string.dialog_unblock);
			parent.dialog.tracker.playSound(16);
			parent.dialog.showMessageDialog(message, false);
			// ブロック解除後のフォロー状態
			parent.dialog.followStatus = 0;
			parent.dialog.setClickable(true);
		}
	}
}
