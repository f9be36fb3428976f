/*
 * Creates and migrates the app's SQLite schema: onCreate builds six tables for a new database, and
 * onUpgrade brings a version 1 database to version 2 by adding columns and the four add-on tables.
 * SQLiteOpenHelper calls one of them the first time DbConnection asks for a writable database,
 * comparing the stored version with the version passed in (2 from DaoBase). The add-on table
 * definitions are written identically in both methods, so the DAOs see the same columns either
 * way.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.calvotor.nailpri.util.Logger;

class DatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * The factory string is not used; a null CursorFactory is always passed, so default cursors
	 * are created.
	 */
	public DatabaseOpenHelper(Context context, String name, int version, String factory) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE nail_info "
				+ "(nail_id INTEGER PRIMARY KEY,"
				+ "original NUMERIC,"	// オリジナルネイル画像の識別ID
				+ "thumbnail TEXT,"	// サムネイル画像のファイル名
				+ "nail_image TEXT,"	// ネイル画像のファイル名
				+ "sort_id INTEGER,"
				+ "holo INTEGER,"		// ホログラム設定
				+ "mat INTEGER,"		// マット設定
				+ "update_date INTEGER," // 2次用
				+ "layout_info TEXT"	// 配置情報文字列
				+ ");"
		);

		db.execSQL("CREATE TABLE sheet_info "
				+ "(sheet_id INTEGER PRIMARY KEY,"
				+ "original NUMERIC,"		// オリジナルシート画像の識別ID
				+ "thumbnail_small TEXT,"	// サムネイル画像(小)のファイル名
				+ "thumbnail_large TEXT,"	// サムネイル画像(大)のファイル名
				+ "sheet_image TEXT,"		// シート画像のファイル名
				+ "sort_id INTEGER,"
				+ "layout_info TEXT,"		// 配置情報文字列
				+ "mbaas_sheet_id TEXT,"	// サーバー側のシートID
                + "expire_date INTEGER,"    // 2次用
                + "designer_image TEXT,"    // デザイナー一覧のサムネイル画像ファイル名
                + "designer_name TEXT,"     // デザイナーの名前
                + "designer_comment TEXT,"  // デザイナーのコメント
                + "holo TEXT,"              // シートのホログラム情報
                + "printer_id TEXT"         // プリンタID
				+ ");"
		);

		// add_on holds one row per add-on; add_on_stamps, add_on_bases and add_on_nails carry its
		// add_on_id, and the DAOs join on it while filtering dl_status = 1.
		db.execSQL("CREATE TABLE add_on "
				+ "(add_on_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "image TEXT,"
				+ "sort_id INTEGER,"
				+ "dl_order INTEGER,"
				+ "dl_status BOOLEAN,"
				+ "publish_start_date INTEGER,"
				+ "publish_end_date INTEGER,"
				+ "comment TEXT,"
				+ "publish_status BOOLEAN,"
				+ "object_id TEXT UNIQUE"
				+ ");"
		);
		db.execSQL("CREATE TABLE add_on_stamps "
				+ "(material_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "original NUMERIC,"
				+ "holo INTEGER,"
				+ "image TEXT,"
				+ "sort_id INTEGER,"
				+ "images_from_mbaas TEXT,"
				+ "object_id TEXT UNIQUE,"
				+ "add_on_id INTEGER,"
				+ "add_on_object_id TEXT "
				+ ");"
		);
		db.execSQL("CREATE TABLE add_on_bases "
				+ "(base_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "original NUMERIC,"
				+ "holo NUMERIC,"
				+ "image TEXT,"
				+ "sort_id INTEGER,"
				+ "images_from_mbaas TEXT,"
				+ "object_id TEXT UNIQUE,"
				+ "add_on_id INTEGER,"
				+ "add_on_object_id TEXT "
				+ ");"
		);
		// Unlike the other add-on item tables, nail_id is a plain INTEGER PRIMARY KEY without
		// AUTOINCREMENT, so SQLite may reuse the id of a deleted highest row.
		db.execSQL("CREATE TABLE add_on_nails "
				+ "(nail_id INTEGER PRIMARY KEY,"
				+ "original NUMERIC,"
				+ "holo INTEGER,"
				+ "image TEXT,"
				+ "sort_id INTEGER,"
				+ "images_from_mbaas TEXT,"
				+ "object_id TEXT UNIQUE,"
				+ "add_on_id INTEGER, "
				+ "add_on_object_id TEXT"
				+ ");"
		);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from version 1 to 2 is handled; any other pair leaves the schema as it is.
		// The static upgraded flag lets this block run at most once per process, since adding an
		// existing column a second time would throw.
		if (1 == oldVersion && 2 == newVersion && !DbConnection.upgraded) {
			Logger.logWarning("DabaBaseAdapter", "2次用のカラムを追加");
			// SQLite accepts ADD without the COLUMN keyword, so this adds update_date just like
			// the statements below.
			db.execSQL("ALTER TABLE nail_info ADD update_date INTEGER;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN thumbnail_small TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN thumbnail_large TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN mbaas_sheet_id TEXT;");

			db.execSQL("ALTER TABLE sheet_info ADD COLUMN expire_date TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN designer_image TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN designer_name TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN designer_comment TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN printer_id TEXT;");
			db.execSQL("ALTER TABLE sheet_info ADD COLUMN holo TEXT;");

			// Rows that existed before the upgrade get holo set to -1 instead of keeping the null
			// the new column starts with.
			db.execSQL("UPDATE sheet_info SET holo = -1 ;");

			db.execSQL("CREATE TABLE add_on "
					+ "(add_on_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "image TEXT,"
					+ "sort_id INTEGER,"
					+ "dl_order INTEGER,"
					+ "dl_status BOOLEAN,"
					+ "publish_start_date INTEGER,"
					+ "publish_end_date INTEGER,"
					+ "comment TEXT,"
					+ "publish_status BOOLEAN,"
					+ "object_id TEXT UNIQUE"
					+ ");"
			);
			db.execSQL("CREATE TABLE add_on_stamps "
					+ "(material_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "original NUMERIC,"
					+ "holo INTEGER,"
					+ "image TEXT,"
					+ "sort_id INTEGER,"
					+ "images_from_mbaas TEXT,"
					+ "object_id TEXT UNIQUE,"
					+ "add_on_id INTEGER,"
					+ "add_on_object_id TEXT "
					+ ");"
			);
			db.execSQL("CREATE TABLE add_on_bases "
					+ "(base_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "original NUMERIC,"
					+ "holo NUMERIC,"
					+ "image TEXT,"
					+ "sort_id INTEGER,"
					+ "images_from_mbaas TEXT,"
					+ "object_id TEXT UNIQUE,"
					+ "add_on_id INTEGER,"
					+ "add_on_object_id TEXT "
					+ ");"
			);
			db.execSQL("CREATE TABLE add_on_nails "
					+ "(nail_id INTEGER PRIMARY KEY,"
					+ "original NUMERIC,"
					+ "holo INTEGER,"
					+ "image TEXT,"
					+ "sort_id INTEGER,"
					+ "images_from_mbaas TEXT,"
					+ "object_id TEXT UNIQUE,"
					+ "add_on_id INTEGER, "
					+ "add_on_object_id TEXT"
					+ ");"
			);
			// Reached only after every statement above succeeded; an exception leaves the flag
			// false.
			DbConnection.upgraded = true;
		}
	}

}
