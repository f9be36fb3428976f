/*
 * Handles the result of saving an unlike. On success it shows the sheet's like count and removes
 * the heart's colour filter, returning it to the unliked look. On failure it plays a sound and
 * shows a connection error dialog, and unlike LikeSaveCallback it leaves the Sheet as it is.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ImageButton;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.Sheet;

class UnlikeSaveCallback extends SaveCallback {
	final LikeClickListener listener;
	private final Sheet sheet;
	private final TextView likeCountView;
	private final ImageButton likeButton;

	UnlikeSaveCallback(LikeClickListener listener, TextView textLikeCnt, ImageButton btnHeart, Sheet sheet) {
		this.listener = listener;
		this.likeCountView = textLikeCnt;
		this.likeButton = btnHeart;
		this.sheet = sheet;
	}

	@Override
	public void done(NCMBException e) {
		// With either view null, even the failure sound and dialog are skipped.
		if (likeCountView == null || likeButton == null) {
			return;
		}
		if (e != null) {
			listener.adapter.soundPlayer.playSound(9);
			listener.adapter.showMessageDialog(
					listener.adapter.fragment.getString(R.string.dialog_connecting_error), false, 0);
		} else {
			likeCountView.setText(String.valueOf(sheet.getLike()));
			likeButton.setColorFilter(null);
		}
	}
}
