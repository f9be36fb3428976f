/*
 * Decides, on a single tap of a comment's delete button, whether the current user may act on that
 * comment. If so, it passes the row view and the comment to the dialog's bindComment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.calvotor.nailpri.model.CommentSheet;

class CommentDeleteGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private final CommentSheet comment;
    final CommentAdapter parent;
    private final View itemView;
    
    CommentDeleteGestureListener(final CommentAdapter parent, final CommentSheet comment, final View itemView) {
        this.parent = parent;
        this.comment = comment;
        this.itemView = itemView;
    }
    
    /**
     * GestureDetector only goes on to report onSingleTapUp for a gesture whose onDown returned
     * true.
     */
    public boolean onDown(final MotionEvent motionEvent) {
        return true;
    }
    
    public boolean onSingleTapUp(final MotionEvent motionEvent) {
        // The sheet's owner may act on any comment, others only on their own undeleted ones.
        if (this.parent.fragment.sheetData.getUser().getUserName().equals(this.parent.fragment.userId)) {
            this.parent.fragment.bindComment(this.itemView, this.comment);
        }
        else if (this.comment.getOwner().getUserName().equals(this.parent.fragment.userId) && this.comment.getDeleteFlg() == 0) {
            this.parent.fragment.bindComment(this.itemView, this.comment);
        }
        // The tap is consumed even when permission is refused, so for other users it simply does
        // nothing.
        return true;
    }
}
