package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Performs the delayed adapter refresh; the grid's adapter must be an ArrayAdapter. Clearing
 * resetScheduled first lets the next release schedule another refresh.
 */
class NotifyAdapterRunnable implements Runnable {
	final ScrollTouchListener touchListener;
	private final GridView gridView;
	
	NotifyAdapterRunnable(ScrollTouchListener paramOnTouchListener, GridView gridView) {
		this.touchListener = paramOnTouchListener;
		this.gridView = gridView;
	}

	@Override
	public void run() {
		touchListener.resetScheduled = false;
	    ((ArrayAdapter)gridView.getAdapter()).notifyDataSetChanged();
	}
}
