/*
 * Posted 1000 ms after a focus touch, clears shutterBusy so touches and shutter presses are
 * accepted again.
 */
package jp.co.calvotor.nailpri.activity;

class FocusResetTask implements Runnable {

	final FocusTouchListener owner;

	FocusResetTask(FocusTouchListener listener) {
		owner = listener;
	}

	public void run() {
		// フォーカスボタンにロックを解除する
		owner.activity.shutterBusy = false;
	}

}
