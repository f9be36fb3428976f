/*
 * Handles the action key of the soft keyboard on the account screen. When the action id is 6, it
 * hides the keyboard and sends a click on the mail-change button through the owner's click
 * listener, so pressing the key runs the same path as tapping that button.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import jp.co.calvotor.nailpri.util.Logger;

class KeyboardDoneListener implements TextView.OnEditorActionListener {
    final AccountManagerFragment owner;

    KeyboardDoneListener(AccountManagerFragment accountManagerFragment) {
        this.owner = accountManagerFragment;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean retVal = false;
        Logger.logWarning(AccountManagerFragment.TAG, "[editorActionListener - onEditorAction] actionId : " + actionId + " KeyEvent : " + event);
        // Any other action id returns false, which leaves the event to the text view's default
        // handling.
        if (actionId == 6) {
            ((InputMethodManager) this.owner.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
            this.owner.clickListener.onClick(this.owner.mailChangeButton);
            // Returning true marks the action as consumed.
            retVal = true;
        }
        return retVal;
    }
}
