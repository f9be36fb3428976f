/*
 * Receives one page of follow records and appends the referenced users to the list adapter. It
 * advances the fragment's paging offset, passes the records to removeInvalidFollows, queues icon
 * URLs not yet cached for loading, and keeps the list's scroll position. On error it shows the
 * connection error dialog at most once, through the errorShown flag it shares with
 * UserInfoCallback3.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;

class FollowListCallback2 extends FindCallback { // フォロー一覧を取得してリストに追加する
	
	final FollowListFragment fragment;

	FollowListCallback2(FollowListFragment f) {
		fragment = f;
	}
	
	public void done(List follows, NCMBException e) {
		if (fragment.userId == null) { // 画面破棄後は何もしない
			return;
		} else if (e != null) {
			Logger.logWarning(FollowListFragment.TAG, "[FollowListUpdateDateDescCallback - done] e : " + e.getCode() + " : " + e.getMessage());
			if (!fragment.errorShown) {
				fragment.errorShown = true;
				fragment.tracker.playSound(9);
				fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
			}
			return;
		}

		// The offset grows by the page size as received, before removeInvalidFollows is called, so
		// the next request skips every record of this page.
		fragment.offset += follows.size();
		new FollowRepository().removeInvalidFollows(follows);

		final Set newImages = new HashSet();
		for (Iterator iterator = follows.iterator(); iterator.hasNext(); ) {
			FollowUser follow = (FollowUser)iterator.next();
			// Which pointer field is read depends on followMode; records whose field is not an
			// NCMBUser are skipped.
			Object user = (fragment.followMode) ? follow.get("pointerFollowUser") : follow.get("pointerUser");
			if (!(user instanceof NCMBUser)) {
				continue;
			}
			final User u = new User((NCMBUser)user);

			fragment.adapter.add(u);
			
			
			String url = u.getImage();
			if (url != null) {
				url = url.trim();
				if (!fragment.adapter.hasIcon(url)) {
					newImages.add(url);
				}
			}
		}

		/* 画像ロードモード */
		fragment.loadIcons(newImages);
		
        // Re-applying the first visible position and its top offset keeps the list from jumping
        // after rows are added.
        int position = fragment.listView.getFirstVisiblePosition();
		int top = (fragment.listView.getChildCount() > 0) ? fragment.listView.getChildAt(0).getTop() : 0;
		fragment.listView.setSelectionFromTop(position, top);
		
		// An empty page leaves loading true, so ScrollListener stops requesting further pages.
		if (follows.size() != 0) {
			fragment.loading = false;
		}
	}

}
