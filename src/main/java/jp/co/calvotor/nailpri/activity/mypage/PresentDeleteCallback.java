/*
 * Receives the result of deleting a present sheet from the cloud store. On success it removes that
 * sheet from the list adapter and, if the list is now empty, shows the empty-list text. On failure
 * it plays sound 9 and shows a connection-error dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.TextView;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.Sheet;

class PresentDeleteCallback extends DeleteCallback {
    private final Sheet present;
    final PresentReceiveDialog fragment;
    private final PresentListAdapter adapter;

    public PresentDeleteCallback(PresentReceiveDialog presentReceiveDialog, PresentListAdapter adapter, Sheet present) {
        this.fragment = presentReceiveDialog;
        this.adapter = adapter;
        this.present = present;
    }

    public void done(NCMBException e) {
        // A null rootView2 means the dialog's view is gone, so the result is dropped without
        // touching the adapter, sounds or dialogs.
        if (this.fragment.rootView2 == null) {
            return;
        }
        if (e != null) {
            this.fragment.tracker.playSound(9);
            this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), false);
            return;
        }
        // The row is removed only after the server confirms the delete, so on an error the present
        // stays listed.
        this.adapter.remove(this.present);
        // When the last row is removed, the empty-list text is made VISIBLE.
        if (this.adapter.getCount() == 0) {
            ((TextView) this.fragment.rootView2.findViewById(R.id.presentText)).setVisibility(View.VISIBLE);
        }
    }
}
