/*
 * Queries a careyes task by id through the query_task endpoint. It returns a CareyesCameraCmd, the
 * same type that the take_media request in CayeyesSendCameraLoader returns.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesQueryTaskLoader extends BaseTaskLoader<CareyesCameraCmd> {

	private Context mContext;
	private String taskId;

	public CareyesQueryTaskLoader(Context context, String taskId) {
		super(context);
		this.mContext = context;
		this.taskId = taskId;
	}

	@Override
	protected CareyesCameraCmd loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserManager.getUser(mContext).getToken());
		// The id is sent under the key task_id. CheckTaskStatusLoader sends its id as requestId to
		// a different call.
		params.put("task_id", taskId);
		return NetManager.doCareyesPost("/careyes/query_task", params, CareyesCameraCmd.class);

	}

	@Override
	protected void onReleaseData(CareyesCameraCmd data) {

	}

}
