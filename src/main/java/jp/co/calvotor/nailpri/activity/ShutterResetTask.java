/*
 * Posted 1000 ms after a shutter press, clears shutterBusy; it leaves the shutter button disabled.
 */
package jp.co.calvotor.nailpri.activity;

class ShutterResetTask implements Runnable {

	final CameraClickListener owner;

	ShutterResetTask(CameraClickListener listener) {
		owner = listener;
	}

	public void run() {
		// シャッターボタンにロックを解除する
		owner.activity.shutterBusy = false;
	}

}
