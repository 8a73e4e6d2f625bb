/*
 * Fetches the additional flux packages offered for one object via
 * roadlenAppGetVehicleAdditionFluxPackageList and returns them as a FlowBuyEntity, in a single
 * request with one objId parameter and no paging.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetFlowBuyListLoader extends BaseTaskLoader<FlowBuyEntity>{

    private String objId;

    public GetFlowBuyListLoader(Context context, String objId) {
        super(context);
        this.objId = objId;
    }

    @Override
    protected FlowBuyEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();

        // objId is sent as given under the key "objId", null included.
        params.put("objId",objId);
        return NetManager.doPost("roadlenAppGetVehicleAdditionFluxPackageList",params,FlowBuyEntity.class);
    }

    @Override
    protected void onReleaseData(FlowBuyEntity data) {

    }
}
