/*
 * Starts autofocus on a press on the preview, at most once a second, by setting the shutterBusy
 * flag shared with the shutter button and posting FocusResetTask to clear it.
 */
package jp.co.calvotor.nailpri.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

	final CameraActivity activity;

	FocusTouchListener(CameraActivity act) {
		activity = act;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !activity.shutterBusy) {
			// ボタンの連打防止
			activity.shutterBusy = true;
			new Handler().postDelayed(new FocusResetTask(this), 1000);
			if (activity.cameraView.getCamera() != null) {
				// フォーカス
				activity.cameraView.getCamera().autoFocus(null);
			}
		}
		// Returning false lets the view's own touch handling run as well.
		return false;
	}

}
