/*
 * Owns one DatabaseOpenHelper and hands out its writable database; the package-private static
 * upgraded flag is shared with the helper's onUpgrade.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbConnection {
	private DatabaseOpenHelper helper = null;
	static boolean upgraded = false;

	public DbConnection(Context context, String name, int version, String factory) {
		helper = new DatabaseOpenHelper(context, name, version, factory);

	}

	public SQLiteDatabase getWritableDb() {
		return helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}
}
