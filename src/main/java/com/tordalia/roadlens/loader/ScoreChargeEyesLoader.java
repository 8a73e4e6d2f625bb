/*
 * Submits a score-charge request for one user, vehicle and package to the scoreChargeEyesService
 * and returns the server's reply as SuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class ScoreChargeEyesLoader extends BaseTaskLoader<SuperInfo> {
	
	private String userId;
	private String packageId;
	private String vehicleId;

	/**
	 * Arguments come in the order userId, vehicleId, packageId, so callers pass the vehicle before
	 * the package.
	 */
	public ScoreChargeEyesLoader(Context context, String userId, String vehicleId, String packageId) {
		super(context);
		this.userId = userId;
		this.packageId = packageId;
		this.vehicleId = vehicleId;
		
	}

	@Override
	protected SuperInfo loadInBackgroundImpl(boolean forceReload) throws Exception {
		// The map is typed with Object values, but it holds only the three strings passed to the
		// constructor.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("packageId", packageId);
		params.put("vehicleId", vehicleId);
		return NetManager.doPost("scoreChargeEyesService", params, SuperInfo.class);
	}

	@Override
	protected void onReleaseData(SuperInfo datas) {
	}
}
