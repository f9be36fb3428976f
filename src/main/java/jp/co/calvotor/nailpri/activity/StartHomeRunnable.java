package jp.co.calvotor.nailpri.activity;

/**
 * Runs on the UI thread and starts the home screen unless the splash is already finishing, which
 * avoids a second navigation.
 */
class StartHomeRunnable implements Runnable {

	final SplashStartupTask task;

	StartHomeRunnable(SplashStartupTask st) {
		task = st;
	}

	public void run() {
		if (!task.splash.isFinishing()) {
			task.splash.startHomeActivity();
		}
	}

}
