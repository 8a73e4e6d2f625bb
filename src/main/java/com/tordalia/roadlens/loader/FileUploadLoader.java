/*
 * Uploads one local file, with an optional thumbnail, as a multipart form together with its
 * metadata. It returns the server's JSON reply when the result code is 0 and throws a
 * CodeException otherwise. Before sending, addFi puts a fresh record for the resource into
 * FileInfoDao. onProgressUpdate, passed to FileUploadUtil as the listener, writes the percentage
 * into that record. At 100 percent it removes the record and broadcasts a refresh.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.entity.FileInfo;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.FileUploadUtil;
import com.tordalia.roadlens.util.FileUploadUtil.FileUploadInfo;
import com.tordalia.roadlens.util.FileUploadUtil.FileUploadListener;
import com.tordalia.roadlens.util.download.FileInfoDao;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

import evvirel.commons.net.http.HttpConnectionManager;
import evvirel.commons.ui.BaseTaskLoader;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class FileUploadLoader extends BaseTaskLoader<JSONObject> implements FileUploadListener {

	private FileInfo file;

	public FileUploadLoader(Context context, FileInfo files) {
		super(context, false);
		this.file = files;
		HttpConnectionManager.bindApplicationContext(context);
	}

	@Override
	protected JSONObject loadInBackgroundImpl(boolean forceLoad) throws Exception {
		// 添加到下载表，为了统一显示
		addFi();

		String sign;
		JSONObject result;
		byte[] ret;
		Map<String, String> params = new HashMap<String, String>();

		FileUploadInfo thumb = null;
		new LinkedList<>();
		long fileSize = 0;
		long thumbFileSize = 0;
		InputStream is;

		// Sizes are sent as decimal strings, so a 2048-byte file gives fileSize "2048".
		fileSize = file.file.length();
		is = new FileInputStream(file.file);
		// Without a thumbnail, only the main file part is sent and thumbFileSize is left out of
		// the form.
		if (file.thumbImageFile != null) {
			thumbFileSize = file.thumbImageFile.length();
			// 预览画面
			thumb = new FileUploadInfo();
			thumb.setFileFormName("thumbImageFile");
			thumb.setFileNewName(file.fileName);
			thumb.setUploadFile(file.thumbImageFile);
			params.put("thumbFileSize", thumbFileSize + "");
		}

		try {
			params.put("fileSize", fileSize + "");
			params.put("fileName", file.fileName);
			// requestId and the later location, event, speed and altitude fields are added only
			// when non-empty. The other fields are put even when null.
			if (!TextUtils.isEmpty(file.requestId)) {
				params.put("requestId", file.requestId);
			}
			params.put("fileType", file.fileType);
			params.put("bussinessType", file.bussinessType);
			params.put("eventType", file.eventType);
			params.put("deviceId", file.deviceId);
			params.put("fileCreateTime", file.fileCreateTime);
			params.put("memo", file.memo);
			params.put("md5", file.md5);
			
			FileUploadInfo info = new FileUploadInfo();
			info.setUploadFile(file.file);
			info.setFileFormName("file");
			info.setFileNewName(file.fileName);

			params.put("posLongitude", file.posLongitude);
			params.put("posLatitude", file.posLatitude);
			if (!TextUtils.isEmpty(file.location)) {
				params.put("location", file.location);
			}
			if (!TextUtils.isEmpty(file.deviceEventId)) {
				params.put("deviceEventId", file.deviceEventId);
			}
			if (!TextUtils.isEmpty(file.vehicleSpeed)) {
				params.put("vehicleSpeed", file.vehicleSpeed);
			}
			if (!TextUtils.isEmpty(file.vehicleAltitude)) {
				params.put("vehicleAltitude", file.vehicleAltitude);
			}

			// When a thumbnail is present, its part comes before the main file part in the form.
			FileUploadInfo[] infos = null;
			if (thumb != null) {
				infos = new FileUploadInfo[] { thumb, info };
			} else {
				infos = new FileUploadInfo[] { info };
			}

			ret = new byte[0];
			// An upload failure is printed, not rethrown. In that case ret stays empty and an
			// empty string reaches the JSON parse below.
			try {
				ret = FileUploadUtil.uploadForm(params, "https://files.example/fs/roadlens/upload", this, infos);
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			String json = new String(ret, "UTF-8");
			result = new JSONObject(json);
			sign = result.getString("result");
			LogManager.logE(FileUploadLoader.class, "result=" + json);
			// A result of "0" returns the reply. Any other code, such as "1", throws a
			// CodeException that carries that code and the resultNote text.
			if ("0".equals(sign)) {
				return result;
			} else {
				throw new CodeException(sign, result.getString("resultNote"));
			}
		} finally {
			// The stream opened above is closed on every exit from the try block, including the
			// CodeException.
			is.close();

		}

	}

	/**
	 * Removes any type-1 record for this resource and device, then adds a new one with state 6,
	 * built from the upload's FileInfo.
	 */
	private void addFi() {
		String deviceId = SPManager.getDeviceId(MyApplication.APP_CONTEXT);
		FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(file.resourceId, 1, deviceId);
		com.tordalia.roadlens.util.download.FileInfo fi = new com.tordalia.roadlens.util.download.FileInfo(file);
		fi.setState(6);
		FileInfoDao.getInstance().add(fi);
	}

	@Override
	protected void onReleaseData(JSONObject data) {

	}

	/**
	 * Each callback writes the percent into the record that addFi created. At 100 the record is
	 * deleted and ACTION_REFRESH_DOWNLOAD_UPLOAD_COUNT is broadcast. The UI notice is sent on
	 * every call, and the method always returns true.
	 */
	@Override
	public boolean onProgressUpdate(int percent, int uploadSize, int sumSize) {
		String deviceId = SPManager.getDeviceId(MyApplication.APP_CONTEXT);
		FileInfoDao.getInstance().updateProgressByResourceidAndTypeAndDeviceId(file.resourceId, 1, percent, deviceId);

		if (percent == 100) {
			// 上传完删除
			FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(file.resourceId, 1, deviceId);

			Intent intent = new Intent();
			intent.setAction("ACTION_REFRESH_DOWNLOAD_UPLOAD_COUNT");
			MyApplication.APP_CONTEXT.sendBroadcast(intent);
		}

		PhotoDownloadService.notifyUiUpdate(MyApplication.APP_CONTEXT);
		return true;
	}

}
