// Replacement for ActiveAndroid's TableInfo: a model class's table, read from its @Table and @Column annotations.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {

	static final String ID = "Id";
	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

	private final Class<? extends Model> mType;
	private final String mTableName;
	private final Map<String, Field> mColumns = new LinkedHashMap<String, Field>();
	private final String mCreateSql;

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	private TableInfo(Class<? extends Model> type) {
		mType = type;
		Table table = type.getAnnotation(Table.class);
		mTableName = table != null ? table.name() : type.getSimpleName();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mTableName).append("\" (\"").append(ID)
				.append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null && !mColumns.containsKey(column.name())) {
					field.setAccessible(true);
					mColumns.put(column.name(), field);
					sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
				}
			}
		}
		mCreateSql = sql.append(")").toString();
	}

	public String getTableName() {
		return mTableName;
	}

	/** The database, with this table created if it is not there yet. */
	public SQLiteDatabase open() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		// This stub runs CREATE TABLE IF NOT EXISTS on every open, so an existing table keeps its
		// old columns. ActiveAndroid creates tables with the database and changes them through
		// migration scripts.
		db.execSQL(mCreateSql);
		return db;
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
				Object value = entry.getValue().get(model);
				if (value == null) {
					values.putNull(entry.getKey());
				} else if (value instanceof Boolean) {
					values.put(entry.getKey(), ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Float || value instanceof Double) {
					values.put(entry.getKey(), ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(entry.getKey(), ((Number) value).longValue());
				} else {
					values.put(entry.getKey(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** The model of the cursor's current row. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T load(Cursor cursor) {
		try {
			Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
			for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
				int i = cursor.getColumnIndex(entry.getKey());
				Field field = entry.getValue();
				Class<?> t = field.getType();
				if (i < 0 || (cursor.isNull(i) && !t.isPrimitive())) {
					continue;
				}
				if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(i));
				} else if (t == short.class || t == Short.class) {
					field.set(model, cursor.getShort(i));
				} else if (t == byte.class || t == Byte.class) {
					field.set(model, (byte) cursor.getInt(i));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					field.set(model, cursor.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(i));
				} else {
					field.set(model, cursor.getString(i));
				}
			}
			return (T) model;
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + mType.getName(), e);
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
			return "REAL";
		}
		if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == String.class) {
			return "TEXT";
		}
		// This stub throws for any other field type, such as an enum, byte array or Model
		// reference, whereas ActiveAndroid stores such fields.
		throw new IllegalArgumentException("unsupported column type " + t.getName());
	}
}
