/*
 * Keeps one process-wide SQLite helper for a database named Roadlens at schema version 2. On first
 * open it creates both download tables, and it upgrades older databases when they are opened.
 * createInstance must run before getInstance, which returns null until then.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import evvirel.commons.database.sqlite.GenericSQLiteOpenHelper;

public class DataBaseOpenHelper extends GenericSQLiteOpenHelper {

	/**
	 * Set once by createInstance and then handed to every DataBaseManager call through
	 * getInstance.
	 */
	private static DataBaseOpenHelper helper = null;
	private Context context = null;

	private DataBaseOpenHelper(Context context) {
		super(context, "Roadlens", 2);
		this.context = context;
	}

	public static synchronized void createInstance(Context context) {
		// Repeat calls keep the first helper and ignore their context argument.
		if (helper == null) {
			helper = new DataBaseOpenHelper(context.getApplicationContext());// 注意：必须这样，要不然对应该activitiy的context一直存在对应该对象里，导致无法释放！
		}
	}

	public static DataBaseOpenHelper getInstance() {
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_downloading("
				+ "id Integer primary key autoincrement," + "server_id varchar(50),"
				+ "name varchar(50)," + "categoryType varchar(50)," + "type Integer(2),"
				+ "eventType Integer(2)," + "bussinessType Integer(2)," + "logoSrc varchar(300),"
				+ "downloadUrl varchar(300)," + "size Integer(10)," + "path varchar(100),"
				+ "posLongitude varchar(10)," + "posLatitude varchar(10)," + "showDate varchar(10),"
				+ "showTime varchar(10) ," + "state Integer(2)," + "create_time varchar(20))");

		// This table repeats t_downloading's columns and adds device_id, so a fresh install at
		// version 2 already has the column that onUpgrade adds.
		db.execSQL("create table t_downloaded("
				+ "id Integer primary key autoincrement," + "server_id varchar(50),"
				+ "name varchar(50)," + "categoryType varchar(50)," + "type Integer(2),"
				+ "eventType Integer(2)," + "bussinessType Integer(2)," + "logoSrc varchar(300),"
				+ "downloadUrl varchar(300)," + "size Integer(10)," + "path varchar(100),"
				+ "posLongitude varchar(10)," + "posLatitude varchar(10)," + "showDate varchar(10),"
				+ "showTime varchar(10) ," + "state Integer(2)," + "create_time varchar(20)," + "device_id varchar(50))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 is handled: it gains device_id, so an upgrade from 1 to 2 ends with the
		// same t_downloaded columns as a fresh install; any other old version changes nothing.
		switch (oldVersion) {
		case 1:
			db.execSQL("Alter table t_downloaded add device_id  varchar(50)");
			break;

		default:
			break;
		}
	}
}
