/*
 * Handles the yes and no buttons of the block confirmation inside ProfileDetailDialog. Yes adds
 * the viewed user's name to the current user's block list and saves it. It then either unfollows
 * through FollowRepository, with UnfollowDeleteCallback finishing the change, when followStatus is
 * 1, or marks the user blocked at once. Both choices hide the confirmation.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.View;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.ArrayList;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.User;

/**
 * ブロック確認画面のはい／いいえボタンを押したときのイベント。
 */
class BlockButtonListener implements View.OnClickListener {
	final ProfileDetailDialog dialog;

	/**
	 * Bound to the thread that builds this listener; UnfollowDeleteCallback posts its final UI
	 * update through it.
	 */
	final Handler handler;

	BlockButtonListener(ProfileDetailDialog dialog) {
		this.dialog = dialog;
		handler = new Handler();
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == dialog.yesButton.getId()) {
			dialog.tracker.playSound(14);
			// ログイン中のユーザを取得する。
			User currentUser = new User(NCMBUser.getCurrentUser());

			// 自分のブロックしているユーザリストに追加する。
			if (currentUser.getBlockUser() == null || currentUser.getBlockUser().isEmpty()) {
				ArrayList<String> blockList = new ArrayList<String>();
				blockList.add(dialog.user.getUserName());
				currentUser.setBlockUser(blockList);
			} else {
				currentUser.getBlockUser().add(dialog.user.getUserName());
				currentUser.setBlockUser(currentUser.getBlockUser());
			}

			// ブロック処理の間はタップ不可にする
			dialog.setClickable(false);
			// The save is given no callback, so its outcome is not observed here; clicks come back
			// on through the unfollow callback or the else branch below.
			NcmbUserService userService = new NcmbUserService();
			userService.saveUser(currentUser.getNcmbUser(), null);

			// ブロック処理をしたらフォロー解除状態に
			if (dialog.followStatus == 1) {
				new FollowRepository().unfollow(new UnfollowDeleteCallback(this), currentUser, dialog.user);
			} else {
				String label = dialog.getString(R.string.block_label_off);
				dialog.blockLabel.setText(label);
				dialog.followStatus = 2;
				dialog.setClickable(true);
			}
			dialog.hideConfirmBlock();
		} else if (id == dialog.noButton.getId()) {
			dialog.tracker.playSound(13);
			dialog.hideConfirmBlock();
		}

	}
}
