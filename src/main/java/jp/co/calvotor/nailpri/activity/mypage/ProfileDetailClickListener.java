/*
 * Routes taps on ProfileDetailDialog's profile button and its block button or label. The profile
 * button opens the my-page profile with request code 30 and dismisses the dialog. Block with a
 * network connection unblocks directly if the name is already in the block list, finishing in
 * UnblockSaveCallback; otherwise it opens the confirmation that BlockButtonListener handles.
 * Without a network connection, sound 9 and the connection error are shown.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.View;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.NetworkUtil;

class ProfileDetailClickListener implements View.OnClickListener {
	final ProfileDetailDialog dialog;

	ProfileDetailClickListener(ProfileDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == dialog.profileButton.getId()) {
			// マイページ画面(プロフィールタブ)に遷移
			Bundle bundle = new Bundle();
			bundle.putInt("intent_request_code", 30);
			dialog.tracker.playSound(5);
			((TopActivity) dialog.self.getActivity()).navigate("mypage", "profile", bundle, true);
			dialog.dismiss();
		} else if (id == dialog.blockButton.getId() || id == dialog.blockLabel.getId()) {
			if (NetworkUtil.isNetworkAvailable(dialog.getActivity())) {
				User currentUser = new User(NCMBUser.getCurrentUser());

				// 自分のブロックしているユーザリストに発見したら解除する。
				if (currentUser.getBlockUser() != null && currentUser.getBlockUser().contains(dialog.user.getUserName())) {
					// ブロック解除処理の間はタップ不可にする
					dialog.setClickable(false);
					currentUser.getBlockUser().remove(dialog.user.getUserName());
					currentUser.setBlockUser(currentUser.getBlockUser());
					// Clicks stay off until UnblockSaveCallback turns them back on, whether the
					// save fails or succeeds.
					new NcmbUserService().saveUser(currentUser.getNcmbUser(), new UnblockSaveCallback(this));
				}
				// なければ確認画面を表示
				else {
					dialog.showConfirmBlock();
				}
			} else {
				dialog.tracker.playSound(9);
				dialog.showMessageDialog(dialog.getString(R.string.dialog_connecting_error), false);
			}
		}
	}
}
