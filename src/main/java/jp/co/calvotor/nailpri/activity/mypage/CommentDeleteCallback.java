/*
 * Receives the result of a soft comment delete started by CommentActionClickListener. A failure
 * plays sound 9 and shows the connection-error message. Success replaces the row's statusText with
 * a fixed string.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

class CommentDeleteCallback extends SaveCallback
{
    final CommentActionClickListener parent;
    private final TextView statusText;
    
    CommentDeleteCallback(final CommentActionClickListener parent, final TextView statusText) {
        this.parent = parent;
        this.statusText = statusText;
    }
    
    @Override
    public void done(final NCMBException ex) {
        // An error shows the connection dialog and, on success, statusText changes,
        // both only while an activity is attached.
        if (ex != null && this.parent.fragment.getActivity() != null) {
            this.parent.fragment.tracker.playSound(9);
            this.parent.fragment.showMessageDialog(this.parent.fragment.getString(R.string.dialog_connecting_error), false);
        }
        else if (ex == null && this.parent.fragment.getActivity() != null) {
            // statusText is the view captured when the delete was requested, so only that row's
            // text changes here.
            this.statusText.setText((CharSequence)"\u524a\u9664\u3057\u307e\u3057\u305f ");
        }
    }
}
