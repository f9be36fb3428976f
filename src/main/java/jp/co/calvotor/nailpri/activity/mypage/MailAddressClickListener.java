/*
 * Validates and saves a new mail address. Both entry fields are trimmed and lower-cased. An empty
 * field or a mismatch shows an error dialog; matching values are set on the owner's user and
 * saved, and MailChangeSaveCallback handles the outcome. The back image closes the screen, and
 * every click hides the keyboard first.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.NcmbUserService;

class MailAddressClickListener implements OnClickListener {

	final MailAddressChangeFragment owner;

	MailAddressClickListener(MailAddressChangeFragment owner){
		this.owner = owner;
	}

	public void onClick(View v) {
		InputMethodManager inputMgr = (InputMethodManager) owner.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (v != null) {
            int id = v.getId();
            if (id == owner.mailChangeButton.getId()) {
                EditText changeMailAddressEdittext1 = (EditText) owner.rootView.findViewById(R.id.change_mailaddress);
                String changeMailAddress1 = changeMailAddressEdittext1.getText().toString().trim();
                // Lower-casing both values before comparing them means " Abc " and "aBC" both
                // become "abc" and count as equal. The lower-cased form is also what gets saved.
                changeMailAddress1 = changeMailAddress1.toLowerCase();
                EditText changeMailAddressEdittext2 = (EditText) owner.rootView.findViewById(R.id.editmailaddress2);
                String changeMailAddress2 = changeMailAddressEdittext2.getText().toString().trim();
                changeMailAddress2 = changeMailAddress2.toLowerCase();
                if ((changeMailAddress1.length() == 0)
                        || (changeMailAddress2.length() == 0)) {
                    owner.showMessageDialog("メールアドレスを入力してください", true);
                } else {
                    if(!changeMailAddress1.equals(changeMailAddress2)){
                        owner.showMessageDialog("メールアドレスが一致しません", true);
                    }else if (changeMailAddress1.equals(changeMailAddress2)) {
                        // The catch covers exceptions thrown while setting the address or starting
                        // the save. It plays sound 9 and shows a send-failure message without
                        // sound.
                        try {
                            owner.userInfo.setMailAddress(changeMailAddress1);
                            NCMBUser user = owner.userInfo.getNcmbUser();
                            NcmbUserService srv = new NcmbUserService();
                            srv.saveUser(user, new MailChangeSaveCallback(this));
                        } catch (Exception ex) {
                            owner.prefs.playSound(9);
                            owner.showMessageDialog("メールを送信に失敗しました", false);
                        }
                    }
                }

            } else if (id == owner.backImage.getId()) {
                // Back closes the screen without saving anything.
                owner.close();
            }

        }
	}
}
