/*
 * Handles the buttons of the print and connect dialogs: yes starts printing, and each other button
 * plays a sound and hides both dialogs.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
   final PrintSelectFragment fragment;

   DialogClickListener(PrintSelectFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      if(view != null) {
         int id = view.getId();
         if(id == fragment.yesButton.getId()) {
            fragment.startPrint();
         } else if(id == fragment.noButton.getId()) {
            fragment.soundPlayer.playSound(13);
            fragment.hideDialogs();
         } else if(id == fragment.closeButton.getId()) {
            fragment.soundPlayer.playSound(13);
            fragment.hideDialogs();
         } else if(id == fragment.connectCloseButton.getId()) {
            fragment.soundPlayer.playSound(15);
            fragment.hideDialogs();
         }

         // This runs after every branch, including clicks on the dialog container itself, so
         // startPrint above still sees the selection before it is cleared.
         PrintSelectFragment.selectedPosition = -1;
         PrintSelectFragment.selectedCell = null;
      }

   }
}
