/*
 * Downloads the list of map icons through roadlenAppMapIconList and returns it as a MapIconEntity;
 * the loader takes no input beyond its Context.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.MapIconEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetMapIconLoader extends BaseTaskLoader<MapIconEntity> {

    public GetMapIconLoader(Context context) {
        super(context);
    }

    @Override
    protected MapIconEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        // No parameters are needed, so an empty map is posted.
        Map<String,String> params = new HashMap<>();

        return NetManager.doPost("roadlenAppMapIconList",params,MapIconEntity.class);
    }

    @Override
    protected void onReleaseData(MapIconEntity data) {

    }
}
