/*
 * Finishes a like request for the sheet detail dialog, reaching the dialog through the click
 * listener that started it. On success it shows the like count and tints the like button. On
 * failure it takes the user out of the sheet's local like list and lowers the count by one.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.LightingColorFilter;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

class GoodAddCallback extends SaveCallback {
	
    final SheetDetailClickListener parentListener;

    GoodAddCallback(SheetDetailClickListener parentListener) {
	    this.parentListener = parentListener;
    }
    
    @Override
    public void done(NCMBException e) {
        // rootView4 is set to null in onDetach, so a reply that arrives after the dialog is gone
        // does nothing.
        if (parentListener.dialog.rootView4 != null) {
            if (e != null) {
            	parentListener.dialog.tracker.playSound(9);
                parentListener.dialog.showMessageDialog(parentListener.dialog.getString(R.string.dialog_connecting_error), false);
                parentListener.dialog.sheetData.getLikeUser().remove(parentListener.dialog.userId);
                parentListener.dialog.sheetData.setLike(parentListener.dialog.sheetData.getLike()-1);
            } else {
            	TextView goodNumberView = (TextView)parentListener.dialog.rootView4.findViewById(R.id.nailSheetGoodCnt);
                goodNumberView.setText(String.valueOf(parentListener.dialog.sheetData.getLike()));
                // Multiplying by white keeps each channel and adding 0x66 brightens it, the same
                // marking onCreateView gives a sheet the user has already liked.
                parentListener.dialog.goodButton.setColorFilter(new LightingColorFilter(0xffffff, 0x666666));
            }
        }
    }
}
