/*
 * Stores and reads download records in two SQLite tables through the shared DataBaseOpenHelper
 * instance: t_downloading holds items still in progress, and t_downloaded holds finished items
 * tagged with a device id. A row is inserted when a download is recorded, then its state, size and
 * path are updated by server_id. Query results come back as maps of column name to text. These are
 * wrapped either in anonymous entity views that read the map on each getter call, or in
 * FileResource objects copied field by field. DataBaseOpenHelper.createInstance must have run
 * before any method here, since each one calls getInstance directly.
 */
package com.tordalia.roadlens.manager;

import android.util.Log;

import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SavedDownloadable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import evvirel.commons.util.DateUtilities;
import evvirel.commons.util.LogManager;

public final class DataBaseManager {

	/**
	 * Only static methods follow, so the class is never instantiated.
	 */
	private DataBaseManager() {

	}

	// 插入下载表
	public static void insertDownload(Downloadable downloadable) {
		String sql = "insert into t_downloading(server_id,name,categoryType,type,eventType,bussinessType,logoSrc,downloadUrl,size,path,posLongitude,posLatitude,showDate,showTime,state,create_time) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Values bind by position, so the ninth (-1) lands in size, the tenth (null) in path and
		// the fifteenth (0) in state; a new column must go at the same place in both the column
		// list and this array.
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { downloadable.getId(), downloadable.getName(), downloadable.getCategoryType(), downloadable.getType(),
				downloadable.getEventType(), downloadable.getBussinessType(), downloadable.getLogoSrc(), downloadable.getDownloadUrl(), -1, null,
				downloadable.getPosLongitude(), downloadable.getPosLatitude(), downloadable.getShowDate(), downloadable.getShowTime(), 0,
				DateUtilities.getFormatDate("yyyy-MM-dd HH:mm:ss") });
	}

	// 根据下载的ID获取对应下载的实体
	public static SavedDownloadable getDownload(final Downloadable downloadable) {
		// Only one row is used; server_id has no unique constraint in the schema, so a second
		// insert for the same id leaves its other rows unseen here while updates and deletes still
		// touch them all.
		Map<String, String> row = DataBaseOpenHelper.getInstance().rawQueryForFirstRow("select * from t_downloading where server_id = ?",
				new String[] { downloadable.getId() });

		return createSavedDownloadable(row);
	}

	/**
	 * The row is not copied into fields: each getter reads the captured map when called, so
	 * numeric columns are parsed on every call rather than once.
	 */
	private static SavedDownloadable createSavedDownloadable(final Map<String, String> row) {
		return new SavedDownloadable() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getType() {
				return row.get("type");
			}

			@Override
			public String getShowTime() {
				return row.get("showTime");
			}

			@Override
			public String getShowDate() {
				return row.get("showDate");
			}

			@Override
			public String getPosLongitude() {
				return row.get("posLongitude");
			}

			@Override
			public String getPosLatitude() {
				return row.get("posLatitude");
			}

			@Override
			public String getName() {
				return row.get("name");
			}

			@Override
			public String getLogoSrc() {
				return row.get("logoSrc");
			}

			@Override
			public String getId() {
				return row.get("server_id");
			}

			@Override
			public String getEventType() {

				return row.get("eventType");
			}

			@Override
			public String getDownloadUrl() {

				return row.get("downloadUrl");
			}

			@Override
			public String getCategoryType() {

				return row.get("categoryType");
			}

			@Override
			public String getBussinessType() {

				return row.get("bussinessType");
			}

			@Override
			public int getInitState() {
				// A fresh row parses to 0, the value insertDownload writes; text that is not an
				// integer throws NumberFormatException here, not when the object is built.
				return Integer.parseInt(row.get("state"));
			}

			@Override
			public long getInitSize() {
				// A row not yet touched by updateDownloadSize parses to -1, the marker
				// insertDownload stores.
				return Long.parseLong(row.get("size"));
			}

			@Override
			public String getPath() {
				// getPath and getFileType give null in this view; the stored path column is
				// reached through getInitPath instead.
				return null;
			}

			@Override
			public String getFileType() {
				return null;
			}

			@Override
			public String getInitPath() {

				return row.get("path");
			}
		};
	}

	// 查询下载中的资源列表
	public static List<SavedDownloadable> getDownloads() {
		// create_time is zero-padded yyyy-MM-dd HH:mm:ss text, so this string order is oldest
		// first, e.g. hour 09 sorts before 10 because both are two digits.
		String sql = "select * from t_downloading order by create_time";
		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, null);
		List<SavedDownloadable> returnVal = new ArrayList<SavedDownloadable>(rows.size());
		for (Map<String, String> row : rows) {
			returnVal.add(createSavedDownloadable(row));
		}
		return returnVal;
	}

	// 更新下载状态
	public static void updateDownloadState(Downloadable downloadable, int state) {
		// The update matches by server_id, so it changes nothing if the id was never inserted and
		// changes every row if it was inserted twice.
		String sql = "update t_downloading set state = ? where server_id = ?";
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { state, downloadable.getId() });
	}

	// 更新下载路径
	public static void updateDownloadPath(Downloadable downloadable, String path) {
		String sql = "update t_downloading set path = ? where server_id = ?";
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { path, downloadable.getId() });
	}

	// 更新下载的大小
	public static void updateDownloadSize(Downloadable downloadable, long downloadSize) {
		String sql = "update t_downloading set size = ? where server_id = ?";
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { downloadSize, downloadable.getId() });
	}

	// 删除下载
	public static void deleteDownload(Downloadable downloadable) {
		String sql = "delete from t_downloading where server_id = ?";
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { downloadable.getId() });
	}

	// 插入下载完成表
	public static void insertDownloaded(Downloadedable downloadable, String deviceId) {
		// Unlike insertDownload, size and path come from the entity and the state is the fixed
		// value 4; device_id scopes the row for the device-filtered queries below.
		String sql = "insert into t_downloaded(server_id,name,categoryType,type,eventType,bussinessType,logoSrc,downloadUrl,size,path,posLongitude,posLatitude,showDate,showTime,state,create_time,device_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Log.i("DataBaseManager", deviceId);
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { downloadable.getId(), downloadable.getName(), downloadable.getCategoryType(), downloadable.getType(),
				downloadable.getEventType(), downloadable.getBussinessType(), downloadable.getLogoSrc(), downloadable.getDownloadUrl(), downloadable.getSize(),
				downloadable.getPath(), downloadable.getPosLongitude(), downloadable.getPosLatitude(), downloadable.getShowDate(), downloadable.getShowTime(),
				4, DateUtilities.getFormatDate("yyyy-MM-dd HH:mm:ss"), deviceId });
	}

	// 查询获取下载完成的列表
	public static List<Downloadedable> getDownloadeds(String deviceId) {
		String sql = "select * from t_downloaded  where device_id = ? order by create_time";
		// String.valueOf turns a null deviceId into the text "null", so the query binds that
		// literal rather than a null and matches only rows holding that text.
		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, new String[] { String.valueOf(deviceId) });
		List<Downloadedable> returnVal = new ArrayList<Downloadedable>(rows.size());
		for (Map<String, String> row : rows) {
			returnVal.add(createDownloadedable(row));
		}
		return returnVal;
	}

	// 将数据行转换为下载完成的实体
	private static Downloadedable createDownloadedable(final Map<String, String> row) {
		// Same lazy view as createSavedDownloadable but over t_downloaded, adding device_id and
		// exposing path directly.
		return new Downloadedable() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getType() {
				return row.get("type");
			}

			@Override
			public String getShowTime() {
				return row.get("showTime");
			}

			@Override
			public String getShowDate() {
				return row.get("showDate");
			}

			@Override
			public String getPosLongitude() {
				return row.get("posLongitude");
			}

			@Override
			public String getPosLatitude() {
				return row.get("posLatitude");
			}

			@Override
			public String getName() {
				return row.get("name");
			}

			@Override
			public String getLogoSrc() {
				return row.get("logoSrc");
			}

			@Override
			public String getId() {
				return row.get("server_id");
			}

			@Override
			public String getEventType() {

				return row.get("eventType");
			}

			@Override
			public String getDownloadUrl() {

				return row.get("downloadUrl");
			}

			@Override
			public String getCategoryType() {

				return row.get("categoryType");
			}

			@Override
			public String getBussinessType() {

				return row.get("bussinessType");
			}

			@Override
			public String getPath() {

				return row.get("path");
			}

			@Override
			public long getSize() {

				// Parses the stored size on each call; text that is not a whole number throws
				// NumberFormatException.
				return Long.parseLong(row.get("size"));
			}

			@Override
			public String getDeviceId() {
				return row.get("device_id");
			}

		};
	}

	// 删除下载完成的表
	public static void deleteDownloaded(Downloadedable downloadable) {
		// Deletes by server_id alone, so finished rows for that id are removed under every
		// device_id, not only the caller's.
		String sql = "delete from t_downloaded where server_id = ?";
		DataBaseOpenHelper.getInstance().execSQL(sql, new Object[] { downloadable.getId() });
	}

	// 查询获取所有完成的列表
	public static ArrayList<FileResource> queryDownloadedInfo() {
		String sql = "select * from t_downloaded";

		// Sorting is on the showDate text rather than create_time, and rows sharing a showDate
		// have no defined order among themselves.
		String orderByCollect = " order by showDate desc";
		sql = sql + orderByCollect;

		Log.i("DataBaseManager", sql);
		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, null);
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		for (Map<String, String> row : rows) {
			Iterator<Map.Entry<String, String>> it = row.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				// Key and value are joined with no separator, e.g. column name with value clip1
				// logs as nameclip1.
				LogManager.logE(DataBaseManager.class, entry.getKey() + entry.getValue());
			}
			fileResources.add(createFileResource(row));
		}
		return fileResources;
	}

	// 根据deviceID查询获取所有完成的列表
	public static ArrayList<FileResource> queryDownloadedInfo(String deviceId) {
		String sql = "select * from t_downloaded where device_id = ?";
		String orderByCollect = " order by showDate desc";
		sql = sql + orderByCollect;
		Log.i("DataBaseManager", sql);
		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, new String[] { String.valueOf(deviceId) });
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		for (Map<String, String> row : rows) {
			fileResources.add(createFileResource(row));
		}
		return fileResources;
	}

	// 获取对应ID和deviceId的文件资源
	public static ArrayList<FileResource> queryDownloadedInfoByServerIdAndDeviceId(String server_id, String deviceId) {
		// Both filters apply, so the list holds only this resource on this device; it can still
		// hold several rows because server_id is not unique.
		String sql = "select * from t_downloaded where server_id = ? and device_id= ?";
		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql,
				new String[] { String.valueOf(server_id), String.valueOf(deviceId) });
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		for (Map<String, String> row : rows) {
			fileResources.add(createFileResource(row));
		}
		return fileResources;
	}

	// 根据server_id查询下载完成的信息（deviceId未参与查询）
	public static ArrayList<FileResource> queryDownloadedInfo(String deviceId, String server_id) {
		String sql = "select * from t_downloaded where server_id = ?";

		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, new String[] { String.valueOf(server_id) });
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		for (Map<String, String> row : rows) {
			fileResources.add(createFileResource(row));
		}
		return fileResources;
	}

	// 根据server_id判断是否已存在下载完成的资源
	public static boolean queryISExistRes(String server_id) {
		// device_id is not part of the filter, so this reports true if any device has a finished
		// row with this id.
		String sql = "select * from t_downloaded where server_id = ?";

		List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, new String[] { String.valueOf(server_id) });
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		for (Map<String, String> row : rows) {
			fileResources.add(createFileResource(row));
		}
		if (fileResources == null || fileResources.size() < 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Columns land under other names: server_id as resourceId, downloadUrl as playUrl, logoSrc as
	 * thumbImageUrl, name as fileName, showDate as date and showTime as time. Size stays text
	 * here, unlike the parsed long in createDownloadedable.
	 */
	private static FileResource createFileResource(final Map<String, String> row) {

		FileResource fileResource = new FileResource();
		fileResource.resourceId = row.get("server_id");
		fileResource.type = row.get("type");
		fileResource.categoryType = row.get("categoryType");
		fileResource.bussinessType = row.get("bussinessType");
		fileResource.eventType = row.get("eventType");
		fileResource.playUrl = row.get("downloadUrl");
		fileResource.thumbImageUrl = row.get("logoSrc");
		fileResource.fileName = row.get("name");
		fileResource.date = row.get("showDate");
		fileResource.time = row.get("showTime");
		fileResource.posLongitude = row.get("posLongitude");
		fileResource.posLatitude = row.get("posLatitude");
		fileResource.fileSize = row.get("size");
		fileResource.path = row.get("path");
		return fileResource;

	}

}
