/*
 * Shows the frame at this thumbnail's position in the mask image when tapped. It records that
 * position as selectedFrame only if the asset loads, so a missing frame leaves the previous choice
 * in place.
 */
package jp.co.calvotor.nailpri.activity;

import android.view.View;

import jp.co.calvotor.nailpri.util.FileUtils;

class FrameThumbClickListener implements View.OnClickListener {

	final CameraActivity activity;
	private final int position;

	FrameThumbClickListener(CameraActivity act, int pos) {
		activity = act;
		position = pos;
	}

	public void onClick(View v) {
		if (FileUtils.loadAssetBitmap(activity.frameFileNames[position], activity.context) != null) {
			activity.maskImage.setImageBitmap(FileUtils.loadAssetBitmap(activity.frameFileNames[position], activity.context));
			activity.selectedFrame = position;
		}
	}

}
