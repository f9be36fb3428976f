/*
 * Handles the user lookup that onCreate starts for a user other than the current one. It stores
 * the first match as the fragment's user, then requests the follow or follower count. Results
 * after onDetach are ignored. Lookup errors or no match show the connection error dialog once,
 * through errorShown.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;

class UserInfoCallback3 extends FindCallback { // 表示対象ユーザーの情報を取得する
	
	final FollowListFragment fragment;

	UserInfoCallback3(FollowListFragment f) {
		fragment = f;
	}
	
	public void done(List users, NCMBException e) {
		if (fragment.userId == null) { // 画面破棄後は何もしない
			return;
		} else if (e != null) {
			Logger.logWarning(FollowListFragment.TAG, "[UserInfoCallBack - done] e : " + e.getCode() + " : " + e.getMessage());
			if (!fragment.errorShown) {
				fragment.errorShown = true;
				fragment.tracker.playSound(9);
				fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
			}
			return;
		}
		// Only the first match is used; an empty list or a user without an underlying NCMBUser
		// counts as not found.
		if (!users.isEmpty()) fragment.user = new User((NCMBUser) users.get(0));
		if (users.isEmpty() || fragment.user.getNcmbUser() == null) {
			Logger.logWarning(FollowListFragment.TAG,
				"[UserInfoCallBack - done] user not found");
			if (!fragment.errorShown) {
				fragment.errorShown = true;
				fragment.tracker.playSound(9);
				fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
			}
			return;
		}
		
		// The count text shows a dash until the count request returns.
		fragment.countText.setText("-");

		if (fragment.followMode) {
			new FollowRepository().findFollowing(new UserCountCallback(UserInfoCallback3.this), fragment.user.getUserName());
		} else {
			new FollowRepository().findFollowers(new FollowerCountCallback(UserInfoCallback3.this), fragment.user.getUserName());
		}
	}
}
