/*
 * Reports the result of saving a changed mail address, acting only while the screen is still
 * attached. An error plays sound 9 and shows a duplicate-address message for code E409001, or a
 * connection error for any other code. Success opens the screen's embedded announcement panel.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

class MailChangeSaveCallback extends SaveCallback {
	final MailAddressClickListener owner;

	MailChangeSaveCallback(MailAddressClickListener owner){
		this.owner = owner;
	}

	public void done(NCMBException e) {
		// owner.owner is the MailAddressChangeFragment behind the click listener. Without this
		// attachment check, getString and the dialogs would run against a detached fragment.
		if (owner.owner.isAdded()) {
            if (e != null) {
                // error
                owner.owner.prefs.playSound(9);
                if ("E409001".equals(e.getCode())) {
                	owner.owner.showMessageDialog(owner.owner.getString(R.string.mailadress_change_duplicate), false);
                } else {
                	owner.owner.showMessageDialog(owner.owner.getString(R.string.dialog_connecting_error), false);
                }
            } else {
                // success
            	owner.owner.showDialog();
            }
        }
	}
}
