/*
 * Opens the print dialog for a tapped sheet row. It records the row's position in the fragment's
 * shared selection and sets the dialog's message and buttons by whether the sheet's print period
 * has ended.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.OrderInfo;

class SheetItemClickListener3 implements AdapterView.OnItemClickListener {
   final PrintSelectFragment fragment;

   SheetItemClickListener3(PrintSelectFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(AdapterView view, View view2, int position, long id) {
      RelativeLayout cellView;
      if(PrintSelectFragment.listMode == 1) {
         cellView = (RelativeLayout)view2.findViewById(R.id.made_cell_view);
      } else {
         cellView = (RelativeLayout)view2.findViewById(R.id.download_cell_view);
      }

      // Stored statically so that startPrint and getView read the same selection;
      // DialogClickListener resets it to -1.
      PrintSelectFragment.selectedPosition = position;
      cellView.setBackgroundColor(Color.rgb(245, 212, 223));
      PrintSelectFragment.selectedCell = cellView;
      OrderInfo order;
      if(PrintSelectFragment.listMode == 1) {
         order = (OrderInfo)PrintSelectFragment.madeSheets.get(PrintSelectFragment.selectedPosition);
      } else {
         order = (OrderInfo)PrintSelectFragment.downloadSheets.get(PrintSelectFragment.selectedPosition);
      }

      long now = System.currentTimeMillis();
      long expireTime = order.getTimestamp();
      // A zero timestamp means no limit; otherwise a timestamp at or before now counts as expired,
      // and only the close button is left.
      if(expireTime <= now && expireTime != 0L) {
         fragment.dialogMessage.setText("プリント期限が切れています");
         fragment.yesButton.setVisibility(View.INVISIBLE);
         fragment.noButton.setVisibility(View.INVISIBLE);
         fragment.closeButton.setVisibility(View.VISIBLE);
      } else {
         fragment.dialogMessage.setText("プリント用シートを作成します");
         fragment.yesButton.setVisibility(View.VISIBLE);
         fragment.noButton.setVisibility(View.VISIBLE);
         fragment.closeButton.setVisibility(View.INVISIBLE);
      }

      fragment.showPrintDialog();
      // The highlight is cleared once the dialog is shown; getView applies it again to
      // selectedPosition whenever that row is rebound.
      cellView.setBackgroundColor(Color.TRANSPARENT);
   }
}
