package evvirel.commons.database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper with statement helpers; values are always bound as parameters, and query rows
 * come back as maps of column name to the value as a string (null for SQL NULL).
 */
public abstract class GenericSQLiteOpenHelper extends SQLiteOpenHelper {

	public GenericSQLiteOpenHelper(Context context, String name, int version) {
		// A null factory means the default cursor factory.
		super(context, name, null, version);
	}

	/**
	 * @param bindArgs values for the statement's ? placeholders, or null when it has none.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.execSQL with bind arguments rejects a null array, so null or empty args
		// run the statement unbound.
		if(bindArgs == null || bindArgs.length == 0) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, bindArgs);
		}
	}

	public List<Map<String, String>> rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		try {
			// getCount runs the query, so the list is sized to the row count.
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>(cursor.getCount());
			while(cursor.moveToNext()) {
				rows.add(readRow(cursor));
			}
			return rows;
		} finally {
			// The cursor is always closed, even when reading a row throws.
			cursor.close();
		}
	}

	/**
	 * Returns the first row of the query, or null when it has none.
	 */
	public Map<String, String> rawQueryForFirstRow(String sql, String[] selectionArgs) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		try {
			return cursor.moveToFirst() ? readRow(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	private static Map<String, String> readRow(Cursor cursor) {
		int count = cursor.getColumnCount();
		Map<String, String> row = new HashMap<String, String>(count);
		for(int i = 0; i < count; i++) {
			// Duplicate column names keep the last column's value.
			row.put(cursor.getColumnName(i), cursor.getString(i));
		}
		return row;
	}

}
