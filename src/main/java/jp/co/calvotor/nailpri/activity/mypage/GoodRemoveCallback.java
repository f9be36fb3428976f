/*
 * Finishes an unlike request for the sheet detail dialog. Its field named dialog holds the click
 * listener, so dialog.dialog is the SheetDetailDialog. On failure it plays sound 9 and shows a
 * connection error without touching the local like list or count. On success it shows the count
 * and clears the like button's tint.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

class GoodRemoveCallback extends SaveCallback {

  final SheetDetailClickListener dialog;

  GoodRemoveCallback(SheetDetailClickListener dialog) {
      this.dialog = dialog;
  }

  @Override
  public void done(NCMBException e) {
      if (dialog.dialog.rootView4 != null) {
          if (e != null) {
        	  dialog.dialog.tracker.playSound(9);
              dialog.dialog.showMessageDialog(dialog.dialog.getString(R.string.dialog_connecting_error), false);
          } else {
              TextView goodNumberView = (TextView)dialog.dialog.rootView4.findViewById(R.id.nailSheetGoodCnt);
              goodNumberView.setText(String.valueOf(dialog.dialog.sheetData.getLike()));
              dialog.dialog.goodButton.setColorFilter(null);
          }
      }
  }
}
