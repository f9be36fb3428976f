/*
 * Wraps one SQLiteDatabase obtained through DbConnection and turns failures into int status codes,
 * logging the stack trace instead of throwing. Callers open() it, run execute, executeBatch or
 * rawQuery, then close() it; while database is null, writes report ERROR_NOTOPENED and queries
 * return a null cursor. execute and executeBatch each run in their own transaction, which nests
 * inside one started with beginTransaction.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.util.Logger;

public class DbSession {

	public static final int SUCCESS = 0;

	public static final int ERROR_BADPARAM = 2;
	public static final int ERROR_NOTOPENED = 3;
	public static final int ERROR_GENERAL = 4;
	public static final int ERROR_SQL = 5;

	private DbConnection connection = null;
	private SQLiteDatabase database = null;

	DbSession(Context context, String dbName, int dbVersion, String factory) {
		connection = new DbConnection(context, dbName, dbVersion, factory);
	}

	/**
	 * Opening is lazy and repeatable: a call while already open returns SUCCESS without touching
	 * the helper. The first call is where the helper may run onCreate or onUpgrade.
	 */
	protected int open() {
		int status = SUCCESS;
		if (database == null) {
			try {
				database = connection.getWritableDb();
			} catch (SQLException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_SQL;
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_GENERAL;
			}
		}
		return status;
	}

	/**
	 * database is reset to null even when closing throws, so a later open() asks the helper for a
	 * fresh database.
	 */
	protected int close() {
		int status = SUCCESS;
		if (database == null) {
			status = ERROR_NOTOPENED;
		} else {
			try {
				connection.close();
			}  catch (SQLException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_SQL;
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_GENERAL;
			}
			database = null;
		}
		return status;
	}

	protected int checkAvailable() {
		return (database != null && database.isOpen()) ? SUCCESS : ERROR_NOTOPENED;
	}

	protected int checkWritable() {
		int status = checkAvailable();
		if (status == SUCCESS && database.isReadOnly()) {
			status = ERROR_GENERAL;
		}
		return status;
	}

	/**
	 * Opens an outer transaction; the transactions of execute and executeBatch nest inside it
	 * until endTransaction commits them all.
	 */
	protected int beginTransaction() {
		int status = checkAvailable();
		if (status == SUCCESS) {
			try {
				database.beginTransaction();
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_SQL;
			}
		}
		return status;
	}

	/**
	 * The transaction is always marked successful before it ends, so this call commits.
	 */
	protected int endTransaction() {
		int status = checkAvailable();
		if (status == SUCCESS) {
			try {
				database.setTransactionSuccessful();
				database.endTransaction();
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_SQL;
			}
		}
		return status;
	}

	/**
	 * A null bindArgs runs the statement without bindings; a null or empty statement yields
	 * ERROR_BADPARAM before any transaction starts.
	 */
	protected int execute(String statement, String[] bindArgs) {
		int status = SUCCESS;
		if (database == null) {
			status = ERROR_NOTOPENED;
		} else if (statement == null || statement.length() <= 0) {
			status = ERROR_BADPARAM;
		} else {
			database.beginTransaction();
			try {
				if (bindArgs == null) {
					database.execSQL(statement);
				} else {
					database.execSQL(statement, bindArgs);
				}
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_SQL;
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_GENERAL;
			} finally {
				// Ending in finally commits only when setTransactionSuccessful was reached, so a
				// statement that threw is rolled back.
				database.endTransaction();
			}
		}
		return status;
	}

	/**
	 * Runs every SqlStatement in one transaction: with three statements where the second throws,
	 * the first is rolled back, the third never runs, and ERROR_SQL is returned. A list element
	 * that is not a SqlStatement throws ClassCastException, which is caught as ERROR_GENERAL.
	 */
	protected int executeBatch(List list) {
		int status = SUCCESS;
		if (database == null) {
			status = ERROR_NOTOPENED;
		} else if (list == null || list.size() <= 0) {
			status = ERROR_BADPARAM;
		} else {
			database.beginTransaction();
			try {
				Iterator iter = list.iterator();
				while(iter.hasNext()) {
					SqlStatement statement = (SqlStatement)iter.next();
					if (statement.getArgs() == null) {
						database.execSQL(statement.getSql());
					} else {
						database.execSQL(statement.getSql(), statement.getArgs());
					}
				}
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_SQL;
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
				status = ERROR_GENERAL;
			} finally {
				database.endTransaction();
			}
		}
		return status;
	}

	protected Cursor query(String statement) {
		return rawQuery(statement, null);
	}

	/**
	 * Returns null when not opened, for a null or empty sql, or when the query throws; a non-null
	 * cursor belongs to the caller, who must close it.
	 */
	protected Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		if (database == null) {
			return cursor;
		} else if (sql == null || sql.length() <= 0) {
			return cursor;
		} else {
			try {
				cursor = database.rawQuery(sql, selectionArgs);
			} catch (SQLException e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
			} catch (Exception e) {
				Logger.logError("Exception", Log.getStackTraceString(e));
			}
		}
		return cursor;
	}

}
