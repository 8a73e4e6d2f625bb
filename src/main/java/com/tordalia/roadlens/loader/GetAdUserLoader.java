/*
 * Fetches the adverts for a user id through the roadlenAppUserAdvertList call of NetManager.doPost
 * and returns them as an AdEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.AdEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetAdUserLoader extends BaseTaskLoader<AdEntity> {

	private String userId;

	public GetAdUserLoader(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected AdEntity loadInBackgroundImpl(boolean forceLoad) throws Exception {

		Map<String, String> params = new HashMap<String, String>();
		// Only the user id is sent; a null id is put into the map as null.
		params.put("userId", userId);
		return NetManager.doPost("roadlenAppUserAdvertList", params, AdEntity.class);

	}

	@Override
	protected void onReleaseData(AdEntity data) {

	}

}
