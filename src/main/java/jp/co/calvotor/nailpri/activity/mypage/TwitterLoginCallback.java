/*
 * Completes the Twitter login started from the account screen. On an error, it shows the login
 * error for a non-empty code other than E500001 and the connection error otherwise, then plays
 * sound 9. On success, it grants the user an ACL when aclFlg is 0, stores the user name and
 * session token in preferences, shows "sheet_nail_upload" through TopActivity, and plays sound 5.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMBACL;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

/**
 * Twitterログイン結果のコールバック.
 */
class TwitterLoginCallback extends LogInCallback {
    final AccountManagerFragment2 screen;

    TwitterLoginCallback(AccountManagerFragment2 screen) {
        this.screen = screen;
    }

    @Override
    public void done(NCMBUser user, NCMBException e) {
        if (e != null) {
            Logger.logWarning(AccountManagerFragment2.tag,
                    "[MyLogInCallback - done] e : " + e.getCode() + " : "
                            + e.getMessage());
            // A null, empty or E500001 code is treated as a connection problem.
            if (e.getCode() != null && !"".equals(e.getCode())
                    && !"E500001".equals(e.getCode())) {
                AccountManagerFragment2.callShowMessage(screen,
                        screen.getString(R.string.dialog_login_error), false);
            } else {
                AccountManagerFragment2.callShowMessage(screen,
                        screen.getString(R.string.dialog_connecting_error),
                        false);
            }
            screen.sound.playSound(9);
        } else {
            User user2 = new User(user);
            // aclFlg marks the ACL as set. It becomes 1 below, so later logins skip this block
            // once the save succeeds.
            if (user2.getAclFlg() == 0) {
                // aclFlgが0の場合、ACLを設定して保存する
                NCMBACL acl = new NCMBACL(NCMBUser.getCurrentUser());
                acl.setReadAccess(NCMBUser.getCurrentUser(), true);
                acl.setWriteAccess(NCMBUser.getCurrentUser(), true);
                acl.setPublicReadAccess(true);
                acl.setPublicWriteAccess(false);
                user.setACL(acl);
                user.put("aclFlg", 1);
                NcmbUserService userService = new NcmbUserService();
                // Saved with a null callback, so the outcome of the save is not reported here.
                userService.saveUser(user, null);
            }
            // The same user name is stored under both "myPageUserId" and "userId".
            PrefsHelper.putString(screen.getActivity(), "myPageUserId", user2.getUserName());
            PrefsHelper.putString(screen.getActivity(), "userId", user2.getUserName());
            PrefsHelper.putString(screen.getActivity(), "sessionToken", user2.getSessionToken());
            ((TopActivity) screen.getActivity()).showMessage(
                    "sheet_nail_upload", true);
            screen.sound.playSound(5);
        }
    }
}
