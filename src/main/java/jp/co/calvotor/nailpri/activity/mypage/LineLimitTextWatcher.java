/*
 * Keeps the fragment's comment field to at most maxLines (3) lines and updates a character counter
 * shown as "n/40". beforeTextChanged snapshots the text and the change start while the text is
 * within the limit. afterTextChanged puts that snapshot and cursor back when an edit pushes the
 * line count past the limit.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.Editable;
import android.text.TextWatcher;

class LineLimitTextWatcher
    implements TextWatcher
{

    LineLimitTextWatcher(PresentSelectFragment presentselectfragment)
    {
        fragment = presentselectfragment;
        maxLines = 3;
        cursorPos = -1;
        lastText = "";
    }

    public void afterTextChanged(Editable editable)
    {
        // A limit of -1 keeps trailing empty strings, so "a\nb\n" counts as 3 lines.
        if (editable.toString().split("\n", -1).length > maxLines)
        {
            int i = cursorPos;
            // The restored text passed the limit check in beforeTextChanged, so the nested
            // afterTextChanged this triggers does not restore again.
            fragment.commentEdit.setText(lastText);
            fragment.commentEdit.setSelection(i);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        String s = charsequence.toString();
        if (s.split("\n", -1).length <= maxLines)
        {
            cursorPos = i;
            lastText = s;
        }
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Counts chars of the whole current text; for example, "ab\nc" shows 4/40.
        int byteLength = charsequence.length();
        fragment.lengthText.setText(String.valueOf(String.valueOf(byteLength)) + "/40");
    }

    final PresentSelectFragment fragment;
    int maxLines;
    int cursorPos;
    String lastText;
}
