/*
 * Unregisters itself on the first preview frame, so the callback set in CameraActivity.onCreate
 * fires at most once and its data is ignored.
 */
package jp.co.calvotor.nailpri.activity;

import android.hardware.Camera;

class PreviewOneShotCallback implements Camera.PreviewCallback {

	final CameraActivity activity;

	PreviewOneShotCallback(CameraActivity act) {
		activity = act;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// プレビューコールバックを解除する
		camera.setPreviewCallback(null);
	}

}
