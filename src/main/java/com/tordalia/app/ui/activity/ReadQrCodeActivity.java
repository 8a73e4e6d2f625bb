/*
 * Shows the details of a repair order read from a QR code and lets the user confirm or reject it
 * on the server. The caller passes an int extra "isfrom" and leaves the parsed order bean in the
 * application's transfer store under "CodeBean". initData reads both and picks which of two panels
 * is visible. The sure and cancel buttons send the same verifyIRepairOrder request, differing only
 * in the type argument. The screen closes when that request returns a success or a failure.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.getIRepairQRDetailBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

public class ReadQrCodeActivity extends BaseActivtiy{
	private LinearLayout linearlayout_one;
	private TextView order_number;
	private TextView plate_number;
	private TextView service_type;
	private TextView service_time;
	private TextView warm_reminder;
	private Button sure,cancel;
	private LinearLayout linearlayout_two;
	private TextView tip;
	private Button back;
	private Intent intent;
	private int isfrom=-1;
	private getIRepairQRDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_read_qrcode);
		setTitles("订单详情");
		initView();
		initData();
		setListenter();
	}
	
	private void initView(){
		linearlayout_one = (LinearLayout) findViewById(R.id.linearlayout_one);
		order_number=(TextView) findViewById(R.id.order_number);
		plate_number = (TextView) findViewById(R.id.plate_number);
		service_type =(TextView) findViewById(R.id.service_type);
		service_time = (TextView) findViewById(R.id.service_time);
		warm_reminder = (TextView) findViewById(R.id.warm_reminder);
		sure = (Button) findViewById(R.id.sure);
		cancel = (Button) findViewById(R.id.cancel);
		linearlayout_two = (LinearLayout) findViewById(R.id.linearlayout_two);
		tip = (TextView) findViewById(R.id.tip);
		back = (Button) findViewById(R.id.back);
		
	}

	private void initData() {
		intent = getIntent();
		// Any value other than 0 falls through to the second panel, which has only a tip and a
		// back button. That includes the default -1 when the extra is missing.
		isfrom = intent.getIntExtra("isfrom", -1);
		bean = (getIRepairQRDetailBean) MyApplication.getFromTransfer("CodeBean");
		
		if (isfrom == 0) {// isfrom为0时显示订单信息
			linearlayout_one.setVisibility(View.VISIBLE);
			linearlayout_two.setVisibility(View.GONE);
			// With no bean the first panel stays visible, but its text views keep what the layout
			// gives them and the buttons below do nothing.
			if(bean!=null){
				order_number.setText(getString(R.string.order_number_txt,bean.detail.orderNo));
				plate_number.setText(getString(R.string.plate_number_txt,bean.detail.lpno));
				service_type.setText(getString(R.string.service_type_txt,bean.detail.serviceName));
				service_time.setText(getString(R.string.service_time_txt,bean.detail.serviceTime));
				warm_reminder.setText(getString(R.string.warm_reminder_txt,bean.detail.remark));
			}
		} else {
			linearlayout_one.setVisibility(View.GONE);
			linearlayout_two.setVisibility(View.VISIBLE);
		}
	}

	private void verifyIRepairOrder(String recId,String orderId,String userId,String type){
		String packageData = PackagePostData.verifyIRepairOrder(recId, orderId, userId, type);
		// The second argument matches the thread name given to netPost, which ties the progress
		// indicator to this request.
		showProgressHUD("", "verifyIRepairOrder");
		netPost("verifyIRepairOrder", packageData,OFBaseBean.class);
	}
	private void setListenter(){
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean!=null){
					// The sure button sends type "1" and the cancel button sends type "0". The
					// recUid, orderNo and stored userId are the same in both requests.
					verifyIRepairOrder(bean.detail.recUid, bean.detail.orderNo, MyApplication.getPref().userId, "1");
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean!=null){
					verifyIRepairOrder(bean.detail.recUid, bean.detail.orderNo, MyApplication.getPref().userId, "0");
				}
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReadQrCodeActivity.this.finish();
			}
		});
		
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Responses are told apart by thread name, so only the reply to verifyIRepairOrder shows
		// the toast and closes the screen.
		if ("verifyIRepairOrder".equals(netMessage.threadName)) {
			showToast("处理成功！");
			finish();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
		// On failure the screen closes without its own message. uiError adds nothing beyond the
		// base handling, so after an error the screen stays open.
		if ("verifyIRepairOrder".equals(netMessage.threadName)) {
			finish();
		}
	}
}
