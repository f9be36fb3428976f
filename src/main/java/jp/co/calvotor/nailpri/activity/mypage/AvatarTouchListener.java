/*
 * Routes touches on a comment's avatar image into a gesture detector, calling performClick on the
 * view before each event is passed on.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class AvatarTouchListener implements View.OnTouchListener
{
    private final GestureDetector detector;
    final CommentAdapter parent;
    
    AvatarTouchListener(final CommentAdapter parent, final GestureDetector detector) {
        this.parent = parent;
        this.detector = detector;
    }
    
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        view.performClick();
        // Returns whatever the detector reports, so whether the gesture is consumed depends on its
        // listener's onDown.
        return this.detector.onTouchEvent(motionEvent);
    }
}
