/*
 * Receives the result of the authentication mail request. The signup button is re-enabled first,
 * whatever the outcome. On success it records an analytics event and shows the signup screen's
 * completion panel. On failure it picks one message by checking, in order: code E409001, a message
 * containing UnknownHostException or ConnectTimeoutException, code E400004, and then a general
 * failure; each branch plays sound 9 and logs the localized message.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.RequestAuthenticationMailCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;

/**
 * サインアップメール送信のコールバック.
 */
class SignupMailCallback extends RequestAuthenticationMailCallback {
    final SignupClickListener owner;

    SignupMailCallback(SignupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void done(NCMBException e) {
        owner.screen.signupButton.setEnabled(true);
        if (e == null) {
            // メール送信完了
        	AnalyticsTracker.trackEvent("アカウント別登録数", "アカウント登録", "メール", 0L, owner.screen.context.getApplicationContext());
        	Logger.logWarning(SignupFragment.tag, "メール送信登録に成功");
            owner.screen.showDialog();
        } else {
        	// サインアップでエラーの場合
        	String eMsg = e.getLocalizedMessage();
            // The branch order decides which message wins when more than one condition holds.
            if (e.getCode().equals("E409001")) {
                owner.screen.showMessage3("そのメールアドレスは既に登録されています");
            	owner.screen.sound.playSound(9);
            	// エラーログ
            	Logger.logError(SignupFragment.tag, "メール送信登録に失敗: " + eMsg);
            } else if (eMsg.indexOf("UnknownHostException") != -1 ||
            	eMsg.indexOf("ConnectTimeoutException") != -1) {
            	// Network failures are recognised by exception class names inside the localized
            	// message text, not by an error code.
            	owner.screen.showMessage3(
            			owner.screen.getString(R.string.dialog_connecting_error, false));
            	owner.screen.sound.playSound(9);
            	// エラーログ
            	Logger.logError(SignupFragment.tag, "メール送信登録に失敗: " + eMsg);
            } else if (e.getCode().equals("E400004")) {
                owner.screen.showMessage3("メールアドレスをご確認ください");
            	owner.screen.sound.playSound(9);
            	// エラーログ
            	Logger.logError(SignupFragment.tag, "メール送信登録に失敗: " + eMsg);
            } else {
            	// Any failure not matched above gets the generic signup failure message.
            	owner.screen.showMessage3("新規登録に失敗しました");
            	owner.screen.sound.playSound(9);
            	// エラーログ
            	Logger.logError(SignupFragment.tag, "メール送信登録に失敗: " + eMsg);
            }
        }
    }
}
