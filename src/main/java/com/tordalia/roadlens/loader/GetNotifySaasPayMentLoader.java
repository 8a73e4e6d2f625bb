/*
 * Sends the payment value for one order by posting appUpdateOrderPayment with the order id, and
 * returns the generic SuperInfo reply from NetManager.doPost.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetNotifySaasPayMentLoader extends BaseTaskLoader<SuperInfo>{

    private String              orderId;
    private String              payment;

    public GetNotifySaasPayMentLoader(Context context, String orderId, String payment) {
        super(context);

        this.orderId = orderId;
        this.payment = payment;
    }

    @Override
    protected SuperInfo loadInBackgroundImpl(boolean cancelable) throws Exception {

        Map<String, String> params = new HashMap<>();

        // Both values are forwarded as the caller passed them, with no format check here.
        params.put("orderId", orderId);
        params.put("payment", payment);

        return NetManager.doPost("appUpdateOrderPayment", params, SuperInfo.class);
    }

    @Override
    protected void onReleaseData(SuperInfo data) {

    }

}
