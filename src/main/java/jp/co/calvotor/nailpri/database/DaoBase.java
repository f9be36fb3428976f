package jp.co.calvotor.nailpri.database;

import android.content.Context;

public class DaoBase {
	protected DbSession db = null;

	/**
	 * Each DAO opens its own session. Version 2 must match the schema onUpgrade reaches.
	 */
	public DaoBase(Context context) {
		db = new DbSession(context, "nailpri_db", 2, null);
	}
}
