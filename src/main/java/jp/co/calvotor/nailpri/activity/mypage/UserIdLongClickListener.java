/*
 * Long-press handler for the user id text in ProfileDetailDialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.sega.nailpuri.R;

class UserIdLongClickListener implements View.OnLongClickListener {
	final ProfileDetailDialog dialog;

	UserIdLongClickListener(ProfileDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == null) {
			return false;
		}

		int id = v.getId();
		// Only the id text triggers the copy; any other view falls through.
		if (id == dialog.userIdText.getId()) {
			// Copies the user name to the clipboard as plain text and confirms with a dialog
			// that plays sound.
			ClipData.Item item = new ClipData.Item(dialog.user.getUserName());
			String[] mimeType = { ClipDescription.MIMETYPE_TEXT_PLAIN };
			ClipDescription cd = new ClipDescription("text_data", mimeType);
			ClipData cdata = new ClipData(cd, item);
			ClipboardManager cm = (ClipboardManager) dialog.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(cdata);

			String message = dialog.getActivity().getResources().getString(R.string.copy_user_id);
			dialog.showMessageDialog(message, true);
		}
		// Returns false on every path, so the long click is never reported as consumed.
		return false;
	}
}
