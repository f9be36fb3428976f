/*
 * Watches the comment editor and cuts its text back when the layout wraps past three lines. Only
 * afterTextChanged does any work.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.Editable;
import android.text.TextWatcher;

class LineLimitWatcher implements TextWatcher
{
    final SheetDetailDialog fragment;
    
    LineLimitWatcher(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void afterTextChanged(final Editable editable) {
        // Keep the comment to at most three lines.
        if (this.fragment.commentEdit.getLineCount() > 3) {
            // getLineEnd(2) is the offset just past the third line. Cutting at lineEnd - 1 also
            // drops that line's final character: with lineEnd 30, characters 0 to 28 stay.
            final int lineEnd = this.fragment.commentEdit.getLayout().getLineEnd(2);
            this.fragment.commentEdit.setText((CharSequence)editable.toString().substring(0, lineEnd - 1));
            this.fragment.commentEdit.setSelection(lineEnd - 1);
        }
    }
    
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
    
    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
