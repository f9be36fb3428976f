/*
 * Does nothing on click. Setting it on the overlay layout makes that layout clickable, but tapping
 * it triggers no action.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final SheetManagerFragment owner;

    EmptyClickListener(SheetManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

    }
}
