/*
 * Loads further pages of presents when the list is scrolled to its bottom. The dialog's step flag
 * guards the request: one is made only while step is 0, and making it sets step to 1. The find
 * callbacks reset step to 0 once a page has been added.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.AbsListView;
import android.widget.ListView;

import com.calralix.cloud.mb.NCMBUser;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.User;

class PresentScrollListener implements AbsListView.OnScrollListener {
    final PresentInitialFindCallback callback;
    private final ListView listView;

    PresentScrollListener(PresentInitialFindCallback presentInitialFindCallback, ListView listView) {
        this.callback = presentInitialFindCallback;
        this.listView = listView;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView absListView, int i, int n0, int n1) {
        // The end is reached when the first visible index plus the visible count equals the total,
        // e.g. 15 + 5 = 20. An empty list also matches, since 0 + 0 = 0.
        if (n1 == i + n0 && this.callback.fragment.step == 0) {
            User user = new User(NCMBUser.getCurrentUser());
            // With no logged-in user, no request is made and step stays 0, so the check repeats on
            // the next scroll.
            if (user.getNcmbUser() != null) {
                new SheetRepository().findPresentSheetsPaged(new PresentPageFindCallback(this.callback.fragment, this.listView), user.getUserName(), this.callback.fragment.page);
                this.callback.fragment.step = 1;
            }
        }
    }
}
