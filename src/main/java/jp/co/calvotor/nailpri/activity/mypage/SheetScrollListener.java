/*
 * Loads further pages of sheets when a grid is scrolled to its end, and records the scroll
 * position for SheetTouchListener. onScroll stores the first visible index in fragment.pageIndex
 * and stamps lastTapTime whenever the grid returns to the top. When the last visible item is the
 * last item and initialTab is 0, it requests 12 more sheets starting at the fragment's running
 * count for that grid. It then sets initialTab to 1, so no second request fires until
 * SheetFindCallback sets it back to 0.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.AbsListView;
import android.widget.GridView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.Set;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetScrollListener implements AbsListView.OnScrollListener {
    private final GridView gridView;
    final SheetFindCallback callback;

    SheetScrollListener(SheetFindCallback sheetfindcallback, GridView gridview) {
        this.callback = sheetfindcallback;
        this.gridView = gridview;
    }

    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        // Stamps only the change from a non-zero index back to 0, e.g. scrolling from index 6 to
        // 0.
        if(callback.fragment.pageIndex != 0 && i == 0) {
            callback.fragment.lastTapTime = System.currentTimeMillis();
        }
        callback.fragment.pageIndex = i;
        // load the next page once the end of the list is reached
        if(k == i + j && callback.fragment.initialTab == 0) {
            String pageUserName = callback.fragment.user.getUserName();
            Set mutualList = PrefsHelper.getStringSet2(callback.fragment.getActivity(), "mutualFollowList");
            boolean isOwnPage = pageUserName.equals(NCMBUser.getCurrentUser().getUsername());

            SheetRepository repository = new SheetRepository();
            if(abslistview.getId() == R.id.listViewMyPageFollowNail) {
                repository.findUserSheets(new SheetListCallback2(callback.fragment, gridView), callback.fragment.user.getNcmbUser(), 0, callback.fragment.tapCountA, 12);
            }
            else if(abslistview.getId() == R.id.listViewMyPageMyNail) {
                // The own page's my-nail grid lists liked sheets; another user's lists their
                // sheets, with a flag saying whether they are in the mutual-follow set.
                if(isOwnPage) {
                    repository.findLikedSheets(new SheetListCallback2(callback.fragment, gridView), callback.fragment.user.getNcmbUser(), callback.fragment.tapCountB, 12);
                }
                else {
                    repository.findUserSheetsFiltered(new SheetListCallback2(callback.fragment, gridView), 
                        callback.fragment.user.getNcmbUser(), 0, callback.fragment.tapCountB, 12, isOwnPage || mutualList.contains(callback.fragment.user.getUserName()), !isOwnPage);
                }
            }
            callback.fragment.initialTab = 1;
        }
    }

    public void onScrollStateChanged(AbsListView abslistview, int i) {
        // Only logs the first visible position and the first child's top offset; no state is
        // changed.
        int j = abslistview.getFirstVisiblePosition();
        int k = abslistview.getChildCount() > 0 ? abslistview.getChildAt(0).getTop() : 0;
        Logger.logWarning(MyPageFragment.logTag, "[0608] pos=" + j + " top=" + k);
    }
}
