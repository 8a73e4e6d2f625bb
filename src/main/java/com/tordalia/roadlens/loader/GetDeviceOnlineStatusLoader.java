/*
 * Asks for the online status of one vehicle device by posting roadlenGetVehicleDeviceOnlineStatus
 * with its device id, and returns the DeviceOnlineStatusEnity built by NetManager.doPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DeviceOnlineStatusEnity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetDeviceOnlineStatusLoader extends BaseTaskLoader<DeviceOnlineStatusEnity> {

    private String deviceId;

    public GetDeviceOnlineStatusLoader(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
    }

    @Override
    protected void onReleaseData(DeviceOnlineStatusEnity data) {

    }

    @Override
    protected DeviceOnlineStatusEnity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();

        // The deviceId key is put unconditionally, so a null id still becomes a map entry with a
        // null value.
        params.put("deviceId",deviceId);

        return NetManager.doPost("roadlenGetVehicleDeviceOnlineStatus",params,DeviceOnlineStatusEnity.class);
    }
}
