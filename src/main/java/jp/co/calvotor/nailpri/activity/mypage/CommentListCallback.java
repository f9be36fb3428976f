/*
 * Loads the first page of a sheet's comments into the dialog's list view. On success it records
 * the paging offset, drops invalid entries and reverses the server order. It then installs a new
 * CommentAdapter, attaches CommentScrollListener to fetch older pages, and adds a touch listener
 * that hides the keyboard.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ListView;
import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBObject;
import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.cloud.CommentRepository;
import jp.co.calvotor.nailpri.model.CommentSheet;

class CommentListCallback extends FindCallback
{
    final SheetDetailDialog fragment;
    /**
     * A scrollToEnd value of -1 jumps the list to its last row; CommentPostCallback passes -1.
     */
    private int scrollToEnd;
    
    public CommentListCallback(final SheetDetailDialog fragment, final int scrollToEnd) {
        this.scrollToEnd = 0;
        this.fragment = fragment;
        this.scrollToEnd = scrollToEnd;
    }
    
    @Override
    public void done(final List list, final NCMBException ex) {
        // With rootView4 null the result is dropped, errors included.
        if (this.fragment.rootView4 != null) {
            final ArrayList list2 = new ArrayList();
            if (ex != null) {
                this.fragment.tracker.playSound(9);
                this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), false);
            }
            else if (this.fragment.getActivity() != null && list != null) {
                // The offset counts rows as returned, before removeInvalidComments runs, so the
                // next page starts after everything the server sent.
                this.fragment.listOffset = list.size();
                new CommentRepository().removeInvalidComments(list);
                final Iterator<NCMBObject> iterator = (Iterator<NCMBObject>)list.iterator();
                while (iterator.hasNext()) {
                    // Inserting each item at index 0 reverses the order: a result A, B, C becomes
                    // C, B, A.
                    list2.add(0, (CommentSheet)iterator.next());
                }
                final CommentAdapter commentAdapter = new CommentAdapter(this.fragment, this.fragment.getActivity(), 0, list2);
                final ListView listView = (ListView)this.fragment.rootView4.findViewById(R.id.listViewNailSheetComment);
                listView.setAdapter(commentAdapter);
                if (this.scrollToEnd == -1) {
                    listView.setSelection(list2.size());
                }
                listView.setOnScrollListener(new CommentScrollListener(this, listView));
                listView.setOnTouchListener(new HideKeyboardTouchListener(this));
                // Setting pageNumber to 0 allows CommentScrollListener to request the next page.
                this.fragment.pageNumber = 0;
                ((TextView)this.fragment.rootView4.findViewById(R.id.sheetNailCommentCnt)).setText((CharSequence)("\u30b3\u30e1\u30f3\u30c8\u6570 " + String.valueOf(this.fragment.sheetData.getCommentCount())));
            }
        }
    }
}
