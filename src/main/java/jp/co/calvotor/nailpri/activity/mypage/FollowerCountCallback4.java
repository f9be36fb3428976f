/*
 * Shows the number of returned follower records in the fragment's count text, skipping it on
 * error, on a null list, or after onDetach has released the view.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

class FollowerCountCallback4 extends FindCallback {

	final FollowListFragment fragment;
	
	FollowerCountCallback4(FollowListFragment f) {
		fragment = f;
	}

	@Override
	public void done(List followers, NCMBException e) {
		if (e == null && followers != null && fragment.countText != null) fragment.countText.setText(String.valueOf(followers.size())); //フォロワーズユーザーリストのカウントをセット
	}
}
