/*
 * Fetches the current user's volume setting by posting the stored session token to the
 * /careyes/get_volume path through NetManager.doCareyesPost. The reply is returned parsed as
 * CareyesSettingVolume.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSettingVolume;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;

import evvirel.commons.ui.BaseTaskLoader;

public class GetRoadlensVolumeLoader extends BaseTaskLoader<CareyesSettingVolume> {
	private Context mContext;
	public GetRoadlensVolumeLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected CareyesSettingVolume loadInBackgroundImpl(boolean forceReload) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is read from UserManager when the load runs, not at construction, so each
		// reload sends whatever token is current at that moment.
		params.put("token", UserManager.getUser(mContext).getToken());
		return NetManager.doCareyesPost("/careyes/get_volume", params, CareyesSettingVolume.class);
	}

	@Override
	protected void onReleaseData(CareyesSettingVolume data) {
	}
}
