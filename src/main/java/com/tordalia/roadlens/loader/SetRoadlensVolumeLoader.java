/*
 * Sets the current user's volume by posting the session token and the new volume to the
 * /careyes/set_volume path via NetManager.doCareyesPost. It is the write counterpart of
 * GetRoadlensVolumeLoader.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;

import evvirel.commons.ui.BaseTaskLoader;

public class SetRoadlensVolumeLoader extends BaseTaskLoader<CareyesSuperInfo> {
	private String volume;
	private Context mContext;
	public SetRoadlensVolumeLoader(Context context, String volume) {
		super(context);
		mContext = context;
		this.volume = volume;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean forceReload) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is looked up when the load runs. The volume is sent under the key set_volume
		// as the string given to the constructor, unconverted.
		params.put("token", UserManager.getUser(mContext).getToken());
		params.put("set_volume", volume);
		return NetManager.doCareyesPost("/careyes/set_volume", params, CareyesSuperInfo.class);
	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {
	}
}
