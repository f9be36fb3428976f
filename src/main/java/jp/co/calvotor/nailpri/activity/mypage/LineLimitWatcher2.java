/*
 * Keeps the comment field to at most three displayed lines by cutting the text back whenever an
 * edit leaves a fourth line.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.Editable;
import android.text.TextWatcher;

class LineLimitWatcher2 implements TextWatcher {
    final SheetNailUploadFragment fragment;

    LineLimitWatcher2(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable e) {
        if (this.fragment.commentEdit.getLineCount() > 3) {
            // getLineEnd(2) is the offset just past the third line, and one more character is
            // dropped. For example, "ab\ncd\nef\ng" has its third line ending at 9 and keeps
            // "ab\ncd\nef"; the resulting setText runs this watcher again, which then finds three
            // lines and stops.
            int index = this.fragment.commentEdit.getLayout().getLineEnd(2);
            String newStr = e.toString().substring(0, index - 1);
            this.fragment.commentEdit.setText(newStr);
            this.fragment.commentEdit.setSelection(index - 1);
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
