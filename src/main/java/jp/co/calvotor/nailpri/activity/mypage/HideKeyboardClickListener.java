/*
 * Hides the soft keyboard for the clicked view's window and does nothing else; it needs the
 * fragment to be attached, since getActivity is used directly.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
    final SheetNailUploadFragment fragment;

    HideKeyboardClickListener(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
