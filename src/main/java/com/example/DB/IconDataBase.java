/*
 * Opens the local SQLite database that holds one icon table with userid, nickname and face text
 * columns. First creation builds the table and shows a toast, and any version change drops the
 * table and rebuilds it empty.
 */
package com.example.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.ToastUtil;

public class IconDataBase extends SQLiteOpenHelper {

	private static final String DB_NAME = "icon.db";
	private static final int VERSION = 2;
	private Context mContext;
	
	
	public static final String CREATE_HISTORY = "create table icon("
			 + "userid text,"
			 + "nickname text,"
			 + "face text)";
	
	public IconDataBase(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext=context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HISTORY);
		ToastUtil.show(mContext, "数据库已经建立");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// No rows survive an upgrade, because the table is dropped before onCreate recreates it.
		db.execSQL("drop table if exists icon");
		onCreate(db);
	}

}
