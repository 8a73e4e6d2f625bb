/*
 * Opens the transfer database as one process-wide helper built on the application context, and
 * creates its single fileinfo table on first open. The database name and version are fixed here.
 */
package com.tordalia.roadlens.util.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the fileinfo table of the transfer list (downloads and uploads) read by FileInfoDao.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "roadlens_transfer.db";
	private static final int DB_VERSION = 1;
	private static DBOpenHelper instance = null;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * synchronized, so threads calling it first at the same time still build one helper; the
	 * application context keeps no activity alive.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is an autoincrement row key; progress, state, type, createTime, channel and isHint
		// are integers, the other columns text.
		db.execSQL("create table fileinfo(_id integer primary key autoincrement, resourceid varchar(50), thumbImageUrl varchar(300), "
				+ "fileName varchar(100), date varchar(20), time varchar(20), progress integer, state integer, type integer, "
				+ "downloadurl varchar(300), fileSaveDir varchar(200), localFileName varchar(100), jsonStr text, deviceId varchar(50), "
				+ "location varchar(200), createTime integer, channel integer, isHint integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
