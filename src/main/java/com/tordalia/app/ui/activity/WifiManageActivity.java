/*
 * Shows and manages the Wi-Fi hotspot of the vehicle named by the "vehicleId" extra. onCreate
 * loads getWifiInfo, and its response fills in the name, password and traffic fields and chooses
 * between the open and not-open panels. The change button opens ChangeWifiActivity with request
 * code 100, and a RESULT_OK return reloads the info. The restore button asks for confirmation,
 * posts resetWifiInfo, and reloads after success. Each load shows a progress HUD tagged
 * "getWifiInfo" before posting.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.GetWifiInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * Wi-Fi流量管理
 */
public class WifiManageActivity extends BaseActivtiy implements View.OnClickListener {

	private LinearLayout OpenWIFI;
	private TextView VehicleName, VehiclePassword, UseGPRS,NotOpenWIFI;
	private Button ChangeWIFI, RestoreProductionSettings;

	private String vehicleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_manage);
		((OFActionBar) this.findViewById(R.id.actionbar)).setVisibility(View.VISIBLE);
		setTitles(com.tordalia.oxygen.R.string.wifi_manage);
		initView();
		// Read before the first request and before the listeners are set, because every request
		// and the ChangeWifiActivity launch use it.
		vehicleId = getIntent().getStringExtra("vehicleId");
		showProgressHUD("", "getWifiInfo");
		getWifiInfo(vehicleId);
		setListenter();

	}

	private void initView() {
		OpenWIFI = (LinearLayout) findViewById(R.id.open_wifi);
		VehicleName = (TextView) findViewById(R.id.vehicle_name);
		VehiclePassword = (TextView) findViewById(R.id.vehicle_password);
		UseGPRS = (TextView) findViewById(R.id.use_gprs);
		ChangeWIFI = (Button) findViewById(R.id.change_wifi);
		RestoreProductionSettings = (Button) findViewById(R.id.restore_production_settings);
		NotOpenWIFI = (TextView) findViewById(R.id.not_open_wifi);
		OpenWIFI = (LinearLayout) findViewById(R.id.open_wifi);
	}

	private void setListenter() {
		ChangeWIFI.setOnClickListener(this);
		RestoreProductionSettings.setOnClickListener(this);
	}
	/**
	 * Does not show a progress HUD itself; every caller shows one tagged "getWifiInfo" first.
	 */
	private void getWifiInfo(String vehicleId) {
		String params = PackagePostData.getWifiInfo(vehicleId);
		netPost("getWifiInfo", params, GetWifiInfoBean.class);
	}
	
	private void resetWifiInfo(String vehicleId){
		showProgressHUD("", "resetWifiInfo");
		String params = PackagePostData.resetWifiInfo(vehicleId);
		// No bean class is given, and uiSuccess only checks the thread name for this request,
		// never reading a response bean.
		netPost("resetWifiInfo", params, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_wifi) {
			Intent intent = new Intent(WifiManageActivity.this, ChangeWifiActivity.class);
			intent.putExtra("vehicleId", vehicleId);
			intent.putExtra("vehicleName", VehicleName.getText().toString());
			// The password is passed as the TextView's CharSequence, whereas the name is converted
			// to a String.
			intent.putExtra("vehiclePassword", VehiclePassword.getText());
			startActivityForResult(intent, 100);
		}
		if (v.getId() == R.id.restore_production_settings) {
			OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(com.tordalia.oxygen.R.string.restore_production_settings);
			dialog.setMessage(com.tordalia.oxygen.R.string.yes_or_not_restore_production_settings);
			// The reset is only posted from the positive button.
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					resetWifiInfo(vehicleId);
				}
			});
			dialog.show();
			
			
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The threadName selects the branch; super.uiSuccess runs after either branch.
		if ("getWifiInfo".equals(msg.threadName)) {
			GetWifiInfoBean getWifiInfoBean = (GetWifiInfoBean) msg.responsebean;
			GetWifiInfoBean.Detail data = getWifiInfoBean.detail;
			// A null detail leaves whatever values were shown before.
			if (data != null) {
				VehicleName.setText(getWifiInfoBean.detail.wifiSSID);
				VehiclePassword.setText(getWifiInfoBean.detail.wifiPassword);
				UseGPRS.setText(getWifiInfoBean.detail.wifiOutflow);
				// Status "1" shows the open panel; any other value, including null, shows the
				// not-open text instead.
				if("1".equals(getWifiInfoBean.detail.wifiStatus)){
					OpenWIFI.setVisibility(View.VISIBLE);
					NotOpenWIFI.setVisibility(View.GONE);
				}else{
					OpenWIFI.setVisibility(View.GONE);
					NotOpenWIFI.setVisibility(View.VISIBLE);
				} 
				 
			}
		}else if("resetWifiInfo".equals(msg.threadName)){
			showToast("恢复出厂设置成功，可能要等一段时间，您可以返回前一个页面！");
			// Info is reloaded after a reset, so the fields show the reset state once the server
			// reports it.
			showProgressHUD("", "getWifiInfo");
			getWifiInfo(vehicleId);
		}
		super.uiSuccess(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code used when opening ChangeWifiActivity; a cancelled result
		// leaves the shown values as they are.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			showProgressHUD("", "getWifiInfo");
			getWifiInfo(vehicleId);
		}
	}

}
