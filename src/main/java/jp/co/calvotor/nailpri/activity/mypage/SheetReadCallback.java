/*
 * After a sheet is saved as read, removes its object id from the fragment's blockedIds set and
 * hides the my nail tab badge once the set is empty. An error plays the error sound, shows the
 * connection dialog and leaves the set and badge as they were.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.ImageView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.util.Logger;

class SheetReadCallback extends SaveCallback {
	private final Sheet sheet;

    final MyPageFragment fragment;

	SheetReadCallback(MyPageFragment fragment, Sheet sheet) {
        this.fragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public void done(NCMBException e) {
    	if (fragment.rootView == null) {
    		return;
    	}
    	if (e != null) {
        	// エラーダイアログ表示
    		fragment.soundPlayer.playSound(9);
    		fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
        } else {
            Logger.logWarning(MyPageFragment.logTag, "[onActivityResult] unreadSheetObjectIdSet : " + String.valueOf(fragment.blockedIds));
            // Removing an absent id changes nothing; the badge is hidden whenever the set is empty
            // after this call, including when it already was.
            fragment.blockedIds.remove(sheet.getObjectId());
            if (fragment.blockedIds.isEmpty()) {
                ((ImageView) fragment.rootView.findViewById(R.id.imgMyNailBadgeTab)).setVisibility(View.INVISIBLE);
            }
        }
    }
}
