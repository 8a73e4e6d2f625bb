/*
 * Fetches the extra vehicle information for one device. It posts the roadlenDeviceVehicleOtherInfo
 * action with the device id and returns the CarInfoEntity that NetManager.doPost builds from the
 * reply.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.CarInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetCarInfoLoader extends BaseTaskLoader<CarInfoEntity> {
    /**
     * The device id is fixed at construction and read on every load, so each reload queries the
     * same device.
     */
    private String               deviceId;

    public GetCarInfoLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected void onReleaseData(CarInfoEntity data) {

    }

    @Override
    protected CarInfoEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("deviceId", deviceId);
        return NetManager.doPost("roadlenDeviceVehicleOtherInfo", params, CarInfoEntity.class);
    }
}
