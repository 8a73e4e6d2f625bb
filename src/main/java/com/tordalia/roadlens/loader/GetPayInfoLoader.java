/*
 * Starts a payment order for additional flux packages. It posts the user, object, package id and
 * count, app name, payment system and a fixed platform type to roadlenStartAddFluxOrderPayment,
 * and returns the PayInfoEntity built by NetManager.doPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.PayInfoEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetPayInfoLoader extends BaseTaskLoader<PayInfoEntity> {

    /**
     * Always sent as platformType, so every order from this loader is marked with the android
     * platform.
     */
    private static final String PLATFORMTYPE = "android";
    private String userId;
    private String objId;
    private String additionFluxPackageId;
    private String additionFluxPackageCount;
    private String appName;
    private String paymentSystem;

    /**
     * Each argument maps to the request key of the same name; the package count stays a string and
     * is not validated.
     */
    public GetPayInfoLoader(Context context, String userId, String objId, String additionFluxPackageId,String additionFluxPackageCount, String appName, String paymentSystem) {
        super(context);
        this.userId = userId;
        this.objId = objId;
        this.additionFluxPackageId = additionFluxPackageId;
        this.paymentSystem = paymentSystem;
        this.additionFluxPackageCount = additionFluxPackageCount;
        this.appName = appName;
    }

    @Override
    protected PayInfoEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        params.put("objId", objId);
        params.put("additionFluxPackageId", additionFluxPackageId);
        params.put("additionFluxPackageCount", additionFluxPackageCount);
        params.put("appName", appName);
        params.put("paymentSystem", paymentSystem);
        // platformType is the only key the caller does not supply.
        params.put("platformType", PLATFORMTYPE);
        return NetManager.doPost("roadlenStartAddFluxOrderPayment", params, PayInfoEntity.class);
    }

    @Override
    protected void onReleaseData(PayInfoEntity data) {

    }

}
