/*
 * Pages through a device's or user's video file list from the roadlenDeviceResourceList service.
 * loadPageInBackground builds each request and stores the server's total in dataCount.
 * deliverLoadedResult turns that total into a page count, and merge appends each new page to the
 * earlier ones. Page 1 also fixes a start point that later pages reuse, so later pages depend on
 * page 1 having been loaded first.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.LoaderResult;

public class GetVideoFileListLoader extends BaseTaskPageLoader<FileListEntity> {
	private String resourceType;
	private String dataStartPoint;
	private String deviceId;
	private String userId;
	private int dataCount;
	/**
	 * Date and time of the first record on page 1, joined by a space; stays empty if page 1
	 * returned no records.
	 */
	private String firstDataStartPoint;
	private String fileType;

	public GetVideoFileListLoader(Context context, String deviceId, String userId, String fileType, String resourceType, String dataStartPoint) {
		super(context);
		this.deviceId = deviceId;
		this.userId = userId;
		this.fileType = fileType;
		this.resourceType = resourceType;
		this.dataStartPoint = dataStartPoint;
	}

	@Override
	protected int getCount(FileListEntity data) {
		return data.detail.resources.size();
	}

	@Override
	protected FileListEntity loadPageInBackground(boolean forceReload, int pageOffset, int page) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(deviceId)) {
			params.put("deviceId", deviceId);
		}
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		params.put("fileType", fileType);
		params.put("resourceType", resourceType);
		// page counts from 1, so page - 1 == 0 marks the first page; the server receives the
		// zero-based index page - 1 and Constants.PAGE_SIZE records per page.
		if (page - 1 == 0) {
			if (!TextUtils.isEmpty(dataStartPoint)) {
				params.put("dataStartPoint", dataStartPoint);
			}
			// Cleared so a reload of page 1 takes a fresh start point instead of keeping one from
			// an earlier result.
			firstDataStartPoint = "";
		} else {
			if (!TextUtils.isEmpty(firstDataStartPoint)) {
				params.put("dataStartPoint", firstDataStartPoint);
			}
		}
		FileListEntity entity = NetManager.doPost("roadlenDeviceResourceList", params, "" + (page - 1), "" + Constants.PAGE_SIZE, FileListEntity.class);
		// later pages start from the first record of the first page
		if (page - 1 == 0) {
			if (entity.detail.resources.size() > 0) {
				firstDataStartPoint = entity.detail.resources.get(0).date + " " + entity.detail.resources.get(0).time;
			}
		}
		dataCount = entity.totalRecordNum;
		return entity;
	}

	@Override
	protected FileListEntity merge(FileListEntity old, FileListEntity add) {
		FileListEntity curFileListEntity = new FileListEntity();
		if (old.detail.resources != null && add.detail.resources != null) {
			ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
			fileResources.addAll(old.detail.resources);
			fileResources.addAll(add.detail.resources);
			// The result reuses add's detail object and replaces its resources with the combined
			// list, old records first; if either list is null, detail is taken from neither page.
			curFileListEntity.detail = add.detail;
			curFileListEntity.detail.resources = fileResources;
		}
		curFileListEntity.totalRecordNum = dataCount;

		return curFileListEntity;
	}

	@Override
	protected void onReleaseData(FileListEntity data) {
	}

	@Override
	protected void deliverLoadedResult(LoaderResult<FileListEntity> data) {
		// Ceiling division: with a PAGE_SIZE of 20, 45 records give 45 / 20 + 1 = 3 pages, while
		// 40 records give exactly 2.
		if (dataCount % Constants.PAGE_SIZE == 0) {
			setPageCount(dataCount / Constants.PAGE_SIZE);
		} else {
			setPageCount(dataCount / Constants.PAGE_SIZE + 1);
		}
		super.deliverLoadedResult(data);
	}

}
