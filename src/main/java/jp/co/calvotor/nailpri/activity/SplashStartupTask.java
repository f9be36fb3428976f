/*
 * Background sequence of the splash screen. After 1.5 s it posts the logo swap; after 2 s more it
 * sets waitFinished and polls flagCheckVersion every 100 ms. It then posts StartHomeRunnable to
 * the UI thread.
 */
package jp.co.calvotor.nailpri.activity;

import android.util.Log;

import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SplashStartupTask implements Runnable {

	final SplashActivity splash;

	SplashStartupTask(SplashActivity act) {
		splash = act;
	}

	public void run() {

		// 1.5秒後ロゴ変更 
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		splash.handler.post(new ShowLogoRunnable(this));

		// 2秒後ホームに切り替え
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}

		// バージョンチェック完了まで待つ
		splash.waitFinished = true;
		Logger.logWarning(splash.logTag, "[wait] start");
		int i = 0;
		try {
			for (i = 0; i < 15; i++) {
				int flagCheckVersion = PrefsHelper.getInt2(splash.getApplicationContext(), "flagCheckVersion");
				if (flagCheckVersion == 1) {
					break;
				}
				if (flagCheckVersion == 2) {	// 強制 or アップデート通知があればウェイトの開始を待つ
					// While a dialog is pending, the counter restarts, so the wait lasts until the
					// flag becomes 1. Otherwise it ends after 15 polls, about 1.5 s.
					i = 0;	// ウェイト開始待ちのためリセット
				}
				Thread.sleep(100);
			}
			// i reaches 15 only when the loop runs out without a break, and the flag is then
			// forced to 1.
			if (i >= 15) {
				PrefsHelper.putInt(splash.getApplicationContext(), "flagCheckVersion", 1);
			}
		} catch (InterruptedException e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		Logger.logWarning(splash.logTag, "[wait] end");

		splash.handler.post(new StartHomeRunnable(this));
	}

}
