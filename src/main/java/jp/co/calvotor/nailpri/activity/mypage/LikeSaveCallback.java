/*
 * Handles the result of saving a like. On success it shows the sheet's like count and tints the
 * heart with the same dimming filter getView uses for liked rows. On failure it plays a sound,
 * shows a connection error dialog, and takes the user id and one like back out of the Sheet,
 * leaving the views unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.LightingColorFilter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.Sheet;

class LikeSaveCallback extends SaveCallback {
	final LikeClickListener listener;
	private final Sheet sheet;
	private final TextView likeCountView;
	private final ImageButton likeButton;
	private final String userId;

	LikeSaveCallback(LikeClickListener listener, TextView textLikeCnt, ImageButton btnHeart, Sheet sheet,
			String userId) {
		this.listener = listener;
		this.likeCountView = textLikeCnt;
		this.likeButton = btnHeart;
		this.sheet = sheet;
		this.userId = userId;
	}

	@Override
	public void done(NCMBException e) {
		// When either view is null nothing happens at all, not even the rollback on error.
		if (likeCountView == null || likeButton == null) {
			return;
		}
		if (e != null) {
			listener.adapter.soundPlayer.playSound(9);
			listener.adapter.showMessageDialog(
					listener.adapter.fragment.getString(R.string.dialog_connecting_error), false, 0);
			sheet.getLikeUser().remove(userId);
			sheet.setLike(sheet.getLike() - 1);
		} else {
			likeCountView.setText(String.valueOf(sheet.getLike()));
			likeButton.setColorFilter(new LightingColorFilter(0xffffff, 0x666666));
		}
	}
}
