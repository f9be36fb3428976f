package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Performs the delayed adapter refresh of the home grid (ScrollTouchListener) or a MyPage grid
 * (SheetTouchListener); the grid's adapter must be an ArrayAdapter. Clearing resetScheduled first
 * lets the next release schedule another refresh.
 */
class NotifyAdapterRunnable implements Runnable {
	final ScrollTouchListener touchListener;
	final SheetTouchListener sheetTouchListener;
	private final GridView gridView;
	
	NotifyAdapterRunnable(ScrollTouchListener paramOnTouchListener, GridView gridView) {
		this.touchListener = paramOnTouchListener;
		this.sheetTouchListener = null;
		this.gridView = gridView;
	}

	NotifyAdapterRunnable(SheetTouchListener touchlistener, GridView gridview) {
		this.touchListener = null;
		this.sheetTouchListener = touchlistener;
		this.gridView = gridview;
	}

	@Override
	public void run() {
		if (touchListener != null) touchListener.resetScheduled = false;
		else sheetTouchListener.resetScheduled = false;
	    ((ArrayAdapter)gridView.getAdapter()).notifyDataSetChanged();
	}
}
