/*
 * Reads the Wi-Fi access point info from the careyes get_wifi_ap_info endpoint, sending only the
 * current user's token, and returns it as a CareyesWifiEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesWifiEntity;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesGetWifiLoader extends BaseTaskLoader<CareyesWifiEntity> {

	private Context mContext;

	public CareyesGetWifiLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected CareyesWifiEntity loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The token is read from the user UserManager returns for the stored context when the load
		// runs, not at construction.
		params.put("token", UserManager.getUser(mContext).getToken());

		return NetManager.doCareyesPost("/careyes/get_wifi_ap_info", params, CareyesWifiEntity.class);

	}

	@Override
	protected void onReleaseData(CareyesWifiEntity data) {

	}

}
