/*
 * Starts a payment order under the roadlenStartAddTakealookCountOrderPayment action. It posts the
 * user, package, quantity, app name and payment system together with a fixed platform type, and
 * returns the PayInfoEntity that NetManager.doPost builds from the reply.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.PayInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetGlanceBuyLoader extends BaseTaskLoader<PayInfoEntity>{
    /**
     * Sent as platformType on every request, so each order from this loader is marked with the
     * android platform.
     */
    private static final String PLATFORMTYPE = "android";
    private String    userId;
    private String    packageId;
    /**
     * The quantity is held as a string and sent unparsed; no numeric check is made here.
     */
    private String    packageCount;
    private String    appName;
    private String    paymentSystem;
    
    public GetGlanceBuyLoader(Context context,String userId,String packageId,String packageCount,String appName,String paymentSystem) {
        super(context);
        this.userId = userId;
        this.packageId = packageId;
        this.packageCount = packageCount;
        this.appName = appName;
        this.paymentSystem = paymentSystem;
    }

    @Override
    protected PayInfoEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String,String> params = new HashMap<>();

        params.put("userId",userId);
        params.put("packageId",packageId);
        params.put("packageCount",packageCount);
        params.put("appName",appName);
        params.put("paymentSystem",paymentSystem);
        params.put("platformType", PLATFORMTYPE);
        return NetManager.doPost("roadlenStartAddTakealookCountOrderPayment",params,PayInfoEntity.class);
    }

    @Override
    protected void onReleaseData(PayInfoEntity data) {

    }
}
