/*
 * Base class for SQLite storage. Subclasses supply the database name, version, log tag and arrays
 * of create and drop statements. open() builds a private SQLiteOpenHelper and keeps its writable
 * database in mDb for subclass queries, so it must be called before any query. The first open runs
 * the create statements, and a version change drops then recreates the tables. When opened with an
 * Activity, cursors can be handed to that activity to manage.
 */
package com.tordalia.app.db;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class AbstractDatabaseHelper {
	/**
	 * Set only by open(Activity). While it is null, startManagingCursor does nothing.
	 */
	protected Activity activity = null;
	protected SQLiteDatabase mDb = null;
	protected CreateDBHelper mDbHelper = null;

	protected abstract String getTag();
	protected abstract String getDataBaseName();
	protected abstract int getDatabaseVersion();
	protected abstract String[] createDBTables();
	protected abstract String[] dropDBTables();

	public void open(Activity activity) {
		Log.i(getTag(), "Open database '" + getDataBaseName() + "' with Activiy");
		this.activity = activity;
		mDbHelper = new CreateDBHelper(activity);
		// getWritableDatabase runs onCreate or onUpgrade first when the file is new or its version
		// differs from getDatabaseVersion.
		mDb = mDbHelper.getWritableDatabase();
	}
	
	public void open(Context ctx) {
		Log.i(getTag(), "Open database '" + getDataBaseName() + "' with Context");
		mDbHelper = new CreateDBHelper(ctx);
		mDb = mDbHelper.getWritableDatabase();
	}
	
	/**
	 * 通过Activity打开时，由该Activity管理游标
	 */
	protected void startManagingCursor(Cursor c) {
		if (this.activity != null) {
			activity.startManagingCursor(c);
		}
	}
	
	public void close() {
		// A helper that was never opened makes close a no-op.
		if (mDbHelper != null) {
			Log.i(getTag(), "Close database '" + getDataBaseName() + "'");
			mDbHelper.close();
			mDb.close();
		}
	}
	
	@SuppressLint("NewApi")
	private class CreateDBHelper extends SQLiteOpenHelper {
		public CreateDBHelper(Context ctx) {
			super(ctx, getDataBaseName(), null, getDatabaseVersion());
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.w(getTag(), "Create database '" + getDataBaseName() + ", version:"
					+ getDatabaseVersion());
			executeBatch(createDBTables(), db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(getTag(), "Upgrading database '" + getDataBaseName() + "' from version "
					+ oldVersion + " to " + newVersion);
			// An upgrade discards all existing rows, because the tables are dropped before being
			// recreated empty.
			executeBatch(dropDBTables(), db);
			onCreate(db);
		}
		
		/**
		 * All statements share one transaction. If any statement throws, the rest are skipped, the
		 * earlier ones are rolled back by endTransaction, and the error is only logged. A null
		 * array does nothing.
		 */
		private void executeBatch(String[] sqls, SQLiteDatabase db) {
			if (sqls == null) {
				return;
			}
			db.beginTransaction();
			try {
				for (int i = 0, len = sqls.length; i < len; i++) {
					db.execSQL(sqls[i]);
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
				Log.e(getTag(), e.getMessage(), e);
			}
			finally {
				db.endTransaction();
			}
		}
	}
}
