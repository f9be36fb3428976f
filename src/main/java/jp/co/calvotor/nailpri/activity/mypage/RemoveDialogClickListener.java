/*
 * Handles the nail removal dialog's buttons. Yes hides the dialog, deletes the selected nail from
 * the list and the database, clears the selection and the action buttons, and reloads the list. No
 * only hides the dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import jp.co.calvotor.nailpri.model.PrintInfo;

class RemoveDialogClickListener implements View.OnClickListener {

	final NailManagerFragment fragment;

	RemoveDialogClickListener(final NailManagerFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		if(v == null) return;

		int id = v.getId();

		if(id == fragment.yesButton.getId()) {
			fragment.soundManager.playSound(14);
			fragment.dialogLayout.setVisibility(RelativeLayout.INVISIBLE);
			// The selected entry must be read before deleteNail and the selection reset, since
			// both change what the index refers to.
			PrintInfo data = (PrintInfo) NailManagerFragment.nailList.get(fragment.adapter.selectedPosition);
			int printID = data.getKind();
			fragment.deleteNail(printID);
			fragment.adapter.selectedPosition = AdapterView.INVALID_POSITION;
			fragment.setActionButtonsState(false);
			fragment.reloadNails();

		} else if(id == fragment.noButton.getId()) {
			fragment.soundManager.playSound(13);
			fragment.dialogLayout.setVisibility(RelativeLayout.INVISIBLE);

		}
	}

}
