/*
 * Handles the two buttons of one present row; a listener is built per row with that row's sheet
 * and buttons. The receive button plays sound 3 and asks the dialog to receive the present,
 * passing the button so the download state can be shown on it. The delete button plays sound 16
 * and opens the confirmation for removing the present.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.ImageButton;

import jp.co.calvotor.nailpri.model.Sheet;

class PresentItemClickListener implements View.OnClickListener {
    final PresentListAdapter adapter;
    private final Sheet present;
    private final ImageButton deleteButton;
    private final ImageButton receiveButton;

    PresentItemClickListener(PresentListAdapter presentListAdapter, ImageButton receiveButton, Sheet sheet, ImageButton deleteButton) {
        this.adapter = presentListAdapter;
        this.receiveButton = receiveButton;
        this.present = sheet;
        this.deleteButton = deleteButton;
    }

    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == this.receiveButton.getId()) {
                this.adapter.fragment.tracker.playSound(3);
                this.adapter.fragment.receivePresent(this.present, this.receiveButton);
            } else if (v.getId() == this.deleteButton.getId()) {
                this.adapter.fragment.tracker.playSound(16);
                // The dialog's current presentAdapter is passed, not the adapter that created this
                // listener.
                this.adapter.fragment.showReceiveConfirm(this.adapter.fragment.presentAdapter, this.present);
            }
        }
    }
}
