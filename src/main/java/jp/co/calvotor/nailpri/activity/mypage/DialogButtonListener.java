/*
 * Handles the yes and no buttons of the delete confirmation panel. Yes removes the sheet at the
 * static selectedPosition from the made or downloaded list, whichever tab button is selected, then
 * hides the panel. No only hides it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.model.OrderInfo;

class DialogButtonListener implements View.OnClickListener {

    final SheetManagerFragment owner;

    DialogButtonListener(SheetManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        if (view == null) {
            return;
        }

        // The same listener is also set on dialogLayout itself; clicks there match neither button
        // id and do nothing.
        int id = view.getId();

        if (id == owner.yesButton.getId()) {
            owner.soundEffects.playSound(14);
            if (owner.madeTabButton.isSelected()) {
                owner.removeMadeSheet(((OrderInfo) SheetManagerFragment.madeSheets.get(SheetManagerFragment.selectedPosition)).getKind());
            }
            else if (owner.downloadTabButton.isSelected()) {
                owner.removeDownloadedSheet(((OrderInfo) SheetManagerFragment.downloadedSheets.get(SheetManagerFragment.selectedPosition)).getKind());
            }
            owner.dialogLayout.setVisibility(View.INVISIBLE);
        }
        else if (id == owner.noButton.getId()) {
            owner.soundEffects.playSound(13);
            owner.dialogLayout.setVisibility(View.INVISIBLE);
        }

    }
}
