/*
 * Updates a device's share setting by posting the device id and share value to the
 * roadlenUpdateDeviceShare service. The reply is parsed as SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class SetRoadlensShareLoader extends BaseTaskLoader<SuperInfo> {
	private String deviceId;
	private String shareId;

	public SetRoadlensShareLoader(Context context, String deviceId, String shareId) {
		super(context);
		this.deviceId = deviceId;
		this.shareId = shareId;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean forceReload) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		// The request key is "share", not "shareId", so the field name differs from the name sent
		// to the server.
		params.put("share", shareId);
		return NetManager.doPost("roadlenUpdateDeviceShare", params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {

	}
}
