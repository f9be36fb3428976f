/*
 * Routes clicks on the fragment's back layout to its close call; a null view or any other view is
 * ignored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class BackClickListener implements View.OnClickListener {
   final PrintSelectFragment fragment;

   BackClickListener(PrintSelectFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      if(view != null) {
         int id = view.getId();
         if(id == fragment.backLayout.getId()) {
            fragment.close();
         }
      }

   }
}
