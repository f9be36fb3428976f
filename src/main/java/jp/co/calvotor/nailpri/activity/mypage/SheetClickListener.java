/*
 * Handles clicks from the present dialog's close, print and no buttons by comparing the view id
 * with the dialog's button fields. Close and no play a sound and hide the sheets. Print hides the
 * sheets, dismisses the dialog, sets PrintSelectFragment.pendingMode to 1 and switches the host
 * TopActivity to the print-select screen.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.activity.TopActivity;

class SheetClickListener implements View.OnClickListener {

	SheetClickListener(final PresentReceiveDialog dialog) {
		this.dialog = dialog;
	}

	final PresentReceiveDialog dialog;

	@Override
	public void onClick(final View v) {
		if (null != v) {
			int viewId = v.getId();

			if (viewId == dialog.snsCloseButton.getId()) {
				// 閉じる
				dialog.tracker.playSound(11);
				dialog.hideSheets();
			} else if (viewId == dialog.snsPrintButton.getId()) {
				// 印刷する

				dialog.hideSheets();

				dialog.self.dismiss();
				dialog.tracker.playSound(5);

				// 印刷のナビゲーションに切り替え
				PrintSelectFragment.pendingMode = 1;
				((TopActivity) dialog.self.getActivity()).navigate("home",
						"print_select");

			} else if (viewId == dialog.noButton.getId()) {
				// 確認ダイアログを閉じる

				dialog.tracker.playSound(13);
				dialog.hideSheets();
			}
		}
	}
}
