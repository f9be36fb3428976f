/*
 * Runs on a background thread: it saves a received present with SheetSync.saveSheetRecord and
 * sends all UI work to the handler that PresentReceiveDialog.receivePresent created. It posts
 * PresentDownloadAnimRunnable first and then runs the blocking save. Only a normal return leads to
 * posting PresentReceiveRunnable with the present, the button and the date.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.widget.ImageButton;

import com.sega.nailpuri.R;

import java.util.Date;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.util.SheetSync;

class PresentReceiveTask implements Runnable {

	PresentReceiveTask(final PresentReceiveDialog dialog,
			final Handler handler, final Sheet present, final Date date,
			final ImageButton button) {
		this.dialog = dialog;
		this.handler = handler;
		this.present = present;
		this.date = date;
		this.button = button;
	}

	/**
	 * Package-visible so that the posted runnables can reach the dialog.
	 */
	final PresentReceiveDialog dialog;

	private final Handler handler;
	private final Sheet present;
	private final Date date;
	private final ImageButton button;

	@Override
	public void run() {
		// ビジー透過
		handler.post(new PresentDownloadAnimRunnable(this, button));
		// ダウンロード
		try {
			// Any exception ends the task with the connection-error message, and the success
			// runnable is not posted; the buttons that the busy runnable disabled are given back.
			SheetSync.saveSheetRecord(dialog.getActivity(), present, date);
		} catch (Exception e) {
			String msg = dialog.getActivity().getResources()
					.getString(R.string.dialog_connecting_error);
			dialog.showMessageDialog(msg, true);
			// The button changes are posted so they run on the handler's thread, not on this
			// worker thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.snsCloseButton.setEnabled(true);
					dialog.snsPrintButton.setEnabled(true);
					button.setEnabled(true);
					button.setImageResource(R.drawable.btn_sns_present_take2);
				}
			});
			e.printStackTrace();
			return;
		}

		// Reached only when the save returned without throwing.
		handler.post(new PresentReceiveRunnable(this, present, button, date));
	}
}
