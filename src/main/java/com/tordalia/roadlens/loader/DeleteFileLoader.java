/*
 * Deletes the listed resources of one device through the roadlenDelDeviceResources call of
 * NetManager.doPost and returns the SuperInfo reply.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class DeleteFileLoader extends BaseTaskLoader<SuperInfo> {

	private String deviceId;
	private String[] resources;

	public DeleteFileLoader(Context context, String deviceId, String[] resources) {
		super(context);
		this.deviceId = deviceId;
		this.resources = resources;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		// The whole id array goes under the single key resourceIds, which is why the map is
		// Object-valued. CareyesDeleteFileLoader sends its ids under id.
		params.put("resourceIds", resources);
		return NetManager.doPost("roadlenDelDeviceResources", params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {
	}

}
