/*
 * Handles the yes and no buttons of a comment-deletion prompt on SheetDetailDialog. Yes plays
 * sound 14, starts a soft delete of the comment through CommentRepository and hides the dialogs.
 * No plays sound 13 and only hides them.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.TextView;

import jp.co.calvotor.nailpri.cloud.CommentRepository;
import jp.co.calvotor.nailpri.model.CommentSheet;

class CommentActionClickListener implements View.OnClickListener
{
    private final CommentSheet comment;
    final SheetDetailDialog fragment;
    private final TextView statusText;
    
    CommentActionClickListener(final SheetDetailDialog fragment, final CommentSheet comment, final TextView statusText) {
        this.fragment = fragment;
        this.comment = comment;
        this.statusText = statusText;
    }
    
    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == this.fragment.yesButton.getId()) {
                this.fragment.tracker.playSound(14);
                // The dialogs are hidden right after the delete request is made, without waiting
                // for it. CommentDeleteCallback changes statusText later, when the result arrives.
                new CommentRepository().softDeleteComment(new CommentDeleteCallback(this, this.statusText), this.comment);
                this.fragment.hideDialogs();
            }
            else if (id == this.fragment.noButton.getId()) {
                this.fragment.tracker.playSound(13);
                this.fragment.hideDialogs();
            }
        }
    }
}
