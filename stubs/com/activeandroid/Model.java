// Replacement for ActiveAndroid's Model: a row of its class's table, kept under the column Id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	Long mId;

	/** Inserts the row the first time, updates it afterwards; returns its id. */
	public final Long save() {
		TableInfo info = TableInfo.of(getClass());
		SQLiteDatabase db = info.open();
		if (mId == null) {
			mId = db.insert(info.getTableName(), null, info.toValues(this));
		} else {
			db.update(info.getTableName(), info.toValues(this), TableInfo.ID + "=?", new String[] { mId.toString() });
		}
		return mId;
	}
}
