/*
 * Handles the soft keyboard's editor action for the account screen. When the action id is 6, it
 * hides the keyboard from the edited view's window and replays a click on the mail change button
 * through the screen's shared click listener.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import jp.co.calvotor.nailpri.util.Logger;

class AccountEditorActionListener2 implements TextView.OnEditorActionListener {
    final AccountManagerFragment2 screen;

    AccountEditorActionListener2(AccountManagerFragment2 screen) {
        this.screen = screen;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger.logWarning(AccountManagerFragment2.tag,
                "[editorActionListener - onEditorAction] actionId : "
                        + actionId +
                        " KeyEvent : " + event);
        // Returning false for other action ids lets the framework run its default handling; true
        // marks the action as consumed.
        boolean result = false;
        if (actionId == 6) {
    		((InputMethodManager)screen.getActivity().getSystemService(
    				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
    						v.getWindowToken(), 0);
            result = true;
            // The listener receives the button itself, so this follows the same id-matching path
            // as a real tap on mailChangeButton.
            screen.clickListener.onClick(screen.mailChangeButton);
        }
        return result;
    }
}
