/*
 * Handles the reply to posting a comment. A failure plays sound 9 and shows the connection-error
 * message. Success records an analytics event and a log line with the sheet id, then reloads the
 * comment list from offset 0.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.CommentRepository;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;

class CommentPostCallback extends SaveCallback
{
    final SheetDetailDialog fragment;
    
    CommentPostCallback(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void done(final NCMBException ex) {
        if (ex != null) {
            this.fragment.tracker.playSound(9);
            this.fragment.showMessageDialog(this.fragment.getString(R.string.dialog_connecting_error), false);
        }
        else if (ex == null) {
            AnalyticsTracker.trackEvent("コメント投稿数", "コメント投稿", this.fragment.sheetData.getObjectId(), 0L, this.fragment.activity.getApplicationContext());
            Logger.logWarning("Log", "コメント投稿数:コメント投稿:" + this.fragment.sheetData.getObjectId());
            // Passing -1 makes CommentListCallback select the last row after it rebuilds the list.
            new CommentRepository().findComments(new CommentListCallback(this.fragment, -1), this.fragment.sheetData.getObjectId(), 0, true);
        }
    }
}
