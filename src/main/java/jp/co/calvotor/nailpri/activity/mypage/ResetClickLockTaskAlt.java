/*
 * Same delayed unlock as ResetClickLockTask, but it reaches the fragment's isRefreshing flag
 * through ProfileActionListener.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class ResetClickLockTaskAlt implements Runnable {
    final ProfileActionListener owner;
    
    ResetClickLockTaskAlt(ProfileActionListener owner) {
        this.owner = owner;
    }

	@Override
	public void run() {
		owner.owner.isRefreshing = false;
	}
}
