/*
 * Checks a task's status through the roadlenDeviceResourceRequestTaskStatus call of
 * NetManager.doPost and returns a TaskStatusEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CheckTaskStatusLoader extends BaseTaskLoader<TaskStatusEntity> {

	private String taskId;

	public CheckTaskStatusLoader(Context context, String taskId) {
		super(context);
		this.taskId = taskId;
	}

	@Override
	protected TaskStatusEntity loadInBackgroundImpl(boolean forceLoad) throws Exception {

		Map<String, String> params = new HashMap<String, String>();
		// The id given at construction is sent as requestId with no token, unlike the careyes
		// loaders, which use doCareyesPost.
		params.put("requestId", taskId);
		return NetManager.doPost("roadlenDeviceResourceRequestTaskStatus", params, TaskStatusEntity.class);

	}

	@Override
	protected void onReleaseData(TaskStatusEntity data) {
	}

}
