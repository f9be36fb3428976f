/*
 * Lets vertical drags on a grid resize fragment.snsListRoot before the grid itself scrolls. The
 * upper limit is the screen height on the own page and fragment.contentMaxHeight otherwise; the
 * lower limit is fragment.snsListHeight. A downward drag while the grid is at its top shrinks the
 * container, and an upward drag grows it, each clamped to its limit. While a shrink is in
 * progress, move events are rewritten as cancels so the grid does not scroll along. onTouch always
 * returns false, so the grid still receives every event.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import jp.co.calvotor.nailpri.util.Logger;

class SheetTouchListener implements View.OnTouchListener {
    /**
     * Time of the last ACTION_DOWN; moves within 100 ms of it are ignored.
     */
    long downTime;
    /**
     * Y at ACTION_DOWN; each move's delta is measured from here, not from the previous move.
     */
    int downY;
    /**
     * When set, the next qualifying move's delta is forced to 0 once.
     */
    boolean ignoreDelta;
    /**
     * Non-zero while moves are turned into cancels; cleared by the first move more than 500 ms
     * after it was set.
     */
    long cancelTime;
    /**
     * While true, later finger lifts post no further NotifyAdapterRunnable from this listener.
     */
    boolean resetScheduled;
    private final GridView gridView;
    final SheetFindCallback callback;

    SheetTouchListener(SheetFindCallback callback, GridView gridView) {
        this.callback = callback;
        this.gridView = gridView;
        downTime = 0L;
        downY = 0;
        ignoreDelta = false;
        cancelTime = 0L;
        resetScheduled = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = event.getAction();
        // j is the upper height limit for snsListRoot.
        int j = callback.fragment.getResources().getDisplayMetrics().heightPixels;
        if(!callback.myUserId.equals(callback.loginUserId)) {
            j = callback.fragment.contentMaxHeight;
        }
        // On lift with the container below the limit, the first child's top is forced to 0 and an
        // adapter refresh is posted 500 ms later; l is only logged.
        if(i == 1) {
            if(callback.fragment.snsListRoot.getLayoutParams().height < j) {
                int l = 0;
                if(gridView.getChildCount() > 0) {
                    l = gridView.getChildAt(0).getTop();
                }
                if(gridView.getChildCount() > 0) {
                    Logger.logWarning(MyPageFragment.logTag, "[0407] onTouch setTop " + l);
                    gridView.getChildAt(0).setTop(0);
                    if(!resetScheduled) {
                        resetScheduled = true;
                        (new Handler()).postDelayed(new NotifyAdapterRunnable(SheetTouchListener.this, gridView), 500);
                    }
                }
            }
        }
        switch(i) {
            case 0: // ACTION_DOWN
                downTime = System.currentTimeMillis();
                downY = (int)event.getY();
                Logger.logWarning(MyPageFragment.logTag, "[0413] getAction()ACTION_DOWN  y=" + event.getY());
                break;

            case 1: // ACTION_UP
                Logger.logWarning(MyPageFragment.logTag, "[0413] getAction()ACTION_UP");
                break;

            case 2: // ACTION_MOVE
                Logger.logWarning(MyPageFragment.logTag, "[0413] getAction()ACTION_MOVE");
                if(cancelTime != 0L) {
                    long l1 = System.currentTimeMillis() - cancelTime;
                    // The event is rewritten to ACTION_CANCEL and delivered. Because onTouch
                    // returns false, the grid then also receives this same cancelled event. With
                    // cancelTime t, a move at t+300 ms cancels and keeps it; a move at t+600 ms
                    // cancels and clears it.
                    event.setAction(3);
                    v.onTouchEvent(event);
                    if(l1 > 500L) {
                        cancelTime = 0L;
                    }
                }
                // Deltas are used only once 100 ms have passed since the finger went down.
                if(System.currentTimeMillis() - downTime > 100L) {
                    int l = (int)event.getY() - downY;
                    if(ignoreDelta) {
                        l = 0;
                        ignoreDelta = false;
                    }
                    if(l > 1) { // 下にスクロールした時
                        long l2 = System.currentTimeMillis() - callback.fragment.lastTapTime;
                        // A container more than 20 px below the limit skips the lastTapTime wait,
                        // e.g. limit 1920 and height 1800 sets l2 to 1001.
                        if(callback.fragment.snsListRoot.getLayoutParams().height < j - 20) l2 = 1001L;
                        // Shrinking requires the grid to be at its first row and more than 500 ms
                        // since it returned to the top, unless that wait was skipped above.
                        if(callback.fragment.pageIndex == 0 && l2 > 500L) {  // 0 pageIndex gridViewのスクロール位置
                            if(callback.fragment.snsListRoot.getLayoutParams().height <= callback.fragment.snsListHeight) {
                                callback.fragment.snsListRoot.getLayoutParams().height = callback.fragment.snsListHeight;
                            } else {
                                // E.g. height 1500, delta 30 and minimum 1000 give 1470; a result
                                // at or below 1000 is clamped to 1000.
                                callback.fragment.snsListRoot.getLayoutParams().height -= l;
                                if(callback.fragment.snsListRoot.getLayoutParams().height <= callback.fragment.snsListHeight) {
                                    callback.fragment.snsListRoot.getLayoutParams().height = callback.fragment.snsListHeight;
                                }
                            }
                            callback.fragment.snsListRoot.requestLayout();
                            // cancelTime is armed only while the container is still above its
                            // minimum, so the grid's own scroll is suppressed during the shrink.
                            if(callback.fragment.snsListRoot.getLayoutParams().height != callback.fragment.snsListHeight) {
                                cancelTime = System.currentTimeMillis();
                            }
                            ignoreDelta = true;
                        }
                    } else
                    if(l < -1) {
                        // Growing has no top-of-grid check and clamps at j; e.g. height 1900,
                        // delta −40 and j 1920 give 1920.
                        if(callback.fragment.snsListRoot.getLayoutParams().height >= j) {
                            callback.fragment.snsListRoot.getLayoutParams().height = j;
                        } else {
                            callback.fragment.snsListRoot.getLayoutParams().height += -l;
                            if(callback.fragment.snsListRoot.getLayoutParams().height >= j) {
                                callback.fragment.snsListRoot.getLayoutParams().height = j;
                            }
                        }
                        callback.fragment.snsListRoot.requestLayout();
                    }
                }
                break;

            case 3: // ACTION_CANCEL
                Logger.logWarning(MyPageFragment.logTag, "[0413] getAction()ACTION_CANCEL");
                break;

            default:
                break;
        }
        // Returning false lets the grid handle each event after this listener.
        return false;
    }
}
