/*
 * Posts an object id and a tachograph id, both given at construction, to the
 * roadlenExchangeTachograph service. It returns the reply parsed as SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class UpdateTachographLoader extends BaseTaskLoader<SuperInfo> {
	private String objId;
	private String tachographId;

	public UpdateTachographLoader(Context context, String objId, String tachographId) {
		super(context);
		this.objId = objId;
		this.tachographId = tachographId;
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean forceReload) throws Exception {
		// Both ids go in unconditionally, and no token or user id is added to this request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", objId);
		params.put("tachographId", tachographId);
		return NetManager.doPost("roadlenExchangeTachograph", params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo data) {

	}
}
