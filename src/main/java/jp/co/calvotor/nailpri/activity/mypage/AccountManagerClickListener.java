/*
 * Dispatches taps on the account screen by comparing the tapped view's id with the ids of the
 * screen's Twitter login, logout and back views. Every tap first hides the soft keyboard, so a tap
 * on a view that matches no branch, such as the background layout, only dismisses the keyboard.
 * Twitter login hands a TwitterLoginCallback to NcmbUserService, and the result arrives later in
 * that callback. A failed logout is reported through the screen's message dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.util.Logger;

class AccountManagerClickListener implements View.OnClickListener {
    final AccountManagerFragment2 screen;

    AccountManagerClickListener(AccountManagerFragment2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Logger.logWarning(AccountManagerFragment2.tag,
                "[buttonClickListener - onClick] ");
		((InputMethodManager)screen.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						v.getWindowToken(), 0);
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == 
        		screen.twitterLoginButton.getId()) {
            // Twitterログイン
            Logger.logWarning(AccountManagerFragment2.tag,
                    "[buttonClickListener - mLytTwitterLoginChaenge] ");
            // Blocks clicks for 1500L before the login request goes out.
            screen.blockClicksFor(1500L);
            screen.sound
                    .playSound(5);
            NcmbUserService userService = new NcmbUserService();
            userService.logInWithTwitter(new TwitterLoginCallback(
            		screen), screen.getActivity());
        } else if (id == 
        		screen.logoutButton.getId()) {
            NCMBUser user = screen.accountModel.getNcmbUser();
            NcmbUserService userService = new NcmbUserService();
            // logOut reports failure by returning false. The user comes from the model built in
            // the fragment's onCreate, so it is the session that existed when the screen was
            // created.
            boolean res = userService.logOut(user);
            if (!res) {
                AccountManagerFragment2.callShowMessage(screen,
                		screen.getString(R.string.dialog_connecting_error, false),
                		false);
                Logger.logError(AccountManagerFragment2.tag,
                        "ログアウトに失敗: 通信に失敗しました");
                screen.sound.playSound(9);
            }
            // Sound 16 plays after both outcomes, so a failed logout plays 9 and then 16.
            screen.sound
            		.playSound(16);
        } else if (id == 
        		screen.backImage.getId()) {
            // The host activity must be a TopActivity for this cast to succeed.
            Logger.logWarning(AccountManagerFragment2.tag,
                    "[buttonClickListener - mButtonBack] ");
            ((TopActivity) screen.getActivity()).showMessage(
                    "sheet_nail_upload", true);
            screen.sound.playSound(4);
        }
    }
}
