/*
 * Closes the mail-change success panel. A click on the owner's close button plays sound 11, hides
 * the panel and then closes the whole screen; other views are ignored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.view.View.OnClickListener;

class MailDialogCloseListener implements OnClickListener {
	final MailAddressChangeFragment owner;

	MailDialogCloseListener(MailAddressChangeFragment owner){
		this.owner = owner;
	}

	public void onClick(View v) {
		if (v != null) {
            int id = v.getId();
            if (id == owner.closeButton.getId()) {
                owner.prefs.playSound(11);
                owner.hideDialog();
                // 画面を閉じる
                owner.close();
            }
        }
	}
}
