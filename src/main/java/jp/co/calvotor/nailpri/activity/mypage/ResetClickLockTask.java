/*
 * Posted with a 999 ms delay by ProfileClickListener; clearing isRefreshing lets the profile image
 * open the detail dialog again.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class ResetClickLockTask implements Runnable {
    final ProfileClickListener owner;
    
    ResetClickLockTask(ProfileClickListener owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		owner.owner.isRefreshing = false;
	}
}
