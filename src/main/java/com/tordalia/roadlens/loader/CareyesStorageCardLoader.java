/*
 * Posts to the careyes media_count endpoint with the current user's token and returns the reply as
 * a CareyesCycleStorageCard.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesCycleStorageCard;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesStorageCardLoader extends BaseTaskLoader<CareyesCycleStorageCard> {

	private Context mContext;

	public CareyesStorageCardLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected CareyesCycleStorageCard loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The token is the only parameter, so which user's data is counted depends entirely on
		// what UserManager returns for this context.
		params.put("token", UserManager.getUser(mContext).getToken());

		return NetManager.doCareyesPost("/careyes/media_count", params, CareyesCycleStorageCard.class);

	}

	@Override
	protected void onReleaseData(CareyesCycleStorageCard data) {

	}

}
