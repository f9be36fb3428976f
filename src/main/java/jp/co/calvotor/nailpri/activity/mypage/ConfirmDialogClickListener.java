/*
 * Shared handler for every ConfirmDialog button: it plays a sound for the pressed button and
 * finishes the activity when yes is pressed in dialogMode 9. When type is 1 it first navigates to
 * the login screen, whichever view was clicked. For any non-null view it then clears shown and
 * dismisses the dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.activity.TopActivity;

/**
 * 確認ダイアログのボタンを処理するリスナ.
 *
 */
class ConfirmDialogClickListener implements View.OnClickListener {
	final ConfirmDialog owner;
	ConfirmDialogClickListener(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.type == 1) {
			((TopActivity)owner.getActivity()).navigate("login");
		}
		
		if (v == null) {
			return;
		}

		int id = v.getId();
		
		if (owner.yesButton != null && id == owner.yesButton.getId()) {
			// サウンド再生
			owner.soundPlayer.playSound(14);
			if (owner.dialogMode == 9) {
				owner.getActivity().finish();
			}
		}
		else if (owner.noButton != null && id == owner.noButton.getId()) {
			// サウンド再生
			owner.soundPlayer.playSound(13);
		}
		else if(owner.closeButton != null && id == owner.closeButton.getId()) {
			// サウンド再生
			owner.soundPlayer.playSound(14);
		}
		owner.shown = false;
		owner.dismiss();
	}
}
