/*
 * Requests the share-location rank list from the roadlenResourceShareLocationRankList service and
 * returns it parsed as ShareLoactionEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.ShareLoactionEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetShareLoactionLoader extends BaseTaskLoader<ShareLoactionEntity> {

	public GetShareLoactionLoader(Context context) {
		super(context);
	}

	@Override
	protected ShareLoactionEntity loadInBackgroundImpl(boolean forceReload) throws Exception {
		// The request carries no parameters; the empty map is still passed to NetManager.doPost.
		Map<String, String> params = new HashMap<String, String>();
		return NetManager.doPost("roadlenResourceShareLocationRankList", params, ShareLoactionEntity.class);
	}

	@Override
	protected void onReleaseData(ShareLoactionEntity data) {

	}
}
