/*
 * One entry in the transfer list: a download or upload with its state, progress and local save
 * location, written and read back by FileInfoDao. Each constructor copies display fields from its
 * source entity and keeps the whole entity as a Gson string in jsonStr, which the matching parse
 * method turns back into an object. Entries compare by createTime, so a natural sort puts the
 * oldest first.
 */
package com.tordalia.roadlens.util.download;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.FileResource;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class FileInfo implements Comparable<FileInfo> {
	/**
	 * Values for type; most DAO queries and updates filter on type together with deviceId.
	 */
	public static final int TYPE_DOWNLOAD = 0;
	public static final int TYPE_UPLOAD = 1;
	/**
	 * Values for state; getStateIconResId maps 0, 1, 2 and 4 for download entries and 8 for
	 * uploads to their own icons.
	 */
	public static final int STATE_DOWNLOAD = 0;
	public static final int STATE_WAIT = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_DELETE = 3;
	public static final int STATE_DOWNLOAD_FAIL = 4;
	public static final int STATE_DOWNLOAD_FINISH = 5;
	public static final int STATE_UPLOADING = 6;
	public static final int STATE_WAIT_UPLOAD = 7;
	public static final int STATE_PAUSE_UPLOAD = 8;
	public static final int CHANNEL_YUNDUAN_DOWNLOAD = 0;
	public static final int CHANNEL_ROADLENS_DOWNLOAD = 1;
	/**
	 * Database row id, set only when a row is read back; add() does not insert it.
	 */
	private int _id;
	private String resourceid;
	private String thumbImageUrl; // 缩略图的url
	private String fileName; // 文件名
	private String date; // 日期
	private String time; // 时间：当天几点
	private int progress;
	private int state;
	private int type;
	private String downloadurl;
	private String fileSaveDir; // 下载后保存在本地哪个目录下
	private String localFileName; // 下载存在在本地的文件名
	private String jsonStr; // 数据结构转化成json存入数据
	private String deviceId;
	private String location;
	private long createTime; // 记录创建时间
	/**
	 * Stored as 1 or 0 in the isHint column.
	 */
	private boolean isHint = false; // 是否提示
	private int channel = CHANNEL_YUNDUAN_DOWNLOAD;

	public FileInfo() {
	}

	/**
	 * Builds an upload entry that starts in STATE_UPLOADING with no download URL or save
	 * directory; fileCreateTime needs at least 10 characters, because its first 10 become date and
	 * everything from index 10 becomes time, so a 19-character value splits into 10 and 9.
	 */
	public FileInfo(com.tordalia.roadlens.entity.FileInfo fi) {
		this.deviceId = fi.deviceId;
		this.resourceid = fi.resourceId;
		this.thumbImageUrl = null;
		this.state = STATE_UPLOADING;
		this.fileName = fi.fileName;
		this.date = fi.fileCreateTime.substring(0, 10);
		this.time = fi.fileCreateTime.substring(10);
		this.progress = 0;
		this.type = TYPE_UPLOAD;
		this.location = fi.location;
		this.createTime = System.currentTimeMillis();
		castFileToJsonStr(fi);
	}

	/**
	 * Replaces jsonStr with the Gson form of the upload entity; parseJsonStrToFile reverses it and
	 * yields null while jsonStr is null.
	 */
	public void castFileToJsonStr(com.tordalia.roadlens.entity.FileInfo fi) {
		jsonStr = (new Gson()).toJson(fi);
	}

	public com.tordalia.roadlens.entity.FileInfo parseJsonStrToFile() {
		return (new Gson()).fromJson(jsonStr, com.tordalia.roadlens.entity.FileInfo.class);
	}

	/**
	 * Builds a download entry that waits in STATE_WAIT and saves into a fixed /sdcard directory;
	 * localFileName is left unset.
	 */
	public FileInfo(FileResource fr, String deviceId) {
		this.deviceId = deviceId;
		this.resourceid = fr.getId();
		this.thumbImageUrl = fr.thumbImageUrl;
		this.state = STATE_WAIT;
		this.fileName = fr.fileName;
		this.date = fr.date;
		this.time = fr.time;
		this.progress = 0;
		this.downloadurl = fr.getDownloadUrl();
		this.type = TYPE_DOWNLOAD;
		this.fileSaveDir = "/sdcard/roadlens/photodl";
		this.location = fr.location;
		this.createTime = System.currentTimeMillis();
		castFileResourceToJsonStr(fr);
	}

	/**
	 * Any field named fullFileResources, in any class reached from the resource, is left out of
	 * the JSON.
	 */
	public void castFileResourceToJsonStr(FileResource fr) {
		Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				if ("fullFileResources".equals(f.getName())) {
					return true;
				}
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		}).create();
		jsonStr = gson.toJson(fr);
	}

	/**
	 * Skips fullFileResources when reading too, so the rebuilt resource never takes that field
	 * from jsonStr even if a stored string contains it.
	 */
	public FileResource parseJsonStrToFileResource() {
		Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {

			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				if ("fullFileResources".equals(f.getName())) {
					return true;
				}
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		}).create();

		FileResource fr = gson.fromJson(jsonStr, FileResource.class);
		return fr;
	}

	/**
	 * Download entries get the downloading icon while downloading or waiting, the pause icon when
	 * paused or failed, and the launcher icon for any other state; upload entries get the pause
	 * icon only in STATE_PAUSE_UPLOAD and the upload icon otherwise; an unknown type keeps the
	 * launcher icon.
	 */
	public int getStateIconResId() {
		int resId = R.drawable.ic_launcher;
		if (type == FileInfo.TYPE_DOWNLOAD) {
			if (state == FileInfo.STATE_DOWNLOAD) {
				resId = R.drawable.btn_dl_downloading_bg;
			} else if (state == FileInfo.STATE_PAUSE) {
				resId = R.drawable.btn_dl_pause_bg;
			} else if (state == FileInfo.STATE_WAIT) {
				resId = R.drawable.btn_dl_downloading_bg;
			} else if (state == FileInfo.STATE_DOWNLOAD_FAIL) {
				resId = R.drawable.btn_dl_pause_bg;
			}
		} else if (type == FileInfo.TYPE_UPLOAD) {
			if (state == FileInfo.STATE_PAUSE_UPLOAD) {
				resId = R.drawable.btn_dl_pause_bg;
			} else {
				resId = R.drawable.btn_upload_bg;
			}
		}

		return resId;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public void setThumbImageUrl(String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getFileSaveDir() {
		return fileSaveDir;
	}

	public void setFileSaveDir(String fileSaveDir) {
		this.fileSaveDir = fileSaveDir;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isHint() {
		return isHint;
	}

	public void setHint(boolean isHint) {
		this.isHint = isHint;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Orders by createTime ascending using comparisons rather than a subtraction, so a large long
	 * difference is never narrowed to an int with the wrong sign.
	 */
	@Override
	public int compareTo(FileInfo another) {
		return this.createTime > another.createTime ? 1 : this.createTime == another.createTime ? 0 : -1;
	}
}
