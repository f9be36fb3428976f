/*
 * Click handler for the user's own page. After the fragment's click gate and a login check that
 * refreshes the current cloud user, it dispatches on the view id. It can open the profile detail
 * dialog, switch between the two nail tabs, show the follow or follower list as an in-app message,
 * or open the present dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.util.PrefsHelper;

/**
 * プロフィールやタブ、フォロー・フォロワーのボタンがタップされた際の共通のコールバック.
 *
 */
class ProfileClickListener implements View.OnClickListener {
	final MyPageFragment owner;
	ProfileClickListener(MyPageFragment owner) {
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
		// A refresh error or a missing current user leaves logined false, which sends the user to
		// login.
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
			int id = v.getId();

			String userName = owner.user.getUserName();
			
			if (id == owner.userImage.getId() || id == owner.userFrameImage.getId()) {
			  
				// isRefreshing blocks a second detail dialog until ResetClickLockTask clears it
				// 999 ms later.
				if (owner.isRefreshing == false) {
				  owner.isRefreshing = true;
				  
				  // プロフィール詳細画面
				  ProfileDetailDialog dialog = new ProfileDetailDialog();
				  Bundle args = new Bundle();
				  args.putSerializable("intent_user_data",
									   owner.user);
				  args.putByteArray("intent_user_img",
									owner.iconBytes);
				  
				  dialog.setArguments(args);
				  // The fragment is set as target with request code 30, the same code
				  // ProfileActionListener uses.
				  dialog.setTargetFragment(owner.self, 30);
				  dialog.show(owner.getFragmentManager(), "");
				  
				  new Handler().postDelayed(new ResetClickLockTask(this), 999);
				}
			}
			else if (id == owner.followSheetTab.getId()) {
				owner.soundPlayer.playSound(10);

				owner.showMyNailTab();
			}
			else if (id == owner.mySheetTab.getId()) {
				owner.soundPlayer.playSound(10);

				owner.showFollowNailTab();
			}
			else if (id == owner.followButton.getId()) {
				// Both list buttons save the displayed user's name under followUserId before
				// showing the matching list.
				PrefsHelper.putString(owner.self.getActivity(), "followUserId", userName); 
				// 効果音
				owner.soundPlayer.playSound(5);
				owner.showMessage("follow");
			}
			else if (id == owner.followerButton.getId()) {
				PrefsHelper.putString(owner.self.getActivity(), "followUserId", userName); 
				// 効果音
				owner.soundPlayer.playSound(5);
				owner.showMessage("follower");
			}
			else if (id == owner.presentButton.getId()) {
				// プレゼントダイアログを表示
				PresentReceiveDialog d = new PresentReceiveDialog();
				// The present dialog targets the fragment with request code 40.
				d.setTargetFragment(owner.self, 40);
				d.show(owner.getFragmentManager(), "test");
			}
		}
	}
}
