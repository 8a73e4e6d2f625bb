/*
 * Authenticates a device id against the careyes auth endpoint and returns the resulting
 * CareyesUser.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesLoginLoader extends BaseTaskLoader<CareyesUser> {

	private String deviceId;

	public CareyesLoginLoader(Context context, String deviceId) {
		super(context);
		this.deviceId = deviceId;
	}

	@Override
	protected CareyesUser loadInBackgroundImpl(boolean forceLoad) throws Exception {
		// Unlike most careyes loaders here, this request carries no token, only the device id
		// given at construction. A null id is put into the map as null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);

		return NetManager.doCareyesPost("/careyes/auth", params, CareyesUser.class);
	}

	@Override
	protected void onReleaseData(CareyesUser data) {

	}

}
