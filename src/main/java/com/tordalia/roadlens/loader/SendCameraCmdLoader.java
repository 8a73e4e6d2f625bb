/*
 * Sends a camera command of the given type to one device on a user's behalf through the
 * roadlenDeviceResourceRequest service. The server's reply comes back as CameraCmdEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class SendCameraCmdLoader extends BaseTaskLoader<CameraCmdEntity> {
	private String userId;
	private String deviceId;
	private String type;

	public SendCameraCmdLoader(Context context, String userId, String deviceId, String type) {
		super(context);
		this.userId = userId;
		this.deviceId = deviceId;
		this.type = type;
	}

	@Override
	protected CameraCmdEntity loadInBackgroundImpl(boolean forceReload) throws Exception {
		// All three keys are put every time, unlike the optional keys in GetVideoFileListLoader,
		// so null or empty values are passed on as they are.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("userId", userId);
		// type is sent as a plain string and is not checked here.
		params.put("type", type);
		return NetManager.doPost("roadlenDeviceResourceRequest", params, CameraCmdEntity.class);
	}

	@Override
	protected void onReleaseData(CameraCmdEntity data) {

	}
}
