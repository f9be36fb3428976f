/*
 * Requests the next page of the follow list when its last row becomes visible.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.AbsListView;

import jp.co.calvotor.nailpri.cloud.FollowRepository;

class ScrollListener implements AbsListView.OnScrollListener {

	final FollowListFragment fragment;
	
	ScrollListener(FollowListFragment f) {
		fragment = f;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最後までスクロールしたかどうかの判定
		if(!fragment.loading && (totalItemCount == firstVisibleItem + visibleItemCount)) {
			// For example, 10 items with first visible 4 and 6 visible gives 4 + 6 = 10, so the
			// page at the current offset is requested and loading blocks repeats.
			FollowRepository.findFollows(new FollowListCallback2(fragment), fragment.userId, fragment.followMode, fragment.offset, FollowListFragment.LOAD_LIMIT);
			fragment.loading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
