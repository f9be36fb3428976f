/*
 * Handles the close and shutter buttons by comparing view ids. Close finishes the activity; the
 * shutter, unless shutterBusy is set, locks the flag for 1000 ms, disables the button, shows
 * loading, and requests a JPEG for PictureSaveCallback.
 */
package jp.co.calvotor.nailpri.activity;

import android.os.Handler;
import android.view.View;

class CameraClickListener implements View.OnClickListener {

	final CameraActivity activity;

	CameraClickListener(CameraActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == activity.closeButton.getId()) { // close
			// 閉じる
				activity.finish();
			} else if (id == activity.shutterButton.getId()) { // shutter
				if (!activity.shutterBusy) {
					activity.shutterBusy = true;
					new Handler().postDelayed(new ShutterResetTask(this), 1000);

					activity.shutterButton.setEnabled(false);
					activity.showLoading();
					if (activity.cameraView.getCamera() != null) {
						// シャッター
						activity.cameraView.getCamera().takePicture(null, null, activity.pictureCallback);
					}
				}
			}
		}
	}

}
