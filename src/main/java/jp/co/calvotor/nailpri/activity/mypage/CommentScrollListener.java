/*
 * Loads older comments when the user scrolls back to the top of a list of at least 12 rows.
 * resultPending requires an earlier scroll to the bottom, and pageNumber 1 blocks a second request
 * until the refresh callback resets it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.AbsListView;
import android.widget.ListView;

import jp.co.calvotor.nailpri.cloud.CommentRepository;

class CommentScrollListener implements AbsListView.OnScrollListener
{
    private final ListView listView;
    final CommentListCallback parent;
    
    CommentScrollListener(final CommentListCallback parent, final ListView listView) {
        this.parent = parent;
        this.listView = listView;
    }
    
    public void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
        // Reaching the bottom of a list longer than the screen arms resultPending. For example,
        // first 5, 7 visible and 12 total gives 5 + 7 = 12.
        if (n3 != n2 && n3 == n + n2 && this.parent.fragment.pageNumber == 0) {
            this.parent.fragment.resultPending = true;
        }
        // Scrolled back to the top: fetch the next page of older comments.
        if (this.listView.getCount() >= 12 && this.parent.fragment.resultPending && n == 0 && this.parent.fragment.pageNumber == 0) {
            new CommentRepository().findComments(new CommentRefreshCallback(this.parent.fragment, this.listView), this.parent.fragment.sheetData.getObjectId(), this.parent.fragment.listOffset, false);
            this.parent.fragment.pageNumber = 1;
        }
    }
    
    public void onScrollStateChanged(final AbsListView absListView, final int n) {
    }
}
