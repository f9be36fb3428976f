/*
 * Click handler for another user's profile screen. It checks the fragment's click gate, refreshes
 * the current cloud user and sends anyone not logged in to the login screen. For logged-in users
 * it dispatches on the view id: it can open the profile detail dialog, go to the follow or
 * follower lists, look up mutual follows, toggle following, open the block dialog or close the
 * page. Nothing happens while the fragment has no user loaded.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.util.NetworkUtil;
import jp.co.calvotor.nailpri.util.PrefsHelper;

/**
 * プロフィールやフォロー・フォロワー、ブロック等のボタンがタップされた際の共通のコールバック.
 *
 */
class ProfileActionListener implements View.OnClickListener {
	final MyPageFragment owner;
	ProfileActionListener(MyPageFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.isClickAllowed() == false) {
			return;
		}

		if (v == null) {
			return;
		}
		NCMBUser userInfo = null;
		boolean logined = false;
		// Logged-in means the current user exists and is still present after a refresh; a refresh
		// error leaves logined false and so also leads to login.
		try {
			if (NCMBUser.getCurrentUser() != null) {
				NCMBUser.getCurrentUser().refresh();
				userInfo = NCMBUser.getCurrentUser();
				if (userInfo == null) {
					logined = false;
				} else {
					logined = true;
				}
			}
		} catch (NCMBException e) {
			// 更新に失敗した場合は未ログイン扱い
		}
		if (logined == false) {
			(((TopActivity)owner.getActivity())).navigate("login");
		} else {
			if (owner.user != null) {
				int id = v.getId();

				String userName = owner.user.getUserName();
				
				if (id == owner.userImage.getId() || id == owner.userFrameImage.getId()) {
					// isRefreshing acts as a click lock: it blocks a second detail dialog until
					// ResetClickLockTaskAlt clears it 999 ms later.
					if (owner.isRefreshing == false) {
						owner.isRefreshing = true;

						// プロフィール詳細画面
						ProfileDetailDialog dialog = new ProfileDetailDialog();
						Bundle args = new Bundle();
						// The dialog receives the user, the icon bytes stored by BitmapApplyTask
						// and the current followStat; the fragment is its target with request code
						// 30.
						args.putSerializable("intent_user_data",
											 owner.user);
						args.putByteArray("intent_user_img",
										  owner.iconBytes);
						args.putInt("intent_follow_stat",
									owner.followStat);

						dialog.setArguments(args);
						dialog.setTargetFragment(owner.self, 30);
						dialog.show(owner.getFragmentManager(), "");

						new Handler().postDelayed(new ResetClickLockTaskAlt(this), 999);
					}
				}
				else if (id == owner.followButton.getId()) {
					// Both list buttons store the viewed user's name under followUserId before
					// navigating to the list.
					PrefsHelper.putString(owner.self.getActivity(), "followUserId", userName); 
					// 効果音
					owner.soundPlayer.playSound(5);
					((TopActivity)owner.self.getActivity()).navigate("mypage", "follow");
				}
				else if (id == owner.followerButton.getId()) {
					PrefsHelper.putString(owner.self.getActivity(), "followUserId", userName); 
					// 効果音
					owner.soundPlayer.playSound(5);
					((TopActivity)owner.self.getActivity()).navigate("mypage", "follower");
				}
				else if (id == owner.presentButton.getId()) {
					// Without a network connection an error dialog is shown instead of querying
					// the current user's mutual follows.
					if (NetworkUtil.isNetworkAvailable(owner.getActivity()) == false) {
						// エラーダイアログを出す
						owner.soundPlayer.playSound(9);
						owner.showMessageDialog(owner.getString(R.string.dialog_connecting_error), false);
					} else {
						FollowRepository.findMutualFollows(new ProfileCallback(owner),
														   NCMBUser.getCurrentUser().getUsername());
																	 
					}
				}
				else if (id == owner.followSwitchButton.getId()) {
					owner.onFollowClick();
				}
				else if (id == owner.blockButton.getId()) {
					owner.showBlockDialog();
				}
				else if (id == owner.btnBack.getId()) {
					// サウンド再生
					owner.soundPlayer.playSound(4);
					owner.close();
				}
			}
		}
	}
}
