/*
 * Finishes receiving a present. It deletes the received sheet from the cloud store, and
 * PresentDeleteCallback removes the row once that succeeds. It then re-enables the close, print
 * and row buttons disabled during the download, restores the receive button image, and shows the
 * download message with the sender's name and sent date.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ImageButton;

import com.sega.nailpuri.R;

import java.util.Date;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

class PresentReceiveRunnable implements Runnable {
    final PresentReceiveTask parent;
    private final ImageButton button;
    private final Date sentDate;
    private final Sheet present;

    PresentReceiveRunnable(PresentReceiveTask parent, Sheet sheet, ImageButton receiveButton, Date sentDate) {
        this.parent = parent;
        this.present = sheet;
        this.button = receiveButton;
        this.sentDate = sentDate;
    }

    public void run() {
        // The delete runs asynchronously: the buttons below are re-enabled at once, while the row
        // is removed later in the callback.
        new SheetRepository().deleteSheet(new PresentDeleteCallback(this.parent.dialog, this.parent.dialog.presentAdapter, this.present), this.present.getObjectId());
        this.parent.dialog.snsCloseButton.setEnabled(true);
        this.parent.dialog.snsPrintButton.setEnabled(true);
        this.button.setEnabled(true);
        this.button.setImageResource(R.drawable.btn_sns_present_take2);
        this.parent.dialog.showDownloadMessage(this.present.getUser().getName(), this.sentDate);
    }
}
