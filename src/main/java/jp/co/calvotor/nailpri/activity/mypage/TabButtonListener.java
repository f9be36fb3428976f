/*
 * Switches the sheet manager between its made and downloaded tabs when either tab button is
 * clicked, playing the same sound for both; any other id is ignored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class TabButtonListener implements View.OnClickListener {

    final SheetManagerFragment owner;

    TabButtonListener(SheetManagerFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        final int id = view.getId();
        if (id == owner.madeTabButton.getId()) {
            owner.soundEffects.playSound(10);
            owner.showMadeTab();
        }
        else if (id == owner.downloadTabButton.getId()) {
            owner.soundEffects.playSound(10);
            owner.showDownloadTab();
        }
    }
}
