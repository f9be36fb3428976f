/*
 * Media scan listener that keeps its PrintSelectFragment; completion does nothing with the path or
 * URI.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

	final PrintSelectFragment host;

	MediaScanListener(PrintSelectFragment host) {
		this.host = host;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}

}
