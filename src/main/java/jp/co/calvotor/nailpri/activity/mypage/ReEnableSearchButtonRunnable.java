/*
 * Posted by SearchClickListener with a 1000 ms delay to enable the search button again after a tap
 * disabled it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class ReEnableSearchButtonRunnable implements Runnable {
	final SearchClickListener searchListener;

	ReEnableSearchButtonRunnable(SearchClickListener listener) {
		searchListener = listener;
	}

	@Override
	public void run() {
		searchListener.searchFragment.searchButton.setEnabled(true);
	}

}
