/*
 * Finishes a login. On error, it shows a connection or login error dialog if the fragment is still
 * attached. On success, it sets up the user's access rules on first login, stores the user name
 * and session token in preferences, navigates onward, and starts three lookups whose callbacks
 * fill more preferences. The follow, mutual-follow and settings callbacks all write through the
 * owner's context.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMBACL;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.cloud.SettingsRepository;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class LoginCallback extends LogInCallback {
	final LoginFragment owner;


	LoginCallback(LoginFragment owner) {
		this.owner = owner;
	}

	@Override
	public void done(NCMBUser user, NCMBException e) {
		if (e != null) {
			Logger.logWarning(LoginFragment.TAG, "[MyLogInCallback - done] e : " + e.getCode() + " : " + e.getMessage() );
			if (owner.isAdded()) {
				// A null or empty code, or E500001, is shown as a connection error. Every other
				// code is shown as a login failure.
				if (e.getCode() == null || "".equals(e.getCode()) || "E500001".equals(e.getCode())) {
					owner.showMessageDialog(owner.getString(R.string.dialog_connecting_error));
				} else {
					owner.showMessageDialog(owner.getString(R.string.dialog_login_error));
				}

				owner.soundPlayer.playSound(9);
			}
		} else {
			User u = new User(user);
			// An aclFlg of 0 marks a user whose ACL has not been set. The flag is set to 1 and
			// saved along with the ACL, so this block and the registration analytics event run
			// once per account.
			if (u.getAclFlg() == 0) {
				if (owner.twitterLogin) {
					AnalyticsTracker.trackEvent("アカウント別登録数", "アカウント登録", "twitter", 0L, owner.context.getApplicationContext());
				}
				NCMBACL userACL = new NCMBACL(NCMBUser.getCurrentUser());
				userACL.setReadAccess(NCMBUser.getCurrentUser(), true);
				userACL.setWriteAccess(NCMBUser.getCurrentUser(), true);
				// The current user may read and write their own record; everyone else may only
				// read it.
				userACL.setPublicReadAccess(true);
				userACL.setPublicWriteAccess(false);

				user.setACL(userACL);
				user.put("aclFlg", 1);
				NcmbUserService srv = new NcmbUserService();
				// Saved with no callback, so the outcome of this save is not handled here.
				srv.saveUser(user, null);
			}

			// Both keys receive the user name. The context stays set after the screen is left.
			PrefsHelper.putString(owner.context, "myPageUserId", u.getUserName());
			PrefsHelper.putString(owner.context, "userId", u.getUserName());
			PrefsHelper.putString(owner.context, "sessionToken", u.getSessionToken());
			String message_user_id = PrefsHelper.getString2(owner.context, "s_objectId");
			// A non-blank s_objectId leads to home and is then cleared, so it is used only once.
			// Blank or missing leads to mypage. Navigation needs the screen still attached.
			if (owner.getActivity() != null) {
				if (message_user_id == null || "".equals(message_user_id.trim())) {
					((TopActivity) owner.getActivity()).navigate("home_search", "mypage");
				} else {
					((TopActivity) owner.getActivity()).navigate("login", "home");
					PrefsHelper.putString(owner.getActivity(), "s_objectId", "");
					message_user_id = PrefsHelper.getString2(owner.getActivity(), "s_objectId");
				}
			}

			// These lookups start after navigation. Their results arrive through callbacks that
			// write to preferences via owner.context.
			FollowRepository repo = new FollowRepository();
			repo.findFollowing(new FollowListCallback(owner), u.getUserName());
			FollowRepository.findMutualFollows(new MutualFollowListCallback(owner), u.getUserName());

			//スケジュール取得
			SettingsRepository.findSettings(new SheetPeriodCallback(owner, owner.context));

			// Re-enables the login screen's input and plays sound 5 once success handling is done.
			owner.setInteractive(true);
            owner.soundPlayer.playSound(5);
		}
	}
}
