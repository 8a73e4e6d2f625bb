/*
 * Sets the Wi-Fi access point password through the careyes set_wifi_ap_pwd endpoint. It sends the
 * current user's token and the password given at construction, and returns the CareyesSuperInfo
 * reply.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesSetWifiLoader extends BaseTaskLoader<CareyesSuperInfo> {

	private Context mContext;

	private String pwd;

	public CareyesSetWifiLoader(Context context, String pwd) {
		super(context);
		this.mContext = context;
		this.pwd = pwd;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", UserManager.getUser(mContext).getToken());
		// The password goes in unchanged. A null value is stored as null, since HashMap accepts
		// null values.
		params.put("pwd", pwd);

		return NetManager.doCareyesPost("/careyes/set_wifi_ap_pwd", params, CareyesSuperInfo.class);

	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {

	}

}
