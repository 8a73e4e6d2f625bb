/*
 * Requests the careyes video list for the current user's token and returns the parsed
 * CareyesCycleRecord. The fileCategory and fileType pair sent depends on the category given at
 * construction.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.CareyesCycleRecord;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class CareyesCycleRecordLoader extends BaseTaskLoader<CareyesCycleRecord> {

	private Context mContext;

	private String fileCategory;

	public CareyesCycleRecordLoader(Context context, String fileCategory) {
		super(context);
		this.mContext = context;
		this.fileCategory = fileCategory;
	}

	@Override
	protected CareyesCycleRecord loadInBackgroundImpl(boolean forceLoad) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserManager.getUser(mContext).getToken());
		// A null or empty category sends fileCategory 3 with fileType 2. Any other value is sent
		// as is with fileType 0, so "1" gives fileCategory 1 and fileType 0.
		if (TextUtils.isEmpty(fileCategory)) {
			params.put("fileCategory", "3");// 3的时候就传fileType
			params.put("fileType", "2");
		} else {
			params.put("fileCategory", fileCategory);
			params.put("fileType", "0");
		}

		return NetManager.doCareyesPost("/careyes/video_list", params, CareyesCycleRecord.class);

	}

	@Override
	protected void onReleaseData(CareyesCycleRecord data) {

	}

}
