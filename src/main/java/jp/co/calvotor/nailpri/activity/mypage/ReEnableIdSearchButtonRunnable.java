/*
 * Posted by SearchClickListener with a 1000 ms delay to enable the ID search button again after a
 * tap disabled it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class ReEnableIdSearchButtonRunnable implements Runnable {
	final SearchClickListener searchListener;

	ReEnableIdSearchButtonRunnable(SearchClickListener listener) {
		searchListener = listener;
	}

	@Override
	public void run() {
		searchListener.searchFragment.idSearchButton.setEnabled(true);
	}

}
