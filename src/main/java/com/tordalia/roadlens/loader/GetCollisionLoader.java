/*
 * Loads collision event resources by posting roadlenDeviceHitEventResourceList, keyed either by
 * device id or by an event log id, and returns the CollisionEntity produced by NetManager.doPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetCollisionLoader extends BaseTaskLoader<CollisionEntity> {
    private String               deviceId;
    private String					eventLogId;

    public GetCollisionLoader(Context context, String deviceId, String eventLogId) {
        super(context);
        this.deviceId = deviceId;
        this.eventLogId = eventLogId;
    }

    @Override
    protected void onReleaseData(CollisionEntity data) {

    }

    @Override
    protected CollisionEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        // At most one key is sent. deviceId wins whenever it is non-null and non-empty, and
        // eventLogId is used only otherwise. With both empty, the request goes out with an empty
        // map; for example ("d1", "e9") sends only deviceId=d1.
        if(!TextUtils.isEmpty(deviceId)){
            params.put("deviceId", deviceId);
        }else if(!TextUtils.isEmpty(eventLogId)){
            params.put("eventLogId", eventLogId);
        }
        return NetManager.doPost("roadlenDeviceHitEventResourceList", params, CollisionEntity.class);
    }
}
