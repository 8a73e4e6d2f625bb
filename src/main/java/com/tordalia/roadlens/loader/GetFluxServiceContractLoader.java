/*
 * Retrieves the flux service contract of one object by posting roadlenObjFluxServiceContract with
 * its id, and returns the FluxServiceContractEntity from NetManager.doPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FluxServiceContractEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetFluxServiceContractLoader extends BaseTaskLoader<FluxServiceContractEntity> {

    private String objid;
    public GetFluxServiceContractLoader(Context context, String objid) {
        super(context);
        this.objid = objid;
    }

    @Override
    protected FluxServiceContractEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();
        // The field is spelled objid, but the request key is "objId".
        params.put("objId",objid);
        return NetManager.doPost("roadlenObjFluxServiceContract",params,FluxServiceContractEntity.class);
    }

    @Override
    protected void onReleaseData(FluxServiceContractEntity data) {

    }
}
