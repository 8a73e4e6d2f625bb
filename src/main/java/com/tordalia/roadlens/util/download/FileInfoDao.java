/*
 * Singleton data access for the fileinfo table, mapping rows to FileInfo objects selected by
 * resourceid, type and deviceId. Every write holds one static lock so writes from different
 * threads run one at a time, while reads take no lock. Write methods print and swallow
 * SQLException; add and both deletes then broadcast TYPE_SYNC_LIST_UPDATE through
 * GenericActivity.sendRefresh, but the update methods send nothing. Finder methods return null
 * rather than an empty list when nothing matches or a query fails.
 */
package com.tordalia.roadlens.util.download;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordalia.roadlens.MyApplication;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.GenericActivity;

public class FileInfoDao {
	/**
	 * Static, so it serializes writes across every use of the class, not just one instance.
	 */
	private static final Object lock = new Object();
	private DBOpenHelper openHelper;
	private static FileInfoDao instance = null;

	private FileInfoDao() {
		openHelper = DBOpenHelper.getInstance(MyApplication.APP_CONTEXT);
	}

	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot each build one.
	 */
	public static synchronized FileInfoDao getInstance() {
		if (instance == null)
			instance = new FileInfoDao();
		return instance;
	}

	/**
	 * Inserts every field except _id in the listed column order, storing isHint as 1 or 0; the
	 * transaction is committed only if execSQL returns, and the refresh is broadcast whether or
	 * not the insert succeeded.
	 */
	public void add(FileInfo info) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					db.execSQL(
							"insert into fileinfo(resourceid,thumbImageUrl,fileName,date,time,progress,state,type,downloadurl,fileSaveDir,localFileName,jsonStr,deviceId,location,createTime,channel,isHint) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { info.getResourceid(), info.getThumbImageUrl(), info.getFileName(), info.getDate(), info.getTime(), info.getProgress(), info.getState(),
									info.getType(), info.getDownloadurl(), info.getFileSaveDir(), info.getLocalFileName(), info.getJsonStr(), info.getDeviceId(), info.getLocation(), info.getCreateTime(), info.getChannel(),info.isHint()?1:0 });
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
		}
	}

	/**
	 * Deletes the rows matching this resource, type and device, then broadcasts the refresh even
	 * if the delete failed.
	 */
	public void deleteByResourceidAndTypeAndDeviceId(String resourceid, int type, String deviceId) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.execSQL("delete from fileinfo where resourceid=? and type=? and deviceId=?", new Object[] { resourceid, type, deviceId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
			GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
		}
	}

	/**
	 * Removes every entry of one type for a device, for example all uploads, then broadcasts the
	 * refresh.
	 */
	public void deleteByTypeAndDeviceId(int type, String deviceId) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.execSQL("delete from fileinfo where type=? and deviceId=?", new Object[] { type, deviceId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
			GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
		}
	}

	/**
	 * Writes only the progress column and sends no refresh, so lists are not told of the change.
	 */
	public void updateProgressByResourceidAndTypeAndDeviceId(String resourceid, int type, int progress, String deviceId) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.execSQL("update fileinfo set progress=? where resourceid=? and type=? and deviceId=?", new Object[] { progress, resourceid, type, deviceId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateLocalFileNameByResourceidAndTypeAndDeviceId(String resourceid, int type, String localFileName, String deviceId) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.execSQL("update fileinfo set localFileName=? where resourceid=? and type=? and deviceId=?", new Object[] { localFileName, resourceid, type, deviceId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The new state comes first, before the key values that select the rows.
	 */
	public void updateStateByResourceidAndTypeAndDeviceId(int state, String resourceid, int type, String deviceId) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.execSQL("update fileinfo set state=? where resourceid=? and type=? and deviceId=?", new Object[] { state, resourceid, type, deviceId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * state selects rows and changeState is written: updateStateByTypeAndDeviceId(STATE_DOWNLOAD,
	 * STATE_PAUSE, TYPE_DOWNLOAD, id) binds 2, 0, 0, id and so sets every downloading row of that
	 * device to paused.
	 */
	public void updateStateByTypeAndDeviceId(int state, int changeState, int type, String deviceId) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				db.execSQL("update fileinfo set state=? where type=? and state=? and deviceId=?", new Object[] { changeState, type, state, deviceId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null, not an empty list, when no row matches or the query throws, so callers must
	 * check for null; type is bound as its decimal string.
	 */
	public List<FileInfo> findByTypeAndDeviceId(int type, String deviceId) {
		List<FileInfo> list = null;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from fileinfo where type=? and deviceId=?", new String[] { type + "", deviceId });
			while (cursor.moveToNext()) {
				if (list == null) {
					list = new ArrayList<FileInfo>();
				}
				FileInfo fi = parseCursor(cursor);
				list.add(fi);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Same as findByTypeAndDeviceId but across all types for the device.
	 */
	public List<FileInfo> findAllByDeviceId(String deviceId) {
		List<FileInfo> list = null;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from fileinfo where deviceId=?", new String[] { deviceId });
			while (cursor.moveToNext()) {
				if (list == null) {
					list = new ArrayList<FileInfo>();
				}
				FileInfo fi = parseCursor(cursor);
				list.add(fi);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Matches state as well as type, for example every waiting download, with the same
	 * null-for-none result.
	 */
	public List<FileInfo> findByStateAndTypeAndDeviceId(int state, int type, String deviceId) {
		List<FileInfo> list = null;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from fileinfo where type=? and state=? and deviceId=?", new String[] { type + "", state + "", deviceId });
			while (cursor.moveToNext()) {
				if (list == null) {
					list = new ArrayList<FileInfo>();
				}
				FileInfo fi = parseCursor(cursor);
				list.add(fi);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public FileInfo getByResourceidAndTypeAndDeviceId(String resourceid, int type, String deviceId) {
		FileInfo fi = null;
		try {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from fileinfo where resourceid=? and type=? and deviceId=?", new String[] { resourceid, type + "", deviceId });
			// Returns the first match only.
			if (cursor == null) {
				return null;
			}
			// moveToFirst is false on an empty result, so fi stays null.
			if (cursor.moveToFirst()) {
				fi = parseCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			fi = null;
		}
		return fi;
	}

	/**
	 * Reads each column by name, so the column order in the table does not matter; any nonzero
	 * isHint value becomes true.
	 */
	private FileInfo parseCursor(Cursor cursor) {
		FileInfo fi = new FileInfo();
		fi.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		fi.setDate(cursor.getString(cursor.getColumnIndex("date")));
		fi.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
		fi.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
		fi.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
		fi.setResourceid(cursor.getString(cursor.getColumnIndex("resourceid")));
		fi.setState(cursor.getInt(cursor.getColumnIndex("state")));
		fi.setThumbImageUrl(cursor.getString(cursor.getColumnIndex("thumbImageUrl")));
		fi.setTime(cursor.getString(cursor.getColumnIndex("time")));
		fi.setType(cursor.getInt(cursor.getColumnIndex("type")));
		fi.setFileSaveDir(cursor.getString(cursor.getColumnIndex("fileSaveDir")));
		fi.setLocalFileName(cursor.getString(cursor.getColumnIndex("localFileName")));
		fi.setJsonStr(cursor.getString(cursor.getColumnIndex("jsonStr")));
		fi.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		fi.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		fi.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
		fi.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
		fi.setHint(cursor.getInt(cursor.getColumnIndex("isHint"))!=0);
		return fi;
	}
}
