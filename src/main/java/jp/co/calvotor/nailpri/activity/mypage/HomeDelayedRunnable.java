package jp.co.calvotor.nailpri.activity.mypage;

class HomeDelayedRunnable implements Runnable {
	final HomeFragment owner;
	
	HomeDelayedRunnable(HomeFragment included) {
		this.owner = included;
	}

	@Override
	public void run() {
		// A tab change within the delay (a pending sheet sends a logged-out start to login) has
		// already removed the screen.
		if (!owner.isAdded()) return;
		owner.showFirstTab();
	}
}
