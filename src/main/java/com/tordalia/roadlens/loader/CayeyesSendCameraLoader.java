/*
 * Sends an action string to the careyes take_media endpoint together with the current user's
 * token, and returns the resulting CareyesCameraCmd.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CayeyesSendCameraLoader extends BaseTaskLoader<CareyesCameraCmd> {

	private Context mContext;
	private String action;

	public CayeyesSendCameraLoader(Context context, String action) {
		super(context);
		this.mContext = context;
		this.action = action;
	}

	@Override
	protected CareyesCameraCmd loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserManager.getUser(mContext).getToken());
		// The action is not validated here; an empty or null action is still sent as it was given.
		params.put("action", action);
		return NetManager.doCareyesPost("/careyes/take_media", params, CareyesCameraCmd.class);

	}

	@Override
	protected void onReleaseData(CareyesCameraCmd data) {

	}

}
