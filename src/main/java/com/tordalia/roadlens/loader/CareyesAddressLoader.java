/*
 * Fetches a CareyeAddress by posting to the careyes gps_message endpoint through NetManager, from
 * the loader's background-load hook. The request map is empty and carries no token, so the request
 * uses nothing from UserManager.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyeAddress;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesAddressLoader extends BaseTaskLoader<CareyeAddress> {

	private Context mContext;

	public CareyesAddressLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected CareyeAddress loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		return NetManager.doCareyesPost("/careyes/gps_message", params, CareyeAddress.class);

	}

	@Override
	protected void onReleaseData(CareyeAddress data) {

	}

}
