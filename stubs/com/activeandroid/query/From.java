// Replacement for ActiveAndroid's From: builds the SQL of a Select or Delete; values go as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {

	private final TableInfo mTable;
	private final boolean mDelete;
	private final StringBuilder mWhere = new StringBuilder();
	private final List<Object> mArguments = new ArrayList<Object>();
	private String mOrderBy;
	private String mLimit;

	From(Class<? extends Model> table, boolean delete) {
		mTable = TableInfo.of(table);
		mDelete = delete;
	}

	/** Several where clauses are joined with AND. */
	public From where(String clause, Object... args) {
		if (mWhere.length() > 0) {
			mWhere.append(" AND ");
		}
		mWhere.append("(").append(clause).append(")");
		mArguments.addAll(Arrays.asList(args));
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		mLimit = String.valueOf(limit);
		return this;
	}

	/** A Select answers its rows; a Delete deletes them and answers null. */
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = mTable.open();
		if (mDelete) {
			db.execSQL(toSql(), mArguments.toArray());
			return null;
		}
		String[] args = new String[mArguments.size()];
		for (int i = 0; i < args.length; i++) {
			Object arg = mArguments.get(i);
			args[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
		}
		List<T> rows = new ArrayList<T>();
		Cursor cursor = db.rawQuery(toSql(), args);
		try {
			while (cursor.moveToNext()) {
				// Each row becomes a new model object in this stub; ActiveAndroid reuses the
				// instance it has cached for that id.
				rows.add(mTable.<T> load(cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private String toSql() {
		StringBuilder sql = new StringBuilder(mDelete ? "DELETE" : "SELECT *").append(" FROM \"").append(mTable.getTableName()).append("\"");
		if (mWhere.length() > 0) {
			sql.append(" WHERE ").append(mWhere);
		}
		if (mOrderBy != null) {
			sql.append(" ORDER BY ").append(mOrderBy);
		}
		if (mLimit != null) {
			sql.append(" LIMIT ").append(mLimit);
		}
		return sql.toString();
	}
}
