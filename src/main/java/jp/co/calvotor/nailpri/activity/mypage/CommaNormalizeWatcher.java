/*
 * Rewrites the keyword field after each edit so that items are separated by single commas: spaces,
 * newlines, slashes and the listed ASCII and full-width punctuation become commas, runs of commas
 * collapse to one, and a leading comma is dropped.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.Editable;
import android.text.TextWatcher;

class CommaNormalizeWatcher implements TextWatcher {
    final SheetNailUploadFragment fragment;

    CommaNormalizeWatcher(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable e) {
        String replaced;
        String before = e.toString();
        int curPos = this.fragment.wordEdit.getSelectionStart();
        String str = before.replaceAll("[ ,.\n　、。．，・･/／]", ",");
        // Repeats until no ",," is left; for example ",,,," becomes ",," and then ",".
        while (true) {
            replaced = str.replaceAll(",,", ",");
            if (str.equals(replaced)) {
                break;
            }
            str = replaced;
        }
        if (replaced.length() > 0 && replaced.substring(0, 1).equals(",")) {
            replaced = replaced.substring(1);
        }
        // setText runs this watcher again, but that second pass finds nothing to change, so the
        // text is only set when it differs and no loop forms.
        if (!before.equals(replaced)) {
            this.fragment.wordEdit.setText(replaced);
            int pos = curPos;
            // The old cursor position is clamped because removing commas can leave the text
            // shorter than that position.
            if (pos > this.fragment.wordEdit.length()) {
                pos = this.fragment.wordEdit.length();
            }
            this.fragment.wordEdit.setSelection(pos);
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
