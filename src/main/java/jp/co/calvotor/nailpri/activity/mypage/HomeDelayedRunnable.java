package jp.co.calvotor.nailpri.activity.mypage;

class HomeDelayedRunnable implements Runnable {
	final HomeFragment owner;
	
	HomeDelayedRunnable(HomeFragment included) {
		this.owner = included;
	}

	@Override
	public void run() {
		owner.showFirstTab();
	}
}
