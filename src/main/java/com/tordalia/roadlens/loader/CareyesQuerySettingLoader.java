/*
 * Reads the device parameters from the careyes query_param endpoint with the current user's token
 * and returns them as a CareyesSettingEntity. CareyesSetSettingLoader writes single values through
 * set_param.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSettingEntity;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesQuerySettingLoader extends BaseTaskLoader<CareyesSettingEntity> {

	private Context mContext;

	public CareyesQuerySettingLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected CareyesSettingEntity loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The token is fetched each time the load runs, so a reload uses whatever user UserManager
		// holds at that moment.
		params.put("token", UserManager.getUser(mContext).getToken());

		return NetManager.doCareyesPost("/careyes/query_param", params, CareyesSettingEntity.class);

	}

	@Override
	protected void onReleaseData(CareyesSettingEntity data) {

	}

}
