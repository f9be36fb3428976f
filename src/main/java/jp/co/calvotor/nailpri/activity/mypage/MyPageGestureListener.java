/*
 * Opens the commenter's page when their avatar is pressed. It stores the comment owner's user name
 * under myPageUserId, closes the sheet dialog and asks TopActivity to navigate to mypage.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.CommentSheet;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class MyPageGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private final CommentSheet comment;
    final CommentAdapter parent;
    
    MyPageGestureListener(final CommentAdapter parent, final CommentSheet comment) {
        this.parent = parent;
        this.comment = comment;
    }
    
    public boolean onDown(final MotionEvent motionEvent) {
        PrefsHelper.putString(this.parent.fragment.self.getActivity(), "myPageUserId", this.comment.getOwner().getUserName());
        this.parent.fragment.self.dismiss();
        ((TopActivity)this.parent.fragment.self.getActivity()).navigate("mypage", "mypage");
        // Because this runs in onDown, any press triggers the navigation, not only a completed
        // tap.
        return true;
    }
}
