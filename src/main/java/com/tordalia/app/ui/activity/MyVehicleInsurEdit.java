/*
 * Edits one vehicle insurance record passed in as JSON text in the "json" extra. show parses it
 * into insurProperty and fills the views, and the text-watcher callback writes each edited field
 * back into that same object. Save checks the start and due times and then posts the whole object.
 * A QR scan sends its result to a client-manager lookup, whose reply sets the shown manager name
 * and the record's managerId. Network replies come back through uiSuccess and uiError and are told
 * apart by the thread name given to netPost.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetClientManagerBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleInsurEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener{
	
	private MyEditText drop_insuranceVendor,et_policyNo,et_serviceStaff,et_serviceStaffPhone,et_policyDetail,et_note,et_vendorPhone;
	private TextView startTime,dueTime;
	private TextView et_clientManager;
	private ImageView iv_quickMarkBtn;
	private OFDatePicker startTimeDialog,dueTimeDialog;


	private boolean isgetDictionary = false;
	boolean isTrack = false;
	String vehicleId;
	/**
	 * Working copy of the record. It is created in show and is what a save posts, so every change
	 * must be put here to be saved.
	 */
	JSONObject insurProperty;
	/**
	 * Raw text of the last successful scan, as sent to the manager lookup.
	 */
	private  String managerQRcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_edit_insurproperty);
		String json = getIntent().getStringExtra("json");
		this.setTitles(MyApplication.getDefaultCar().getLpnoName());
		setRightBtn(com.tordalia.oxygen.R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyInsur();
			}
		});
		drop_insuranceVendor = (MyEditText) findViewById(R.id.edit_insur_insuranceVendor);
		// The vendor and policy-number fields cannot be focused, so the user cannot type in them.
		// They only show the values that show sets.
		drop_insuranceVendor.setFocusable(false);
		drop_insuranceVendor.setTextWatcherListener(this);
		et_policyNo = (MyEditText) findViewById(R.id.edit_insur_policyNo);
		et_policyNo.setFocusable(false);

		startTime = (TextView) findViewById(R.id.edit_insur_startTime);
	
		dueTime = (TextView) findViewById(R.id.edit_insur_dueTime);

		et_serviceStaff = (MyEditText) findViewById(R.id.edit_insur_serviceStaff);
		et_serviceStaff.setTextWatcherListener(this);
		et_serviceStaffPhone = (MyEditText) findViewById(R.id.edit_insur_serviceStaffPhone);
		// setRawInputType asks for a phone keypad without changing how the text is displayed.
		et_serviceStaffPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_serviceStaffPhone.setTextWatcherListener(this);
		et_vendorPhone=(MyEditText) findViewById(R.id.edit_insur_vendorPhone);
		et_vendorPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_vendorPhone.setFocusable(false);
		et_clientManager=(TextView) findViewById(R.id.clientManager);
		iv_quickMarkBtn=(ImageView) findViewById(R.id.quickMarkBtn);
		iv_quickMarkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyVehicleInsurEdit.this,CaptureActivity.class);
				// Request code 1000 is the one onActivityResult checks for a scan result.
				startActivityForResult(intent, 1000);
			}
		});
		
		startTimeDialog = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
		dueTimeDialog = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
		
		// Runs last because it writes into the views found above.
		show(json);
	}
	
	private void modifyInsur() {
		String pString = startTime.getText().toString();
		String rTime = dueTime.getText().toString();
		// The save is refused only when both times are present and TimeUtil.compareTime returns
		// true for them. If either text is empty, the check is skipped and the post goes ahead.
		if (!"".equals(pString) && !"".equals(rTime) && TimeUtil.compareTime(pString,rTime,0))
		{
			Toast.makeText(this,com.tordalia.oxygen.R.string.modifyinsur_msg, Toast.LENGTH_LONG).show();
		}else
		{
			showProgressHUD("","modInsurProperty");
			// Posts the whole insurProperty, including keys that no view edits, with no response
			// bean class.
			netPost("modInsurProperty",PackagePostData.modInsurProperty(insurProperty),null);
		}
	}

	
	/**
	 * Copies the record into the views. A missing key shows as empty and leaves the rest of the
	 * loaded record in insurProperty, so a save still posts it.
	 */
	public void show(String insur) {
		et_vendorPhone.requestFocus();
		try {
			// insurProperty is assigned before the setValue calls, so a watcher callback fired
			// while the views are filled finds a record to write into.
			insurProperty = new JSONObject(insur);
			VehicleProperty.setValue(et_policyNo, insurProperty.optString("policyNo"));
			VehicleProperty.setValue(startTime, insurProperty.optString("startTime"));
			VehicleProperty.setValue(dueTime, insurProperty.optString("dueTime"));
			VehicleProperty.setValue(et_serviceStaff, insurProperty.optString("serviceStaff"));
			VehicleProperty.setValue(et_serviceStaffPhone, insurProperty.optString("serviceStaffPhone"));
			VehicleProperty.setValue(et_vendorPhone, insurProperty.optString("vendorPhone"));
			// The vendor shown is a fixed text, whatever the record holds.
			VehicleProperty.setValue(drop_insuranceVendor,"中国人保汽车保险");
			VehicleProperty.setValue(et_clientManager, insurProperty.optString("name"));//设置默认经理名字
			// Rewrites managerId as a string, so a record without one saves with an empty
			// managerId.
			insurProperty.put("managerId", insurProperty.optString("managerId"));//设置默认经理id
		} catch (JSONException e) {
			// Only text that is no JSON object gets here: there is no record to edit.
			insurProperty = new JSONObject();
			Toast.makeText(this, com.tordalia.oxygen.R.string.show_msg, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("modInsurProperty".equals(msg.threadName)) {
			Toast.makeText(this, getString(com.tordalia.oxygen.R.string.savesucess), Toast.LENGTH_SHORT).show();
			// Only a successful save returns RESULT_OK to the caller.
			setResult(Activity.RESULT_OK);
			finish();
		}
		if ("getClientManager".equals(msg.threadName)) {
			GetClientManagerBean bean=(GetClientManagerBean) msg.responsebean;
			et_clientManager.setText(bean.detail.name);
			try {
				// Only managerId is written back into the record; the record's name key keeps its
				// loaded value.
				insurProperty.put("managerId", bean.detail.managerId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void uiError(OFNetMessage msg) {
		
		// Base handling runs first. Only a failed manager lookup adds its own toast; a failed save
		// just keeps the screen open.
		super.uiError(msg);
		if ("getClientManager".equals(msg.threadName)) {
			Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void afterMyEditTextChanged(com.tordalia.app.ui.widget.MyEditText myEditText, String s) {
		try {
			// Views are matched by reference, and each is mapped to its JSON key. A view not
			// listed here changes nothing in the record.
			if (myEditText.equals(drop_insuranceVendor)) {
				insurProperty.put("insuranceVendor", s);
			} else if (myEditText.equals(et_vendorPhone)){
				insurProperty.put("vendorPhone", s);
			} else if (myEditText.equals(et_policyNo)) {
				insurProperty.put("policyNo", s);
			} else if (myEditText.equals(et_serviceStaff)) {
				insurProperty.put("serviceStaff", s);
			} else if (myEditText.equals(et_serviceStaffPhone)) {
				insurProperty.put("serviceStaffPhone", s);
			} else if (myEditText.equals(et_policyDetail)) {
				insurProperty.put("policyDetail", s);
			} else if (myEditText.equals(et_note)) {
				insurProperty.put("note", s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled scan or any other request code sends no lookup.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			// SCAN_RESULT is the extra in which the ZXing CaptureActivity returns the decoded
			// text.
			managerQRcode = intent.getStringExtra("SCAN_RESULT");
			String params = PackagePostData.getClientManager(managerQRcode);
			netPost("getClientManager", params, GetClientManagerBean.class);
		}
	}
	

}
