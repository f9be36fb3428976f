/*
 * Adds an older page, requested by CommentScrollListener, to the top of the existing list. It
 * advances the paging offset, inserts each valid comment at position 0 of the current adapter and
 * resets pageNumber to 0. A failure plays sound 9 and shows the connection-error message.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ListView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.cloud.CommentRepository;
import jp.co.calvotor.nailpri.model.CommentSheet;

class CommentRefreshCallback extends FindCallback
{
    private final ListView listView;
    final SheetDetailDialog fragment;
    
    public CommentRefreshCallback(final SheetDetailDialog fragment, final ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }
    
    @Override
    public void done(final List list, final NCMBException ex) {
    	
        if (ex == null) {
            // The offset grows by the raw result size, taken before invalid entries are removed.
            this.fragment.listOffset += list.size();
            new CommentRepository().removeInvalidComments(list);
            final CommentAdapter commentAdapter = (CommentAdapter)this.listView.getAdapter();
            int n = 0;
            // Older comments go on top of the list.
            final Iterator<CommentSheet> iterator = (Iterator<CommentSheet>)list.iterator();
            while (iterator.hasNext()) {
                commentAdapter.insert(iterator.next(), 0);
                ++n;
            }
            this.listView.invalidate();
            if (n > 0) {
                // Selecting index n keeps the previously first row in view: after 3 inserts it
                // sits at index 3.
                this.listView.setSelection(n);
            }
            this.fragment.pageNumber = 0;
            return;
        }
        this.fragment.tracker.playSound(9);
        this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), false);
    }
}
