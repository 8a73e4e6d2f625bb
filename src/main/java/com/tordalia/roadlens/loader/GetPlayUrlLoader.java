/*
 * Requests a resource URL through roadlenGetResourceURL and chooses the request key from the URL
 * category. An image lookup sends the id as requestId, and a video lookup sends it as resourceId.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.PlayUrlEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetPlayUrlLoader extends BaseTaskLoader<PlayUrlEntity>{

    private String id;
    /**
     * Must be non-null, since switching on a null enum throws NullPointerException before any
     * request is made.
     */
    private Constants.UrlCategory urlCategory;

    public GetPlayUrlLoader(Context context, String id, Constants.UrlCategory urlCategory) {
        super(context);
        this.id = id;
        this.urlCategory = urlCategory;
    }

    @Override
    protected PlayUrlEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();

        // A category not listed in these cases adds no key, and the request then goes out with an
        // empty map.
        switch (urlCategory){
            case TYPE_IMAGE_URL:
                params.put("requestId",id);
                break;
            case TYPE_VIDEO_URL:
                params.put("resourceId",id);
                break;
        }
        return NetManager.doPost("roadlenGetResourceURL",params,PlayUrlEntity.class);
    }

    @Override
    protected void onReleaseData(PlayUrlEntity data) {

    }
}
