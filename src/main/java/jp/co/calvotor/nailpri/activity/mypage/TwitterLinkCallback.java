/*
 * Reports the result of saving a user link checked with NCMBTwitterUtils to the
 * AccountButtonClickListener's owner. Success plays sound 14 only when the user is linked
 * afterwards; failure plays sound 9 and shows one of two dialogs.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;

class TwitterLinkCallback extends SaveCallback {
    private final NCMBUser user;

    final AccountButtonClickListener fragment;

    TwitterLinkCallback(AccountButtonClickListener fragment, NCMBUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void done(NCMBException e) {
        if (e == null) {
            // A successful save that leaves the user unlinked produces no sound or dialog.
            if (NCMBTwitterUtils.isLinked(user)) {
                Logger.logWarning(AccountManagerFragment.TAG, "[buttonClickListener - success] ");
                fragment.owner.dataManager.playSound(14);
            }
        } else {
            fragment.owner.dataManager.playSound(9);
            // Code E409001 selects the duplicate link message; any other code, null included,
            // gives the connection error message.
            if ("E409001".equals(e.getCode())) {
                fragment.owner.showMessageDialog(fragment.owner.getString(R.string.twitter_link_duplicate), false);
            } else {
                fragment.owner.showMessageDialog(fragment.owner.getString(R.string.dialog_connecting_error), false);
            }
        }
    }
}
