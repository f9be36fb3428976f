/*
 * Base for the DAOs: each instance builds its own DbSession on the nailpri_db database at schema
 * version 2, and open() must succeed before subclasses run statements.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;

public class DaoBase {
	protected DbSession db = null;

	public DaoBase(Context context) {
		db = new DbSession(context, "nailpri_db", 2, null);
	}

	public boolean open() {
		boolean ret = false;

		// データベースを開く
		int status = db.open();
		if (status == DbSession.SUCCESS) {
			ret = true;
		}

		return ret;
	}

	public boolean close() {
		boolean ret = false;

		// データベースを閉じる
		int status = db.close();
		if (status == DbSession.SUCCESS) {
			ret = true;
		}

		return ret;
	}
}
