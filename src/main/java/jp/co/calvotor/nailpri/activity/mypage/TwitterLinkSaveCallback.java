/*
 * Reacts to saving a user after a Twitter account link, reaching sound and dialogs through the
 * owning AccountButtonClickListener's owner. If the save succeeds and the user is linked, it logs
 * and plays sound 14; if it succeeds without a link, nothing happens. Any error plays sound 9 and
 * shows a dialog: the duplicate-link message for code E409001, the generic connection error
 * otherwise.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;

class TwitterLinkSaveCallback extends SaveCallback {
    final AccountButtonClickListener owner;
	private final NCMBUser user;

    TwitterLinkSaveCallback(AccountButtonClickListener button, NCMBUser user) {
        this.owner = button;
        this.user = user;
    }

    public void done(NCMBException e) {
	    if(e == null) {
	        if(NCMBTwitterUtils.isLinked(user)) {
	            Logger.logWarning(AccountManagerFragment.TAG, "[" + "buttonClickListener" + " - " + "success" + "] ");
	            owner.owner.dataManager.playSound(14);
	        }
	    } else {
	        owner.owner.dataManager.playSound(9);
	        // Putting the constant first means a null code falls through to the generic error
	        // instead of throwing.
	        if("E409001".equals(e.getCode())) {
	            owner.owner.showMessageDialog(owner.owner.getString(R.string.twitter_link_duplicate), false);
	        } else {
	            owner.owner.showMessageDialog(owner.owner.getString(R.string.dialog_connecting_error), false);
	        }
	    }
	}
}
