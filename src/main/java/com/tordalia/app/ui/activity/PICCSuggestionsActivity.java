/*
 * Collects a free-text suggestion and posts it to the server as a "userComplainSuggest" request.
 * onCreate inflates the layout, binds the views and wires the commit button to
 * userComplainSuggest. That method rejects blank text with a toast; otherwise it packs the text
 * with the user id, the default car's id and a fixed type value, sends every other complaint field
 * as an empty string, and shows a progress HUD. The response callbacks match on that same request
 * name: success shows a toast and closes the screen, and an error shows a failure toast.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.view.OFDatePicker;

public class PICCSuggestionsActivity extends BaseActivtiy {

	private EditText contentEdit;
	private Button commitButton;
	private OFDatePicker timePicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_picc_suggestions);
		setTitles("建议");
		// initView must run before setListenter, because the listener is attached to commitButton,
		// which stays null until initView looks it up.
		initView();
		setListenter();
	}

	private void initView() {
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		commitButton = (Button) findViewById(R.id.commitButton);
		timePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
	}

	public void userComplainSuggest(){
		// Trimming first means text made only of spaces or line breaks counts as empty and is
		// rejected.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请填写建议！", Toast.LENGTH_SHORT).show();
		}else {
			// With no default car the vehicle id is sent as an empty string rather than skipped.
			String vehicleId="";
			if (MyApplication.getDefaultCar()!=null) {
				vehicleId=MyApplication.getDefaultCar().objId;
			}
			String complianId="";
			String repairCode="";
			String address="";
			String time="";
			String faultCause="";
			String maintainCause="";
			String event = "";
			String duty = "";
			
			// The fixed value "4" goes in the third argument, and every field other than the user,
			// vehicle and content is sent as an empty string.
			String params = PackagePostData.userComplainSuggest(MyApplication.getPref().userId, vehicleId,"4", complianId, repairCode, content,time, address, event, duty, faultCause, maintainCause);
			// The HUD tag and the netPost name are the same string, and the callbacks below check
			// msg.threadName against it.
			showProgressHUD("","userComplainSuggest", false);
			netPost("userComplainSuggest", params, OFBaseBean.class);
		}
	}
	
	private void setListenter() {
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userComplainSuggest();
			}
		});
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Responses for other requests pass through to the superclass only, so this screen closes
		// only when its own submission succeeds.
		if ("userComplainSuggest".equals(msg.threadName)) {
			showToast("提交成功！");
			finish();
		}
	}
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("userComplainSuggest".equals(msg.threadName)) {
			showToast("提交失败！");
		}
	}
	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}
}
