/*
 * SQLite helper for a single table, history. Each row holds the search text, a category id and a
 * category name, with an autoincrement key.
 */
package com.example.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 商品搜索的历史记录：搜索内容、分类id和分类名称。 */
public class HistoryDataBase extends SQLiteOpenHelper {

	private static final String DB_NAME = "history.db";
	private static final int VERSION = 1;

	public static final String CREATE_HISTORY = "create table history("
			 + "id integer primary key autoincrement,"
			 + "name text,"
			 + "catid integer,"
			 + "bigname text)";

	public HistoryDataBase(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HISTORY);
	}

	/**
	 * Any version bump drops the table and creates it again empty, so every saved entry is lost on
	 * upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists history");
		onCreate(db);
	}

}
