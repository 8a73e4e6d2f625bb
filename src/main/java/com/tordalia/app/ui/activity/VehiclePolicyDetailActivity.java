/*
 * Shows the details of one vehicle insurance policy. onCreate inflates the layout, and initView
 * binds the text views and at once posts a "vehiclePolicyDetail" request built from the intent's
 * policyNo and the default car's objId. uiSuccess fills the views from the response bean and keeps
 * its kind list. Tapping the kind-name view then hands that list to MyKindListActivity through
 * MyApplication's transfer store. The thread name "vehiclePolicyDetail" links the request, the
 * progress HUD and both callbacks; uiError only shows a toast.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePolicyDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.List;

public class VehiclePolicyDetailActivity extends BaseActivtiy {
	
	private TextView detail_riskCode;			//保险产品名称
	private TextView detail_isValid;			//保单的状态（是否过期）
	private TextView detail_policyNo;			//保单号
	private TextView detail_lpno;				//车牌号
	private TextView detail_frameNo;			//车架号
	private TextView detail_insuredName;		//投保人
	private TextView detail_startDate_to_endDate;	//保单起止日期
	private TextView detail_carOwner;				//被保人
	private TextView detail_sumPremium;				//保费
	private TextView detail_service_mechanism;		//服务机构名称
	private TextView detail_kind_name;				//险种名称

	/**
	 * Stays null until uiSuccess assigns it, so a tap on the kind-name view before the response
	 * arrives transfers null.
	 */
	private List<VehiclePolicyDetailBean.KindList> kindList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_vehicle_policy_detail);
		setTitles(R.string.insurance_detail);
		// initView must run before setListenter, because the listener is attached to
		// detail_kind_name, which initView assigns; initView also starts the network request.
		initView();
		setListenter();
	}

	
	private void initView() {
		detail_riskCode=(TextView) findViewById(R.id.detail_riskCode);
		detail_isValid=(TextView) findViewById(R.id.detail_isValid);
		// The status view is hidden here and nothing in this class shows it again.
		detail_isValid.setVisibility(View.GONE);
		
		detail_policyNo=(TextView) findViewById(R.id.detail_policyNo);
		detail_lpno=(TextView) findViewById(R.id.detail_lpno);
		detail_frameNo=(TextView) findViewById(R.id.detail_frameNo);
		detail_insuredName=(TextView) findViewById(R.id.detail_insuredName);
		detail_startDate_to_endDate=(TextView) findViewById(R.id.detail_startDate_to_endDate);
		detail_carOwner=(TextView) findViewById(R.id.detail_carOwner);
		detail_sumPremium=(TextView) findViewById(R.id.detail_sumPremium);
		detail_service_mechanism=(TextView) findViewById(R.id.detail_service_mechanism);
		detail_kind_name=(TextView) findViewById(R.id.detail_kind_name);
		getVehiclePolicyDetail();
	}

	public void getVehiclePolicyDetail() {
		String policyNo = getIntent().getStringExtra("policyNo");
		// The request pairs the policy number passed in the intent with the objId of the
		// application's default car.
		String postString = PackagePostData.vehiclePolicyDetail(policyNo,MyApplication.getDefaultCar().objId);
		// The HUD tag matches the request name passed to netPost.
		showProgressHUD("", "vehiclePolicyDetail");
		netPost("vehiclePolicyDetail", postString, VehiclePolicyDetailBean.class);
	}
	
	
	private void setListenter() {
		detail_kind_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(VehiclePolicyDetailActivity.this, MyKindListActivity.class);
				// The list is stored under "kindList" before startActivity, so the target screen
				// can pick it up by that key.
				MyApplication.putToTransfer("kindList", kindList);
				startActivity(intent);
			}
		});
	}


	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Responses are matched by thread name; a success with another name leaves the screen
		// unchanged.
		if ("vehiclePolicyDetail".equals(msg.threadName)) {
			VehiclePolicyDetailBean bean=(VehiclePolicyDetailBean) msg.responsebean;
			if (bean != null) {
				detail_riskCode.setText(bean.detail.riskCodeName);
				detail_policyNo.setText(bean.detail.policyNo);
				detail_lpno.setText(bean.detail.lpno);
				detail_frameNo.setText(bean.detail.frameNo);
				detail_insuredName.setText(bean.detail.insuredName);
				// Both dates are joined with "--", so a start of A and an end of B display as
				// "A--B".
				detail_startDate_to_endDate.setText(bean.detail.startDate+"--"+bean.detail.endDate);
				detail_carOwner.setText(bean.detail.carOwner);
				detail_sumPremium.setText(bean.detail.sumPremium);
				// The riskCode is only a fallback; the loop below overwrites it when at least one
				// kind is present.
				detail_kind_name.setText(bean.detail.riskCode);
				detail_service_mechanism.setText(bean.detail.comName);
			
				kindList = bean.detail.kindList;
				String tempKind="";
				// Builds a comma-separated list of kind names: kinds X and Y give "X,Y," before
				// the trailing comma is cut.
				for (int i = 0; i < kindList.size(); i++) {
					VehiclePolicyDetailBean.KindList kind = kindList.get(i);
					tempKind+=kind.kindName+",";
				}
				// 去掉末尾的逗号
				if (tempKind.length() > 0) {
					// Runs only when the policy has at least one kind; an empty list leaves the
					// riskCode from above on screen.
					detail_kind_name.setText(tempKind.substring(0, tempKind.length()-1));
				}
				
			}

		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("vehiclePolicyDetail".equals(msg.threadName)) {
			// The toast text says the list could not be fetched; the other views keep their layout
			// defaults.
			Toast.makeText(VehiclePolicyDetailActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
		}
	}
}
