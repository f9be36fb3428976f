/*
 * On a click, hides the soft keyboard, passes the clicked view to the fragment's toggleGroupButton
 * and then plays sound 10; the view must be a GroupButton or the cast throws.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.co.calvotor.nailpri.util.GroupButton;

class KeyboardHideGroupClickListener implements View.OnClickListener {
    final SheetNailUploadFragment fragment;

    KeyboardHideGroupClickListener(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.fragment.toggleGroupButton((GroupButton) v);
        this.fragment.messageHelper.playSound(10);
    }
}
