/*
 * Handles raw touches on the home grid so that a vertical drag resizes the fragment's lowerLayout
 * between lowerHeight and the screen height. It returns false, so the grid still scrolls normally.
 * Dragging up grows the layout; dragging down shrinks it only with the grid at its top, as
 * scrollPosition from InfiniteScrollListener shows, and, near full height, not within a second of
 * returning to the top. On release below screen height it pins the first cell's top to 0 and
 * schedules one NotifyAdapterRunnable after 500 ms.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import jp.co.calvotor.nailpri.util.Logger;

class ScrollTouchListener implements View.OnTouchListener{
    final SheetListCallback owner;
    private final GridView gridView;
    
    ScrollTouchListener(SheetListCallback paramGridView, GridView gridView) {
		this.owner = paramGridView;
		this.gridView = gridView;
	}
    
    long downTime = 0;
    /**
     * Y of the last ACTION_DOWN; each move is measured from here, so move is the whole drag
     * distance, not the step since the last event.
     */
    int downY = 0;
    /**
     * Set after a shrink step so that the following move event counts as zero.
     */
    boolean ignoreNextMove = false;
    /**
     * Time of the last shrink that left the layout above lowerHeight; while non-zero, each move
     * also sends the view a cancel event, and it clears once more than a second has passed.
     */
    long flingTime = 0;
    /**
     * Keeps at most one delayed adapter refresh pending; NotifyAdapterRunnable clears it when it
     * runs.
     */
    boolean resetScheduled = false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	int action = event.getAction();
    	if (action == MotionEvent.ACTION_UP) {
    		if (owner.fragment.lowerLayout.getLayoutParams().height < this.owner.fragment.getResources().getDisplayMetrics().heightPixels) {
    			int top = 0;
    			if (gridView.getChildCount() > 0) {
    				View firstChild = gridView.getChildAt(0);
    				top = firstChild.getTop();
    			}
    			if (gridView.getChildCount() > 0) {
    				Logger.logWarning(HomeFragment.TAG, "[0407] onTouch setTop " + top);
    				View firstChild = gridView.getChildAt(0);
    				// setTop shifts the first cell without a layout pass; the delayed
    				// notifyDataSetChanged makes the grid lay its cells out again.
    				firstChild.setTop(0);
    				if (!resetScheduled) {
    					resetScheduled = true;
    					android.os.Handler handler = new android.os.Handler();
    					handler.postDelayed(new NotifyAdapterRunnable(this, gridView), 500);
    				}
    			}
    		}
    	}
    	switch (action) {
    	case MotionEvent.ACTION_DOWN:
    		downTime = System.currentTimeMillis();
    		downY = (int)event.getY();
    		Logger.logWarning(HomeFragment.TAG, "[0413] getAction()ACTION_DOWN  y=" + event.getY());
    		break;
    	case MotionEvent.ACTION_CANCEL:
    		Logger.logWarning(HomeFragment.TAG, "[0413] getAction()ACTION_CANCEL");
    		break;
    	case MotionEvent.ACTION_UP:
    		Logger.logWarning(HomeFragment.TAG, "[0413] getAction()ACTION_UP");
    		break;
    	case MotionEvent.ACTION_MOVE:
    		Logger.logWarning(HomeFragment.TAG, "[0413] getAction()ACTION_MOVE");
    		if (flingTime != 0) {
    			long flingDiff = System.currentTimeMillis() - flingTime;
    			// The event is rewritten to CANCEL and handed to the view, but the switch keeps
    			// handling it as a move because the action was read earlier.
    			event.setAction(MotionEvent.ACTION_CANCEL);
    			view.onTouchEvent(event);
    			if (flingDiff > 1000) {
    				flingTime = 0;
    			}
    		}
        	int move = (int)event.getY() - downY;
        	if (ignoreNextMove) {
        		ignoreNextMove = false;
        		move = 0;
        	}
        	Logger.logWarning(HomeFragment.TAG, "[0413] move " + move + " y=" + event.getY() + " h=" + owner.fragment.lowerLayout.getLayoutParams().height + " t=" + owner.fragment.getResources().getDisplayMetrics().heightPixels);
        	// dragging down shrinks the lower layout, dragging up grows it to the screen height
        	if (move > 1) {
        		long time = System.currentTimeMillis() - owner.fragment.lastRefreshTime;
        		// More than 20 px below screen height, the one-second wait after returning to the
        		// top is skipped by setting time to 1001.
        		if (owner.fragment.lowerLayout.getLayoutParams().height < (owner.fragment.getResources().getDisplayMetrics().heightPixels - 20)) {
            		time = 1001;
        		}
        		if (owner.fragment.scrollPosition == 0 && time > 1000) {
        			// Shrinks by the drag distance with a floor of lowerHeight; e.g. height 900,
        			// lowerHeight 600 and move 50 give 850, and a move of 400 is clamped to 600.
        			if (owner.fragment.lowerLayout.getLayoutParams().height > owner.fragment.lowerHeight) {
        				owner.fragment.lowerLayout.getLayoutParams().height -= move;
        				if (owner.fragment.lowerLayout.getLayoutParams().height <= owner.fragment.lowerHeight) {
        					owner.fragment.lowerLayout.getLayoutParams().height = owner.fragment.lowerHeight;
        				}
        			}
        			else {
        				owner.fragment.lowerLayout.getLayoutParams().height = owner.fragment.lowerHeight;
        			}
        			owner.fragment.lowerLayout.requestLayout();
        			if (owner.fragment.lowerLayout.getLayoutParams().height != owner.fragment.lowerHeight) {
        				flingTime = System.currentTimeMillis();
        			}
        			ignoreNextMove = true;
        		}
        	}
        	else if (move < -1) {
        		ViewGroup.LayoutParams itemListLayoutParams = this.owner.fragment.lowerLayout.getLayoutParams();
        		// The extra 2 px makes each upward step grow the layout by the drag distance plus
        		// 2; e.g. move -10 adds 12, clamped at the screen height.
        		move -= 2;
        		if (owner.fragment.lowerLayout.getLayoutParams().height < owner.fragment.getResources().getDisplayMetrics().heightPixels) {
        			itemListLayoutParams.height -= move;
        			if (owner.fragment.lowerLayout.getLayoutParams().height >= owner.fragment.getResources().getDisplayMetrics().heightPixels) {
        				owner.fragment.lowerLayout.getLayoutParams().height = owner.fragment.getResources().getDisplayMetrics().heightPixels;
        			}
        		}
        		else {
        			owner.fragment.lowerLayout.getLayoutParams().height = owner.fragment.getResources().getDisplayMetrics().heightPixels;
        		}
        		owner.fragment.lowerLayout.requestLayout();
        	}
    		break;
    	default:
    		break;
    	}

		// Returning false leaves every event to the grid's own scrolling and click handling.
		return false;
    }
}
