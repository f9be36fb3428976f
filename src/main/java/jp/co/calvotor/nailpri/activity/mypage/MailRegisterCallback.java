/*
 * Handles the result of a password-reset mail request and reaches the fragment through the
 * listener's fragment field. On success it shows the fragment's dialog. On failure it picks a
 * message for the user, plays sound 9 and logs the error. A network failure is recognised when the
 * exception message names an unknown host or a connect timeout, and it gets the shared
 * connection-error string. Other failures are told apart by error code: one message for a bad
 * address format, one for an unregistered address, and a general one for anything else.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.RequestPasswordResetCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;

class MailRegisterCallback extends RequestPasswordResetCallback {

	MailRegisterCallback(final PasswordResetClickListener listener) {
		this.listener = listener;
	}

	final PasswordResetClickListener listener;

	@Override
	public void done(final NCMBException e) {
		if (e == null) {
			// 送信登録に成功した時
			listener.fragment.showDialog();
			Logger.logWarning(PasswordChangeFragment.TAG, "メール送信登録に成功");
		} else {
			// 送信登録に失敗した時
			if (e.getLocalizedMessage().indexOf("UnknownHostException") == -1
					&& e.getLocalizedMessage().indexOf(
							"ConnectTimeoutException") == -1) {

				// Codes are compared as strings, and any code other than these two falls through
				// to the general failure message.
				if (e.getCode().equals("E400004")) {
					// メールアドレス形式不正の時
					listener.fragment
							.showMessage2("メールアドレスをご確認ください");
					listener.fragment.soundManager.playSound(9);
					Logger.logError(PasswordChangeFragment.TAG,
							"メール送信登録に失敗: " + e.getLocalizedMessage());
				} else if (e.getCode().equals("E404001")) {
					// 未登録のメールアドレスの時
					listener.fragment.showMessage2("登録されていないメールアドレスです");
					listener.fragment.soundManager.playSound(9);
					Logger.logError(PasswordChangeFragment.TAG,
							"メール送信登録に失敗: " + e.getLocalizedMessage());
				} else {
					listener.fragment.showMessage2("パスワード変更メール送信に失敗しました");
					listener.fragment.soundManager.playSound(9);
					Logger.logError(PasswordChangeFragment.TAG,
							"メール送信登録に失敗: " + e.getLocalizedMessage());
				}
			} else {
				listener.fragment.showMessage2(listener.fragment.getString(
						R.string.dialog_connecting_error, false));
				listener.fragment.soundManager.playSound(9);
				Logger.logError(PasswordChangeFragment.TAG,
						"メール送信登録に失敗: " + e.getLocalizedMessage());
			}
		}
	}
};
