/*
 * Fetches the latest resource for one location by posting roadlenLocationLastResource with
 * locationId, and returns the LocationLastEntity from NetManager.doPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.LocationLastEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetLoactionLastLoader extends BaseTaskLoader<LocationLastEntity>{
    /**
     * Public and non-final, so callers can change it after construction; the value held when the
     * load runs is the one sent.
     */
    public String locationId;
    
    public GetLoactionLastLoader(Context context,String locationId) {
        super(context);
        this.locationId = locationId;
    }

    @Override
    protected LocationLastEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();

        params.put("locationId", locationId);
        return NetManager.doPost("roadlenLocationLastResource",params,LocationLastEntity.class);
    }

    @Override
    protected void onReleaseData(LocationLastEntity data) {

    }
}
