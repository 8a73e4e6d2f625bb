/*
 * Loads the package list through roadlenAppGetTakealookPackageList, parsed into the same
 * FlowBuyEntity type that the flux package list uses.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetGlancePkgLoader extends BaseTaskLoader<FlowBuyEntity>{

    public GetGlancePkgLoader(Context context) {
        super(context);
    }

    @Override
    protected FlowBuyEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        // The request carries no parameters; an empty map is passed rather than null.
        Map<String,String> params = new HashMap<>();

        return NetManager.doPost("roadlenAppGetTakealookPackageList",params,FlowBuyEntity.class);
    }

    @Override
    protected void onReleaseData(FlowBuyEntity data) {

    }
}
