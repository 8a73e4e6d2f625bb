/*
 * Asks the careyes delete_video endpoint to delete the resources whose ids were given, within one
 * file category and for the current user's token. Returns the parsed CareyesSuperInfo.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesDeleteFileLoader extends BaseTaskLoader<CareyesSuperInfo> {

	private Context mContext;
	private String[] resourceIds;
	private String fileCategory;

	public CareyesDeleteFileLoader(Context context, String fileCategory, String[] resources) {
		super(context);
		this.mContext = context;
		this.resourceIds = resources;
		this.fileCategory = fileCategory;
	}

	@Override
	protected CareyesSuperInfo loadInBackgroundImpl(boolean forceLoad) throws Exception {
		// Object values let the String[] of ids share one map with the string values; how the
		// array is encoded is left to NetManager.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", UserManager.getUser(mContext).getToken());
		params.put("fileCategory", fileCategory);
		params.put("id", resourceIds);
		return NetManager.doCareyesPost("/careyes/delete_video", params, CareyesSuperInfo.class);
	}

	@Override
	protected void onReleaseData(CareyesSuperInfo data) {
	}

}
