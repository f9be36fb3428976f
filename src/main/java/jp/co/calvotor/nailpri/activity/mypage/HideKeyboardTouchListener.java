/*
 * Hides the soft keyboard whenever the comment list is touched, using the touched view's window
 * token.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener
{
    final CommentListCallback parent;
    
    HideKeyboardTouchListener(final CommentListCallback parent) {
        this.parent = parent;
    }
    
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        ((InputMethodManager)this.parent.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the touch to the list, so scrolling still works.
        return false;
    }
}
