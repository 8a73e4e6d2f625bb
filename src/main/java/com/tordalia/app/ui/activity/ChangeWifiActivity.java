/*
 * Edits the in-vehicle Wi-Fi name and password for the vehicle given by the "vehicleId" extra; the
 * fields are prefilled from the "vehicleName" and "vehiclePassword" extras. Save requires a
 * non-blank name and a password of at least 8 characters, then posts modifyWifiInfo with no
 * response class, so uiSuccess checks only the thread name.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 修改车载Wi-Fi的名称和密码；成功后返回 RESULT_OK，WifiManageActivity 据此重新读取。
 */
public class ChangeWifiActivity extends BaseActivtiy implements View.OnClickListener {

	private EditText WifiName, WifiPassword;
	private Button Save;

	private String vehicleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_wifi);
		setTitles(com.tordalia.oxygen.R.string.change_wifi_name);
		vehicleId = getIntent().getStringExtra("vehicleId");

		WifiName = (EditText) findViewById(R.id.et_wifi_name);
		WifiPassword = (EditText) findViewById(R.id.et_wifi_password);
		Save = (Button) findViewById(R.id.btn_save);
		// 原来的名称和密码；密码是以 CharSequence 传来的
		WifiName.setText(getIntent().getStringExtra("vehicleName"));
		WifiPassword.setText(getIntent().getCharSequenceExtra("vehiclePassword"));
		Save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			String name = WifiName.getText().toString().trim();
			// The password is not trimmed, so spaces count toward the length and are sent as
			// typed; for example, 7 letters plus a trailing space passes the check.
			String password = WifiPassword.getText().toString();
			// WPA 密码至少8位
			if (TextUtils.isEmpty(name)) {
				showToast("请输入Wi-Fi名称");
			} else if (password.length() < 8) {
				showToast("Wi-Fi密码至少8位");
			} else {
				modifyWifiInfo(name, password);
			}
		}
	}

	private void modifyWifiInfo(String name, String password) {
		showProgressHUD("", "modifyWifiInfo");
		String params = PackagePostData.modifyWifiInfo(vehicleId, name, password);
		netPost("modifyWifiInfo", params, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("modifyWifiInfo".equals(msg.threadName)) {
			showToast("修改成功，设备可能要等一段时间才生效！");
			setResult(RESULT_OK);
			finish();
		}
	}

}
