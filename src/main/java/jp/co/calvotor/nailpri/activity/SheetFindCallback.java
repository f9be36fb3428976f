/*
 * Query callback that navigates the top activity home, then checks one sheet from the results and
 * either shows a message dialog or opens a sheet detail dialog for it.
 */
package jp.co.calvotor.nailpri.activity;

import android.os.Bundle;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import jp.co.calvotor.nailpri.activity.mypage.SheetDetailDialog;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

class SheetFindCallback extends FindCallback {

    final TopActivity activity;

    SheetFindCallback(TopActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void done(List list, NCMBException e) {
        // A null list does nothing, not even the move to home.
        if (list != null) {
            activity.navigate("home");
            (new SheetRepository()).removeInvalidSheets(list);
            // The check runs after filtering, so a list whose entries were all removed as invalid
            // also gets the failure message.
            if (list.size() <= 0) {
                activity.showMessageDialog(activity.getString(R.string.from_url_scheme_failed), true);
                return;
            }
            // The last entry is the one checked here and the one passed to the dialog below.
            Sheet sheetData = (Sheet)list.get(list.size() - 1);
            // An expiry equal to or before now counts as expired, so a sheet that expires this
            // millisecond is rejected.
            if (sheetData.getExpiredDate().compareTo(new Date()) <= 0) {
                activity.showMessageDialog(activity.getString(R.string.from_url_scheme_expired), true);
                return;
            }
            // Runs after the expiry check, so a sheet that is both expired and unpublished gets
            // the expired message.
            if (sheetData.getPublishFlg() == 0 || sheetData.getLockFlg() == 1) {
                activity.showMessageDialog(activity.getString(R.string.from_url_scheme_failed), true);
                return;
            }
            Bundle args = new Bundle();
            args.putSerializable("intent_sheet_data", (Serializable)list.get(list.size() - 1));
            SheetDetailDialog dialog = new SheetDetailDialog();
            dialog.setArguments(args);
            dialog.setTargetFragment(null, 10);
            dialog.show(activity.getFragmentManager(), "");
        }
    }
}
