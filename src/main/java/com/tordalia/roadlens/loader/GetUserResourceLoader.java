/*
 * Loads one user's resource summary by posting that user's id to the roadlenUserResource service
 * and returning the parsed UserResourceEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.UserResourceEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetUserResourceLoader extends BaseTaskLoader<UserResourceEntity> {
	private String userId;

	public GetUserResourceLoader(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	protected UserResourceEntity loadInBackgroundImpl(boolean forceReload) throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		// userId is fixed at construction, so showing another user's resources needs a new loader
		// instance.
		param.put("userId", userId);
		return NetManager.doPost("roadlenUserResource", param, UserResourceEntity.class);
	}

	@Override
	protected void onReleaseData(UserResourceEntity data) {
	}

}
