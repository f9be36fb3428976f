/*
 * Opens the tapped user's page: when clicks are allowed it plays a sound, stores the user's name
 * under myPageUserId in preferences and sends the mypage message.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final FollowListFragment fragment;
	
	ItemClickListener(FollowListFragment f) {
		fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!fragment.isClickAllowed()) {
			return;
		}
		//選択されたアイテムを取得
		ListView listView = (ListView)parent;
		// The list view returns the adapter's User at this position.
		User follow = (User)listView.getItemAtPosition(position);
		fragment.tracker.playSound(5);
		
		//選択したユーザーのIDを保存する
		String userId = follow.getUserName(); 
		PrefsHelper.putString(fragment.getActivity(), "myPageUserId", userId);
		
		// マイページ画面へ遷移する
		fragment.showMessage("mypage");
	}
}
