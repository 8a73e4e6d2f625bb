/*
 * Fetches a CareyesSpeed from the careyes get_speed endpoint, sending only the current user's
 * token.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSpeed;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesSpeedLoader extends BaseTaskLoader<CareyesSpeed> {

	private Context mContext;

	public CareyesSpeedLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected CareyesSpeed loadInBackgroundImpl(boolean forceLoad) throws Exception {
		// This map is named param but plays the same role as params in the sibling loaders; its
		// only entry is the token.
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", UserManager.getUser(mContext).getToken());

		return NetManager.doCareyesPost("/careyes/get_speed", param, CareyesSpeed.class);

	}

	@Override
	protected void onReleaseData(CareyesSpeed data) {

	}

}
