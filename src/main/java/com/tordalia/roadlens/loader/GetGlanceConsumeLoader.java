/*
 * Posts roadlenUserTakealookConsume for one user and one resource and returns the
 * GlanceConsumeEntity from NetManager.doPost. Each load issues the request again with the same
 * ids.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.GlanceConsumeEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetGlanceConsumeLoader extends BaseTaskLoader<GlanceConsumeEntity>{

    /**
     * The user and resource ids are set once per loader instance and never changed afterwards.
     */
    private String      userId;
    private String      resourceId;

    public GetGlanceConsumeLoader(Context context,String userId,String resourceId) {
        super(context);
        this.userId = userId;
        this.resourceId = resourceId;
    }

    @Override
    protected GlanceConsumeEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();

        // Both keys are put even when their values are null.
        params.put("userId",userId);
        params.put("resourceId",resourceId);
        return NetManager.doPost("roadlenUserTakealookConsume",params,GlanceConsumeEntity.class);
    }

    @Override
    protected void onReleaseData(GlanceConsumeEntity data) {

    }
}
