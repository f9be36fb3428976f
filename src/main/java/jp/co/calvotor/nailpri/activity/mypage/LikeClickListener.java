/*
 * Toggles whether the current user likes a sheet when the row's like button is tapped. It takes
 * the adapter-wide likeInProgress lock, which ResetLockRunnable frees one second later, and checks
 * that a user is logged in. It then asks SheetRepository to like or unlike the sheet, giving
 * LikeSaveCallback or UnlikeSaveCallback the same count view and button to update when the save
 * ends.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class LikeClickListener implements View.OnClickListener {
	private final Sheet sheet;
	private final TextView likeCountView;
	private final ImageButton likeButton;
	final MyNailAdapter adapter;

	LikeClickListener(MyNailAdapter adapter, Sheet sheet, TextView textLikeCnt, ImageButton btnHeart) {
		this.adapter = adapter;
		this.sheet = sheet;
		this.likeCountView = textLikeCnt;
		this.likeButton = btnHeart;
	}

	/**
	 * put a 1 second delay to prevent too frequent likes on same sheet
	 */
	@Override
	public void onClick(View v) {
		// The lock sits on the adapter, so a tap on any row within the second is dropped, not only
		// a tap on this row.
		if (adapter.likeInProgress) {
			return;
		}
		adapter.likeInProgress = true;
		// The Handler uses the calling thread's looper, so the reset runs on the UI thread. The
		// lock is freed on time whether or not the save has finished, and also after the
		// login-warning return below.
		Handler handler = new Handler();
		handler.postDelayed(new ResetLockRunnable(this), 1000);
		boolean validUser = false;
		NCMBUser ncmbUser = null;
		try {
			ncmbUser = NCMBUser.getCurrentUser();
			if (ncmbUser != null) {
				// The user is refreshed and read again. If refresh throws, the NCMBException is
				// swallowed and validUser stays false, so a network failure also shows the login
				// warning.
				ncmbUser.refresh();
				ncmbUser = NCMBUser.getCurrentUser();
			}
			validUser = ncmbUser != null;
		} catch (NCMBException e1) {
		}
		if (!validUser) {
			adapter.showMessageDialog(adapter.fragment.getString(R.string.dialog_login_warning), true, 1);
			return;
		}

		final String userId = PrefsHelper.getString2(adapter.getContext(), "userId");
		// A null like list counts as not liked, so a tap on such a sheet takes the like path.
		if (sheet.getLikeUser() == null || !sheet.getLikeUser().contains(userId)) {
			// like
			adapter.soundPlayer.playSound(18);
			new SheetRepository().likeSheet(new LikeSaveCallback(this, likeCountView, likeButton, sheet, userId),
					userId, sheet);
		} else {
			// unlike
			new SheetRepository().unlikeSheet(new UnlikeSaveCallback(this, likeCountView, likeButton, sheet), userId,
					sheet);
		}
	}
}
