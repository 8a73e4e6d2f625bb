/*
 * Asks the roadlenGetVideoResourceShareURL service for the share URL of one video resource, named
 * by the resourceId given at construction, and returns the reply as ShareEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.ShareEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetShareUrlLoader extends BaseTaskLoader<ShareEntity> {
	private String resourceId;

	public GetShareUrlLoader(Context context, String resourceId) {
		super(context);
		this.resourceId = resourceId;
	}

	@Override
	protected ShareEntity loadInBackgroundImpl(boolean forceReload) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// resourceId is put as given; it is not checked for null or empty before posting.
		params.put("resourceId", resourceId);
		return NetManager.doPost("roadlenGetVideoResourceShareURL", params, ShareEntity.class);
	}

	@Override
	protected void onReleaseData(ShareEntity data) {

	}
}
