/*
 * Watches the home grid's scrolling to record the first visible position in the fragment and to
 * load further pages. When the last item comes into view and pageNumber is 0, it builds a query
 * for the selected tab from the follow sets, user id and per-tab offsets. It then sets pageNumber
 * to 1 and leaves GridAppendCallback to append the result and reset pageNumber. It shares
 * scrollPosition and lastRefreshTime with ScrollTouchListener through the fragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.AbsListView;
import android.widget.GridView;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

import java.util.Set;

class InfiniteScrollListener implements AbsListView.OnScrollListener{
    final SheetListCallback owner;
    private final GridView gridView;
    
    InfiniteScrollListener(SheetListCallback paramGridView, GridView gridView) {
		this.owner = paramGridView;
		this.gridView = gridView;
	}
    
    /**
     * firstVisibleItem of the previous call, compared with the new one to tell the scroll
     * direction.
     */
    int lastFirstVisible = 0;
    /**
     * Signed run counter: a downward step after upward ones restarts it at 1, an upward step after
     * downward ones sets it to 0, and otherwise it moves by one in the step's direction.
     */
    int scrollDirection = 0;
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > lastFirstVisible) {
			if (scrollDirection < 0) {
				scrollDirection = 1;
			}
			else {
				scrollDirection += 1;
			}
			Logger.logWarning(HomeFragment.TAG, "[0407] Down " + firstVisibleItem + " " + visibleItemCount);
		}
		else if (firstVisibleItem < lastFirstVisible) {
			if (scrollDirection > 0) {
				scrollDirection = 0;
			}
			else {
				scrollDirection -= 1;
			}
			Logger.logWarning(HomeFragment.TAG, "[0407] Up " + firstVisibleItem + " " + visibleItemCount);
		}
		// Coming back to the top from further down stamps lastRefreshTime; ScrollTouchListener
		// uses it to hold off shrinking the lower layout for a second.
		if (owner.fragment.scrollPosition != 0 && firstVisibleItem == 0) {
			owner.fragment.lastRefreshTime = System.currentTimeMillis();
		}
		owner.fragment.scrollPosition = firstVisibleItem;
		lastFirstVisible = firstVisibleItem;
		// load the next page once the last item is visible and no load is running
		if ((totalItemCount == (firstVisibleItem + visibleItemCount)) && (owner.fragment.pageNumber == 0)) {
		    // The follow sets and user id are read from preferences each time a page is requested,
		    // so changes to them apply to the next page.
		    Set<String> followUserSet = PrefsHelper.getStringSet2(owner.fragment.getActivity(), "followUserList");
		    Set<String> mutualUserSet = PrefsHelper.getStringSet2(owner.fragment.getActivity(), "mutualFollowList");
		    String userId = PrefsHelper.getString2(owner.fragment.getActivity(), "userId");
			if (owner.fragment.tab1Button.isSelected()) {
				SheetRepository nCMBStore = new SheetRepository();
				nCMBStore.findSheetsByUsers(new GridAppendCallback(owner.fragment, gridView), 12, owner.fragment.tab1Offset, mutualUserSet, owner.fragment.sheets);
			}
			else if (owner.fragment.tab2Button.isSelected()) {
		        // On the second tab the source depends on followedUsers and on whether the grid
		        // already holds followCount items. Below that count the first query runs from
		        // tab2Offset; beyond it the second query runs from tab2Offset minus followCount,
		        // starting from its own zero; e.g. followCount 24 and tab2Offset 36 ask from 12.
		        if (owner.fragment.followedUsers == null || owner.fragment.followedUsers.isEmpty()) {
		        	if (totalItemCount < owner.fragment.followCount) {
			        	SheetRepository nCMBStore = new SheetRepository();
			    		nCMBStore.findRecentSheetsByUsers(new GridAppendCallback(owner.fragment, gridView), 12, owner.fragment.tab2Offset, mutualUserSet, owner.fragment.sheets);
		        	}
		        	else {
		        		SheetRepository nCMBStore = new SheetRepository();
		        		nCMBStore.findPopularSheetsByUsers(new GridAppendCallback(owner.fragment, gridView), 12, owner.fragment.tab2Offset - owner.fragment.followCount, mutualUserSet, owner.fragment.sheets);
		        	}
				}
				else {
		        	if (totalItemCount < owner.fragment.followCount) {
			        	SheetRepository nCMBStore = new SheetRepository();
				        nCMBStore.findPublicSheets(new GridAppendCallback(owner.fragment, gridView), 12, owner.fragment.tab2Offset, owner.fragment.followedUsers, owner.fragment.sheets);
		        	}
		        	else {
		            	SheetRepository nCMBStore = new SheetRepository();
		            	nCMBStore.findRecentSheetsByUsers(new GridAppendCallback(owner.fragment, gridView), 12, owner.fragment.tab2Offset - owner.fragment.followCount, owner.fragment.followedUsers, owner.fragment.sheets);
		        	}
				}
			}
			else if (owner.fragment.tab4Button.isSelected()) {
				SheetRepository nCMBStore = new SheetRepository();
				// The timeline pages by tab4Offset in steps of 12 and is also given the follow
				// set, mutual set and user id.
				nCMBStore.findTimeline(new GridAppendCallback(owner.fragment, gridView), followUserSet, 0, 0, owner.fragment.tab4Offset, 12, mutualUserSet, userId, owner.fragment.sheets);
			}
			else {
				SheetRepository nCMBStore = new SheetRepository();
				nCMBStore.findSheetsByUsers(new GridAppendCallback(owner.fragment, gridView), 12, owner.fragment.tab1Offset, mutualUserSet, owner.fragment.sheets);
			}
			// Set right after the request, before any callback can arrive, so further scroll
			// events at the bottom send no duplicate request.
			owner.fragment.pageNumber = 1;
		}
	}

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state changes are only logged.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			Logger.logWarning(HomeFragment.TAG, "[0407] Idle");
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			Logger.logWarning(HomeFragment.TAG, "[0407] Scroll");
			break;
		case SCROLL_STATE_FLING:
			Logger.logWarning(HomeFragment.TAG, "[0407] Fling");
			break;
		}
	}
}
