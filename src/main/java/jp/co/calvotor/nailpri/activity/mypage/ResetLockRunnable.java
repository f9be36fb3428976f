/*
 * Clears the adapter's shared like lock; LikeClickListener posts this one second after taking the
 * lock.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class ResetLockRunnable implements Runnable {
	final LikeClickListener listener;

	ResetLockRunnable(LikeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adapter.likeInProgress = false;
	}
}
