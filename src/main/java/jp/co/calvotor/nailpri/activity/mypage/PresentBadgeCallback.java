/*
 * Shows the present badge when the present query returns at least one sheet that has not expired.
 * Invalid sheets are removed first, then sheets are compared by expiry date; the first that
 * qualifies shifts and reveals the badge and ends the scan. An error plays the error sound and
 * shows a dialog prefixed 005 with the error code appended. An empty or null list leaves the badge
 * as it was.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.ImageView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.Date;
import java.util.List;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.DateUtils2;

class PresentBadgeCallback extends FindCallback {
    final MyPageLoadCallback parent;

    PresentBadgeCallback(MyPageLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void done(List list, NCMBException e) {
        if (parent.fragment.rootView == null) {
            return;
        }
        if (e != null) {
            parent.fragment.soundPlayer.playSound(9);
            parent.fragment.showMessageDialog("005:" + parent.fragment.getString(R.string.dialog_connecting_error) + (e.getCode().length() > 0 ? "(" + e.getCode() + ")" : ""), false);
        } else {
            if (list != null && !list.isEmpty()) {
                SheetRepository sheetRepository = new SheetRepository();
                sheetRepository.removeInvalidSheets(list);
                // A sheet counts when the start of its expiry day is after the day before today,
                // and never without an expiry date. With today the 10th, an expiry on the 10th or
                // later counts and one on the 9th doesn't.
                Date present_expired_date = DateUtils2.addDays(DateUtils2.today(), -1);
                for (Sheet sheet : ((List<Sheet>) list)) {
                    if (sheet.getExpiredDate() != null && DateUtils2.startOfDay(sheet.getExpiredDate()).after(present_expired_date)) {
                        ImageView mImgPresentBadge = (ImageView) parent.fragment.rootView.findViewById(R.id.imgPresentBadge);
                        // Adds half of the badge's horizontal scale factor to its current
                        // horizontal offset, in pixels: 0.5 at scale 1.
                        mImgPresentBadge.setTranslationX(mImgPresentBadge.getTranslationX() + mImgPresentBadge.getScaleX() / 2.0f);
                        mImgPresentBadge.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }
}
