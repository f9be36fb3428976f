/*
 * Swaps the splash logos on the UI thread, showing logo2 and removing logo1 from layout;
 * SplashStartupTask posts it after 1.5 s.
 */
package jp.co.calvotor.nailpri.activity;

import android.view.View;

class ShowLogoRunnable implements Runnable {

	final SplashStartupTask task;

	ShowLogoRunnable(SplashStartupTask st) {
		task = st;
	}

	public void run() {
		// ロゴ変更
		task.splash.logo2View.setVisibility(View.VISIBLE);
		task.splash.logo1View.setVisibility(View.GONE);
	}

}
