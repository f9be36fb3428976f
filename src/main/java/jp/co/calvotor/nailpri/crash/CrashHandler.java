/*
 * Writes an uncaught exception's stack trace to the local log and also tries to save it as a cloud
 * LogInfo row with the app's version name. Afterwards it passes the exception on to the handler
 * captured when it was constructed.
 */
package jp.co.calvotor.nailpri.crash;

import android.content.Context;
import android.util.Log;

import jp.co.calvotor.nailpri.model.LogInfo;
import jp.co.calvotor.nailpri.util.Logger;

/**
 * 未捕捉の例外を記録し、それまでの既定のハンドラへ渡す
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();

	private final Context context;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A splash started again hands on to the platform's handler, not to the earlier CrashHandler.
		defaultHandler = (current instanceof CrashHandler) ? ((CrashHandler) current).defaultHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String trace = Log.getStackTraceString(ex);
		Logger.logError(TAG, trace);
		// クラウドのLogInfoに保存する（未初期化や通信エラーでも例外は渡す）
		try {
			LogInfo log = new LogInfo();
			log.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			log.put("log", trace);
			// The blocking save() runs the write here, before the exception is handed on; any
			// failure is caught and logged so the chain still continues.
			log.save();
		} catch (Exception e) {
			Logger.logError("Exception", Log.getStackTraceString(e));
		}
		// With no earlier handler, nothing more happens after logging.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
