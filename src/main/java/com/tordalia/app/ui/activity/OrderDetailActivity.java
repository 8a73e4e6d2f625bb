/*
 * Shows the payment details of the order named by the "orderId" extra. It fills the user name and
 * the default car's plate at once, requests the details under "getOrderPaymentInfo", and replaces
 * the fields with the response. Both the confirm button and the back key go to CarSetHasActivity
 * with FLAG_ACTIVITY_CLEAR_TOP, passing a Vehicle built from the response's vehicle id and the
 * shown plate through MyApplication.putToTransfer under "carInfo".
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.OrderPaymentBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

public class OrderDetailActivity extends BaseActivtiy {

    private TextView tv_explain, tv_orderId, tv_userName, tv_vehicleId, tv_servicePeriodAmount, tv_price, tv_packageName;

    private Button mButton;

    private String mPackageId;

    /**
     * Vehicle id from the payment response; it stays null until uiSuccess sets it, so a vehicle
     * built before then carries a null objId.
     */
    private String mVehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        setTitles(com.tordalia.oxygen.R.string.orderdetailactivity_title);
        String orderId = getIntent().getStringExtra("orderId");
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userName.setText(MyApplication.getPref().username);
        tv_vehicleId = (TextView) findViewById(R.id.tv_vehicleId);
        tv_vehicleId.setText(MyApplication.getDefaultCar().lpno);
        tv_servicePeriodAmount = (TextView) findViewById(R.id.tv_servicePeriodAmount);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_packageName = (TextView) findViewById(R.id.tv_packageName);
        mButton = (Button) findViewById(R.id.btn_confirm);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, CarSetHasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                VehicleBean.Vehicle ve = new VehicleBean.Vehicle();
                ve.objId = mVehicleId;
                // The plate is read from the text view, so it is the response's lpno once loaded
                // and the default car's plate before that.
                ve.lpno = tv_vehicleId.getText().toString();
                MyApplication.putToTransfer("carInfo", ve);
                startActivity(intent);
                finish();
            }
        });
        getOrderPaymentInfo(orderId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, CarSetHasActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        VehicleBean.Vehicle ve = new VehicleBean.Vehicle();
        ve.objId = mVehicleId;
        ve.lpno = tv_vehicleId.getText().toString();
        MyApplication.putToTransfer("carInfo", ve);
        startActivity(intent);
        finish();
    }

    private void getOrderPaymentInfo(String orderId) {
        showProgressHUD("", "getOrderPaymentInfo");
        String params = PackagePostData.getOrderPaymentInfo(orderId);
        netPost("getOrderPaymentInfo", params, OrderPaymentBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("getOrderPaymentInfo".equals(msg.threadName)) {
            OrderPaymentBean bean = (OrderPaymentBean) msg.responsebean;
            // The fee is put into the format string, which is then parsed as HTML so that markup
            // in the string resource shows as styled text.
            String txtstr = String.format(getString(com.tordalia.oxygen.R.string.orderdetailactivity_explain), bean.detail.fee);
            Spanned spt = Html.fromHtml(txtstr);
            tv_explain.setText(spt);
            tv_orderId.setText(bean.detail.orderId);
            tv_userName.setText(MyApplication.getPref().username);
            tv_vehicleId.setText(bean.detail.lpno);
            tv_servicePeriodAmount.setText(bean.detail.serviceContractEndDate);
            tv_price.setText(bean.detail.fee);
            tv_packageName.setText(bean.detail.subject);
            // Saved for the vehicle that the confirm button and the back key hand on.
            mVehicleId = bean.detail.vehicleId;
        }
    }

}
