// Replacement for ActiveAndroid: opens the app's SQLite database and runs its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

	private static SQLiteDatabase sDatabase;

	private ActiveAndroid() {
	}

	/** Opens the database and creates the tables of the configured model classes. */
	public static synchronized void initialize(Configuration configuration) {
		if (sDatabase != null && sDatabase.isOpen()) {
			sDatabase.close();
		}
		sDatabase = configuration.mContext.openOrCreateDatabase(configuration.mDatabaseName, Context.MODE_PRIVATE, null);
		for (Class<? extends Model> type : configuration.mModelClasses) {
			TableInfo.of(type).open();
		}
	}

	static synchronized SQLiteDatabase getDatabase() {
		return sDatabase;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}
}
