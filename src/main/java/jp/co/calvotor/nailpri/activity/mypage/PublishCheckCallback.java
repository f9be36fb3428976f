/*
 * Checks, after a sheet query, whether the dialog's sheet may be published. A failed query or an
 * empty valid result shows the connection-error message. Otherwise the last valid sheet's lock
 * flag decides: refuse with sound 9, or play sound 5, mark the sheet published and reload it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

class PublishCheckCallback extends FindCallback
{
    final SheetDetailDialog fragment;
    
    PublishCheckCallback(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void done(final List list, final NCMBException ex) {
        // Once the dialog has lost its sheet data, the result is ignored.
        if (this.fragment.sheetData != null) {
            // A thrown error and a null list are both handled as a connection failure. The message
            // is shown with true as the second argument, unlike the lock refusal.
            if (ex != null || list == null) {
                this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), true);
                return;
            }
            new SheetRepository().removeInvalidSheets(list);
            if (list.size() > 0) {
                // A locked latest sheet cannot be published.
                if (((Sheet)list.get(list.size() - 1)).getLockFlg() == 1) {
                    this.fragment.tracker.playSound(9);
                    this.fragment.showMessageDialog(this.fragment.getString(R.string.sheet_cannot_publish), false);
                }
                else {
                    this.fragment.tracker.playSound(5);
                    this.fragment.sheetData.setPublishFlg(1);
                    this.fragment.reloadSheetData();
                }
            }
            else {
                this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), true);
            }
        }
    }
}
