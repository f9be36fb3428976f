/*
 * When run, calls showMyNailTab, skipping the call if the fragment's root view is gone.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class ShowMyNailTabRunnable implements Runnable {
	final SheetFindCallback callback;

	ShowMyNailTabRunnable(SheetFindCallback sheetfindcallback) {
		this.callback = sheetfindcallback;
	}

	public void run() {
		if(callback.fragment.rootView != null) callback.fragment.showMyNailTab();
	}
}
