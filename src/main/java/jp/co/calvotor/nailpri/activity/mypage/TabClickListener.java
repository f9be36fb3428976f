/*
 * Plays the tab sound for any non-null click, then switches the list to whichever tab was pressed;
 * other views get only the sound.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class TabClickListener implements View.OnClickListener {
   final PrintSelectFragment fragment;

   TabClickListener(PrintSelectFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      if(view != null) {
         int id = view.getId();
         fragment.soundPlayer.playSound(10);
         if(id == fragment.madeTab.getId()) {
            fragment.selectMadeTab();
         } else if(id == fragment.downloadTab.getId()) {
            fragment.selectDownloadTab();
         }
      }

   }
}
