/*
 * Confirms deleting a present. When the yes button is tapped, it plays sound 14 and asks the cloud
 * store to delete the sheet; PresentDeleteCallback removes the row on success. The confirmation is
 * hidden at once, without waiting for the result.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

class PresentSendClickListener implements View.OnClickListener {
    final PresentReceiveDialog fragment;
    private final PresentListAdapter adapter;
    private final Sheet present;

    PresentSendClickListener(PresentReceiveDialog presentReceiveDialog, PresentListAdapter presentAdapter, Sheet sheet) {
        this.fragment = presentReceiveDialog;
        this.adapter = presentAdapter;
        this.present = sheet;
    }

    public void onClick(View v) {
        if (v != null && v.getId() == this.fragment.yesButton.getId()) {
            this.fragment.tracker.playSound(14);
            new SheetRepository().deleteSheet(new PresentDeleteCallback(this.fragment, this.adapter, this.present), this.present.getObjectId());
            this.fragment.hideSheets();
        }
    }
}
