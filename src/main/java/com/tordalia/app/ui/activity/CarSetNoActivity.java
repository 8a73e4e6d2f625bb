/*
 * Binds a device number to the vehicle that the car list handed over through MyApplication's
 * transfer store; the number is typed in or returned by the ZXing CaptureActivity scanner. The
 * bind button checks the trimmed input and posts bindDeviceVehicle with the vehicle objId and the
 * current user id. On success it marks the vehicle bound, also the default car when it is the same
 * vehicle, redraws the shared list adapter, sends a CARS_RECIVIER broadcast and returns RESULT_OK.
 * Both transfer entries must be put before this activity starts; without a vehicle the title stays
 * blank and binding does nothing.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 车辆还没有绑定设备：输入或扫描设备号，把设备绑定到这辆车。车辆和车辆列表的 adapter 从 transfer 里取。
 */
public class CarSetNoActivity extends BaseActivtiy implements View.OnClickListener {

    // 扫描设备号的请求码
    private static final int SCAN_CODE = 100;

    /**
     * This is the same object the list adapter displays, so setting isbind here changes the list
     * row in place without a reload.
     */
    private VehicleBean.Vehicle carInfo;
    /**
     * May be null; it is only used to redraw the list after a successful binding.
     */
    private CarListAdapter carListAdapter;
    // 当前车辆名称
    private TextView titleText;
    // 设备号
    private EditText etDeviceCode;
    // 扫描
    private Button btBarcode;
    // 绑定
    private Button btBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_set_no);
        setTitles(getString(com.tordalia.oxygen.R.string.vehiclebind));

        // Read once in onCreate; these are the objects put into the transfer store by the list
        // adapter.
        carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
        carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);

        titleText = (TextView) findViewById(R.id.title);
        if (carInfo != null) {
            titleText.setText(carInfo.getLpnoName());
        }
        etDeviceCode = (EditText) findViewById(R.id.et_verificationcode);
        btBarcode = (Button) findViewById(R.id.btn_barcode);
        btBinding = (Button) findViewById(R.id.btn_binding);
        btBarcode.setOnClickListener(this);
        btBinding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btBarcode) {
            // The scanned text comes back through onActivityResult under SCAN_CODE.
            startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_CODE);
        } else if (v == btBinding) {
            // The input is trimmed, so text made only of spaces counts as empty: "   " shows the
            // prompt and posts nothing.
            String deviceId = etDeviceCode.getText().toString().trim();
            if (TextUtils.isEmpty(deviceId)) {
                Toast.makeText(this, com.tordalia.oxygen.R.string.enter_binding_device_code, Toast.LENGTH_SHORT).show();
            } else {
                bindDevice(deviceId);
            }
        }
    }

    private void bindDevice(String deviceId) { // 提交绑定
        // With no vehicle there is no objId to bind, so no request is sent; this also guarantees
        // carInfo is non-null when the success callback runs.
        if (carInfo == null) {
            return;
        }
        showProgressHUD("", "bindDeviceVehicle");
        String params = PackagePostData.bindDeviceVehicle(deviceId, carInfo.objId, MyApplication.getPref().userId);
        netPost("bindDeviceVehicle", params, OFBaseBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("bindDeviceVehicle".equals(msg.threadName)) {
            Toast.makeText(this, com.tordalia.oxygen.R.string.bindSuss, Toast.LENGTH_SHORT).show();
            // 车辆、默认车和列表都标为已绑定，再让主页刷新车辆列表
            carInfo.isbind = "1";
            // The default car is a separate CarInfo object with an integer flag, so it is matched
            // by objId and updated on its own rather than through carInfo.
            CarInfo defaultCar = MyApplication.getDefaultCar();
            if (defaultCar != null && defaultCar.objId.equals(carInfo.objId)) {
                defaultCar.isBind = 1;
            }
            if (carListAdapter != null) {
                carListAdapter.notifyDataSetChanged();
            }
            sendBroadcast(new Intent(MyApplication.CARS_RECIVIER));
            // RESULT_OK tells a caller that started this screen for a result that the binding
            // succeeded.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描结果在 SCAN_RESULT 里
        if (requestCode == SCAN_CODE && resultCode == RESULT_OK && data != null) {
            // The scan result overwrites whatever was typed; the user still has to press bind.
            etDeviceCode.setText(data.getStringExtra("SCAN_RESULT"));
        }
    }

}
