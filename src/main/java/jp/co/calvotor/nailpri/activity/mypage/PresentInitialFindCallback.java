/*
 * Takes the first page of present sheets from the cloud query, builds the list adapter from it and
 * attaches it. It then starts loading each row's nail thumbnail and sender image, and installs a
 * scroll listener that fetches later pages. The dialog's page offset and step flag are shared with
 * that scroll listener and with PresentPageFindCallback.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

class PresentInitialFindCallback extends FindCallback {
    final PresentReceiveDialog fragment;

    PresentInitialFindCallback(PresentReceiveDialog presentReceiveDialog) {
        this.fragment = presentReceiveDialog;
    }

    public void done(List objects, NCMBException e) {
        // The error is shown only while the fragment is added. The success path also needs the
        // activity and the root view, because the adapter and list view come from them.
        if (e != null && this.fragment.isAdded()) {
            this.fragment.tracker.playSound(9);
            this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), false);
        } else if (e == null && objects != null && this.fragment.getActivity() != null && this.fragment.rootView2 != null) {
            // The page offset grows by the size of the list before removeInvalidSheets is called
            // on it.
            this.fragment.page += objects.size();
            new SheetRepository().removeInvalidSheets(objects);
            this.fragment.presentAdapter = new PresentListAdapter(this.fragment, this.fragment.getActivity(), 0, objects);
            ListView listview = (ListView) this.fragment.rootView2.findViewById(R.id.listViewPresent);
            listview.setAdapter(this.fragment.presentAdapter);
            // i starts at -1 and is incremented at the top of the loop, so it equals each sheet's
            // row position, starting at 0.
            int i = -1;
            for (Sheet sheet : (List<Sheet>) objects) {
                i++;
                this.fragment.startAsyncLoadImage(sheet.getThumbnailLarge(), (int) R.id.presentNailThumbImage, i);
                if (!(sheet.getUser() == null || sheet.getUser().getImage() == null)) {
                    this.fragment.startAsyncLoadImage(sheet.getUser().getImage(), (int) R.id.presentUserImage, i);
                }
            }
            listview.setOnScrollListener(new PresentScrollListener(this, listview));
            if (objects.size() == 0) {
                ((TextView) this.fragment.rootView2.findViewById(R.id.presentText)).setVisibility(View.VISIBLE);
            }
            // Resetting step to 0 lets the scroll listener request the next page; on an error step
            // is left as it was.
            this.fragment.step = 0;
        }
    }
}
