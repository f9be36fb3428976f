/*
 * Handles every click on the account management screen. It hides the soft keyboard, checks the
 * owning fragment's click gate, and then dispatches on the clicked view's id to navigation,
 * Twitter linking, closing, or the logout confirmation flow. The branches split on the owner's
 * authData field. The first branch offers the mail-change and link buttons; the other branch
 * offers a link layout that acts only for a user who is already linked. Logout takes two steps:
 * the logout button shows a dialog, and that dialog's yes button calls the user service and then
 * closes the screen.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.util.Logger;

class AccountButtonClickListener implements OnClickListener {
	/**
	 * This fragment supplies the views, sound player, user data and dialogs that every branch
	 * reads. The listener keeps no state of its own.
	 */
	final AccountManagerFragment owner;

	AccountButtonClickListener(AccountManagerFragment owner){
		this.owner = owner;
	}

	public void onClick(View v) {
		Logger.logWarning(AccountManagerFragment.TAG, "[buttonClickListener - onClick] " );
		InputMethodManager inputMgr = (InputMethodManager) owner.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// The owner can suppress clicks for a while (see blockClicksFor below). A tap inside that
		// window does nothing except hide the keyboard.
		if(owner.isClickAllowed()) {
			if (v == null) {
				return;
			}

			// Each branch compares this id with the owner's view fields, so those views must be
			// bound before a click arrives.
			int id = v.getId();

			if (owner.authData == "null") {
				if (id == owner.mailChangeButton.getId()) {
					Logger.logWarning(AccountManagerFragment.TAG, "[buttonClickListener - mBtnMailChenge] ");
		            owner.dataManager.playSound(5);
		            TopActivity activity = (TopActivity) owner.getActivity();
		            activity.navigate("account_mgr", "mail_chenge");

		        } else if (id == owner.twitterLoginButton.getId()) {
		        	Logger.logWarning(AccountManagerFragment.TAG, "[buttonClickListener - mBtnTwitterLoginChaenge] ");
		        	// Asks the owner to block clicks for 1500 ms before starting the link, which
		        	// guards against repeated taps while it runs.
		        	owner.blockClicksFor(1500L);
		        	owner.dataManager.playSound(5);
		        	NCMBUser user = owner.userInfo.getNcmbUser();
				        // The link result goes to TwitterLinkSaveCallback, which receives this
				        // listener and the same user object.
				        NCMBTwitterUtils.link(user,owner.getActivity(),new TwitterLinkSaveCallback(this,user));

		        } else if (id == owner.logoutButton.getId()) {
		        	owner.showLogoutDialog();
		        	owner.dataManager.playSound(3);
		        } else if (id == owner.backImage.getId()) {
		            owner.close();
		            owner.dataManager.playSound(4);
		        } else if (id == owner.yesButton.getId()) {
					NCMBUser user = owner.userInfo.getNcmbUser();
					NcmbUserService srv = new NcmbUserService();
					// On failure, the connection-error dialog and sound 9 come first. The steps
					// after this block run whether or not logout succeeded.
					if (!srv.logOut(user)) {
						String message = owner.getString(R.string.dialog_connecting_error, false);
						owner.showMessageDialog(message, false);
						Logger.logError(AccountManagerFragment.TAG, "ログアウト失敗: 通信に失敗しました");
						owner.dataManager.playSound(9);
					}
	                owner.dataManager.playSound(14);
					owner.hideLogoutDialog();
					owner.close();
				} else if (id == owner.noButton.getId()) {
	            	owner.dataManager.playSound(13);
	            	owner.hideLogoutDialog();
				}
			} else {

				// In this branch the Twitter entry point is a layout rather than a button, and
				// there is no mail-change option.
				if (id == owner.twitterLoginLayout.getId()) {
					Logger.logWarning(AccountManagerFragment.TAG, "[buttonClickListener - mLytTwitterLoginChaenge] ");

					NCMBUser user = owner.userInfo.getNcmbUser();
					Activity act = owner.getActivity();
					if (NCMBTwitterUtils.isLinked(user)) {
						// 既に紐づけされている場合
						NCMBTwitterUtils.link(user, act, new TwitterLinkCallback(this,user));
					} else {
						// An unlinked user gets only this log line; no dialog or sound follows.
						Logger.logWarning(AccountManagerFragment.TAG, "[buttonClickListener - mBtnTwitterLoginChaenge] 出来ない");
					}

				} else if (id == owner.logoutButton.getId()) {
		        	owner.showLogoutDialog();
		            owner.dataManager.playSound(3);
		        } else if (id == owner.backImage.getId()) {
		            owner.close();
		            owner.dataManager.playSound(4);
				} else if (id == owner.yesButton.getId()) {
					// Same logout confirmation handling as in the first branch: sound 9 and an
					// error dialog on failure, then sound 14, hide the dialog and close in every
					// case.
					NCMBUser user = owner.userInfo.getNcmbUser();
					NcmbUserService srv = new NcmbUserService();
					if (!srv.logOut(user)) {
						String message = owner.getString(R.string.dialog_connecting_error, false);
						owner.showMessageDialog(message, false);
						Logger.logError(AccountManagerFragment.TAG, "ログアウト失敗: 通信に失敗しました");
						owner.dataManager.playSound(9);
					}
	                owner.dataManager.playSound(14);
					owner.hideLogoutDialog();
					owner.close();
				} else if (id == owner.noButton.getId()) {
	            	owner.dataManager.playSound(13);
	            	owner.hideLogoutDialog();
				}
			}
		}
	}
}
