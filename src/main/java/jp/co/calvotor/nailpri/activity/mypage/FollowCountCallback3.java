/*
 * Shows the number of returned follow records in the fragment's count text.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

class FollowCountCallback3 extends FindCallback {

	final FollowListFragment fragment;
	
	FollowCountCallback3(FollowListFragment f) {
		fragment = f;
	}

	@Override
	public void done(List follows, NCMBException e) {
		// Skipped on error or once onDetach has released the count view.
		if (e == null && fragment.countText != null) fragment.countText.setText(String.valueOf(follows.size())); //フォローユーザーリストのカウントをセット
	}
	
}
