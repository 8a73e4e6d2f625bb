/*
 * Shows the service period of one bound vehicle and offers renewal and unbinding. The vehicle and
 * its list adapter are read from MyApplication's transfer store under the CarListAdapter keys, so
 * the opening screen must put them there first. onCreate asks whether payment is allowed and
 * onResume reloads the service period. uiSuccess and uiError dispatch on the request name, and the
 * temp field they set decides whether the renew button opens the package list. Unbinding goes
 * through a confirmation dialog and, on success, hands the same vehicle, now marked unbound, to
 * CarSetNoActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.GetCurrentServicePeriodBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class CarSetHasActivity extends BaseActivtiy implements View.OnClickListener {

    private VehicleBean.Vehicle carInfo;
    private CarListAdapter carListAdapter;
    // 当前车辆名称
    private TextView titleText;
    // 开始日期
    private TextView beginContent;
    // 使用期限
    private TextView limitContent;
    // 结束日期
    private TextView endContent;
    // 解除绑定
    private SettingItem unBindSelect;
    // 续费按钮
    private Button btXufei;
    // 为1时不可交费
    private int temp = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_set_has);
        setTitles(getString(com.tordalia.oxygen.R.string.pay_service));

        carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
        carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);

        titleText = (TextView) this.findViewById(com.tordalia.roadlens.R.id.title);
        if (carInfo != null) {
            titleText.setText(carInfo.getLpnoName());
        }
        beginContent = (TextView) findViewById(R.id.beginContent);
        limitContent = (TextView) findViewById(R.id.limitContent);
        endContent = (TextView) findViewById(R.id.endContent);

        unBindSelect = (SettingItem) findViewById(R.id.unBindSelect);
        unBindSelect.setOnClickListener(this);

        btXufei = (Button) findViewById(R.id.bt_xufei);
        btXufei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This single fixed username is checked before temp, so it always gets the demo
                // notice and never reaches the payment screen.
                if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                    Toast.makeText(CarSetHasActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
                } else if (temp == 1) {// 不可交费时提示
                    Toast.makeText(CarSetHasActivity.this, com.tordalia.oxygen.R.string.constants_temp, Toast.LENGTH_SHORT).show();
                } else {
                    // The payment list receives the vehicle's objId and plate number.
                    Intent intent = new Intent(CarSetHasActivity.this, PaymentPackageListActivity.class);
                    intent.putExtra("vehicleId", carInfo.objId);
                    intent.putExtra("lpno", carInfo.lpno);// 车牌号
                    startActivity(intent);
                }
            }
        });

        // temp starts at 1, so the renew button refuses payment until this request succeeds.
        validatePayAddServiceContract();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume reloads the dates each time the screen returns to the
        // foreground, including after coming back from the payment list.
        queryService();
    }

    public void queryService() {
        // 当前服务期
        String param = PackagePostData.getCurrentServicePeriod(carInfo.objId);
        netPost("getCurrentServicePeriod", param, GetCurrentServicePeriodBean.class);
    }

    public void validatePayAddServiceContract() { // 判断是否可以交费
        String param = PackagePostData.validatePayAddServiceContract(carInfo.objId);
        netPost("validatePayAddServiceContract", param, OFBaseBean.class);
    }

    public void unBindEquip(String objId) { // 提交解除绑定
        // The request is posted with no bean class, and the progress indicator is shown after the
        // post under the same name.
        String param = PackagePostData.unBindDeviceVehicle(objId, null);
        netPost("carRemoveBind", param, null);
        showProgressHUD(getString(com.tordalia.oxygen.R.string.carRemoveBind), "carRemoveBind");
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // Every successful reply, whatever its name, sets RESULT_OK for the caller.
        setResult(RESULT_OK);
        String threadName = msg.threadName;
        if ("carRemoveBind".equals(threadName)) {
            // The shared car object is marked unbound before it is handed to CarSetNoActivity. The
            // list adapter, when there is one, is then refreshed so the row shows the new state.
            carInfo.isbind = "0";
            this.finish();
            Intent intent = new Intent(this, CarSetNoActivity.class);
            MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
            MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
            this.startActivity(intent);
            // The vehicle record hands over no list, only the car bind list does.
            if (carListAdapter != null) {
                carListAdapter.notifyDataSetChanged();
            }
        } else if ("getCurrentServicePeriod".equals(threadName)) {
            GetCurrentServicePeriodBean getCurrentServicePeriodBean = (GetCurrentServicePeriodBean) msg.responsebean;
            beginContent.setText(getCurrentServicePeriodBean.detail.contractStartDate);
            // An empty servicePeriod shows "--" instead of a bare month suffix. Otherwise, for
            // example with "12", the text is 12 followed by the month string.
            if (TextUtils.isEmpty(getCurrentServicePeriodBean.detail.servicePeriod)) {
                limitContent.setText("--");
            } else {
                limitContent.setText(getCurrentServicePeriodBean.detail.servicePeriod + getString(com.tordalia.oxygen.R.string.buycar_month));
            }
            endContent.setText(getCurrentServicePeriodBean.detail.contractEndDate);
        } else if ("validatePayAddServiceContract".equals(threadName)) {
            // Only a successful validation reply enables payment.
            temp = 0;
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if ("validatePayAddServiceContract".equals(msg.threadName)) {
            // An error on the validation request disables payment again; errors from the other
            // requests leave temp unchanged here.
            temp = 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == unBindSelect.getId()) { // 解除绑定
            OFAlertDialog dialog = new OFAlertDialog(this);
            dialog.setTitles(com.tordalia.oxygen.R.string.remind);
            // The message is the sure-remove text followed by the car's idName. Unbinding runs
            // only from the positive button; the negative button gets a label here but no
            // listener.
            dialog.setMessage(getString(com.tordalia.oxygen.R.string.sureRemoveBind) + carInfo.idName);
            dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
            dialog.setPositiveButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    unBindEquip(carInfo.objId);
                }
            });
            dialog.show();
        }
    }

}
