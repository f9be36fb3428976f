package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.ImageView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.cloud.SheetRepository;

/**
 * Shows the My Nail tab badge when unread sheets exist and records their ids in blockedIds.
 */
class MyNailBadgeCallback extends FindCallback {
    final MyPageLoadCallback parent;

    MyNailBadgeCallback(MyPageLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void done(List list, NCMBException e) {
        if (parent.fragment.rootView == null) {
            return;
        }
        if (e != null) {
            parent.fragment.soundPlayer.playSound(9);
            // The "002:" prefix marks the unread-sheet query in the error dialog.
            parent.fragment.showMessageDialog("002:" + parent.fragment.getString(R.string.dialog_connecting_error) + (e.getCode().length() > 0 ? "(" + e.getCode() + ")" : ""), false);
        } else {
            if (list == null || list.isEmpty()) {
                //No unread sheets, so the badge is not shown.
            } else {
                SheetRepository sheetRepository = new SheetRepository();
                // SheetReadCallback removes ids from blockedIds and hides the badge once the set
                // is empty, so the ids stored here must be the ones later marked read.
                sheetRepository.removeInvalidSheets(list);
                ImageView mImgMyNailBadgeTab = (ImageView) parent.fragment.rootView.findViewById(R.id.imgMyNailBadgeTab);
                    mImgMyNailBadgeTab.setVisibility(View.VISIBLE);
                for (Sheet sheet : ((List<Sheet>) list)) {
                    parent.fragment.blockedIds.add(sheet.getObjectId());
                }
            }
        }
    }
}
