package jp.co.calvotor.nailpri.util;

// Logging is disabled; all methods are no-ops.
public class Logger {
	public static void logInfo(String tag, String message) {
	}
	
	/**
	 * Callers still build their arguments, such as stack trace strings, even though nothing is
	 * written.
	 */
	public static void logError(String tag, String message) {
	}
	
	public static void logWarning(String tag, String message) {
	}
}
