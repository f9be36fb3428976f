package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ArrayAdapter;
import android.widget.GridView;

class NotifyAdapterRunnable implements Runnable {
	private final GridView gridView;
	final SheetTouchListener touchListener;

	NotifyAdapterRunnable(SheetTouchListener touchlistener, GridView gridview) {
		this.touchListener = touchlistener;
		gridView = gridview;
	}

	/**
	 * The flag is cleared first so the next ACTION_UP can schedule again. The adapter must be an
	 * ArrayAdapter or the cast throws.
	 */
	public void run() {
		touchListener.resetScheduled = false;
		((ArrayAdapter)gridView.getAdapter()).notifyDataSetChanged();
	}
}
