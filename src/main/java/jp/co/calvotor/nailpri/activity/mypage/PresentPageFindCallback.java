/*
 * Appends a later page of present sheets to the existing adapter; the page is fetched when the
 * list is scrolled to its end. It starts the image loads for each new row, advances the dialog's
 * page offset and resets step to 0, so the scroll listener can ask for the following page. On an
 * error it plays sound 9 and shows a connection-error dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ListView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

class PresentPageFindCallback extends FindCallback {
    final PresentReceiveDialog fragment;
    private final ListView listView;

    public PresentPageFindCallback(PresentReceiveDialog presentReceiveDialog, ListView listView) {
        this.fragment = presentReceiveDialog;
        this.listView = listView;
    }

    public void done(List objects, NCMBException e) {
        // A null list view or a detached fragment means the screen is gone, so the result is dropped.
        if (this.listView != null && this.fragment.isAdded()) {
            if (e == null) {
                // The offset grows by the size of the list before removeInvalidSheets is called on
                // it.
                this.fragment.page += objects.size();
                new SheetRepository().removeInvalidSheets(objects);
                PresentListAdapter adapter = (PresentListAdapter) this.listView.getAdapter();
                for (Sheet obj : (List<Sheet>) objects) {
                    adapter.add(obj);
                    // Each sheet's position is its index right after it is added. For example,
                    // with 20 rows already listed, the first new sheet is row 20, and the image
                    // loader later refreshes that row.
                    int position = adapter.getCount() - 1;
                    this.fragment.startAsyncLoadImage(obj.getThumbnailLarge(), (int) R.id.presentNailThumbImage, position);
                    if (!(obj.getUser() == null || obj.getUser().getImage() == null)) {
                        this.fragment.startAsyncLoadImage(obj.getUser().getImage(), (int) R.id.presentUserImage, position);
                    }
                }
                this.listView.invalidate();
                this.fragment.step = 0;
            } else {
                // step stays at 1 on this path, so further scrolling makes no new page request.
                this.fragment.tracker.playSound(9);
                this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), false);
            }
        }
    }
}
