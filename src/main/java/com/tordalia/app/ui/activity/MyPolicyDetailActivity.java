/*
 * Shows one proposal's details for the businessId passed in the intent and leads either to payment
 * or to a help dialog. onCreate reads handleTypeName, handleType and businessId from the intent,
 * sends the detail request, then binds the views. uiSuccess later fills the BI and CI sections
 * from the VehicleProposalDetailBean and stores five things: the bean, both kind lists, the
 * response's businessId and the rounded total premium. The kind-list rows and the pay button read
 * that stored state, so before the response arrives the rows hand on null lists and the pay branch
 * returns early.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePolicyDetailBean;
import com.tordalia.app.bean.VehicleProposalDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MyPopWindow;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

public class MyPolicyDetailActivity extends BaseActivtiy{

	/**
	 * Views for the BI section (bi_ prefix), the CI section (ci_ prefix) and the overall total.
	 * Each is filled only in uiSuccess, and a section whose part of the response is null keeps the
	 * layout's own text.
	 */
	private TextView  bi_riskCode,bi_proposalNo,bi_lpno,bi_frameNo,bi_engineNo,bi_identifyNumber,bi_insuredName,bi_carOwner,bi_startDate_to_endDate,bi_sumPremium,bi_mechanism,bi_kindList,
						ci_riskCode,ci_proposalNo,ci_lpno,ci_frameNo,ci_insuredName,ci_carOwner,ci_startDate_to_endDate,ci_sumPremium,ci_mechanism,ci_kindList,
	                     allPremium;
	private LinearLayout bi_kindList_ll,ci_kindList_ll;
	private Button btn_sure;
	private VehicleProposalDetailBean bean;
	/**
	 * Kind lists from the BI and CI parts of the response. They stay null until uiSuccess, or for
	 * good if that part is absent, and are handed to MyKindListActivity through
	 * MyApplication.putToTransfer under the key "kindList".
	 */
	private List<VehiclePolicyDetailBean.KindList> BIkindList,CIkindList;
	/**
	 * Total of both premiums and the CI tax, rounded to two places and printed as String.valueOf
	 * prints a double, e.g. "1665.5". It is sent as the allPremium extra and stays null until the
	 * response.
	 */
	private String   StringPremium ;
	private LinearLayout ll_driver,ll_id;
	private PopupWindow popupWindow;
	private MyPopWindow myPopWindow;
	private TextView tv_stutas;
	/**
	 * handleTypeName is the status text shown in tv_stutas and decides the pay button's branch.
	 * The businessId field is filled from the response in uiSuccess, not from the intent.
	 */
	private String handleTypeName,businessId;
	/**
	 * Read with -1 as the default when the extra is missing; only the value 7 changes anything, by
	 * hiding the pay button.
	 */
	private int handleType;
	private TextView ci_sumPayTax;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_vehicle_proposal_detail);
		setTitles(R.string.my_policy_sheet);
		Intent intent = getIntent();
		handleTypeName = intent.getStringExtra("handleTypeName");
		handleType=intent.getIntExtra("handleType",-1);
		// This local shadows the businessId field, so the intent value is used only for the
		// request; the field receives the response's businessId later.
		String businessId = intent.getStringExtra("businessId");
		vehicleProposalDetail(businessId);
		initView();
		setListenter();
	}
	
	private void initView() {
		ll_driver = (LinearLayout) findViewById(R.id.ll_driver);
		ll_id= (LinearLayout) findViewById(R.id.ll_id);
		ll_driver.setVisibility(View.GONE);
		ll_id.setVisibility(View.GONE);
		bi_riskCode = (TextView) findViewById(R.id.bi_riskCode);	
		bi_proposalNo = (TextView) findViewById(R.id.bi_proposalNo);	
		bi_lpno = (TextView) findViewById(R.id.bi_lpno);	
		bi_frameNo = (TextView) findViewById(R.id.bi_frameNo);	
		bi_engineNo = (TextView) findViewById(R.id.bi_engineNo);	
		bi_identifyNumber = (TextView) findViewById(R.id.bi_identifyNumber);	
		bi_insuredName = (TextView) findViewById(R.id.bi_insuredName);	
		bi_carOwner = (TextView) findViewById(R.id.bi_carOwner);	
		bi_startDate_to_endDate = (TextView) findViewById(R.id.bi_startDate_to_endDate);	
		bi_sumPremium = (TextView) findViewById(R.id.bi_sumPremium);	
		bi_mechanism = (TextView) findViewById(R.id.bi_mechanism);	
		bi_kindList = (TextView) findViewById(R.id.bi_kindList);
		bi_kindList_ll = (LinearLayout) findViewById(R.id.bi_kindList_ll);	
		
		ci_riskCode = (TextView) findViewById(R.id.ci_riskCode);	
		ci_proposalNo = (TextView) findViewById(R.id.ci_proposalNo);	
		ci_lpno = (TextView) findViewById(R.id.ci_lpno);	
		ci_frameNo = (TextView) findViewById(R.id.ci_frameNo);	
		ci_insuredName = (TextView) findViewById(R.id.ci_insuredName);	
		ci_carOwner = (TextView) findViewById(R.id.ci_carOwner);	
		ci_startDate_to_endDate = (TextView) findViewById(R.id.ci_startDate_to_endDate);	
		ci_sumPremium = (TextView) findViewById(R.id.ci_sumPremium);	
		ci_mechanism = (TextView) findViewById(R.id.ci_mechanism);	
		ci_kindList = (TextView) findViewById(R.id.ci_kindList);
		ci_kindList_ll = (LinearLayout) findViewById(R.id.ci_kindList_ll);	
		
		allPremium = (TextView) findViewById(R.id.allPremium);	
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText("立即支付");
		tv_stutas = (TextView) findViewById(R.id.tv_stutas);
		tv_stutas.setText(handleTypeName);
		// handleType 7 hides the pay button; the default -1 and every other value leave it
		// visible.
		if(7 == handleType){
			btn_sure.setVisibility(View.GONE);
		}
		ci_sumPayTax = (TextView) findViewById(R.id.ci_sumPayTax);
	}
	
	public void vehicleProposalDetail(String businessId) {
		// The thread name ends with a space, and uiSuccess compares against the identical string,
		// so the two must change together.
		this.showProgressHUD("", "carProposalInfoByBusinessId ");
		String vedioJsonString = PackagePostData.carProposalInfoByBusinessId(businessId);
		this.netPost("carProposalInfoByBusinessId ", vedioJsonString, VehicleProposalDetailBean.class);
	}
	
	private void setListenter() {
		bi_kindList_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyPolicyDetailActivity.this,MyKindListActivity.class);
				// BIkindList is still null when tapped before the response, or when the response
				// has no BI part.
				MyApplication.putToTransfer("kindList", BIkindList);
				startActivity(intent);
			}
		});
		
		ci_kindList_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyPolicyDetailActivity.this,MyKindListActivity.class);
				MyApplication.putToTransfer("kindList", CIkindList);
				startActivity(intent);
			}
		});
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For this one username only a toast is shown; no navigation or dialog follows.
				if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					Toast.makeText(MyPolicyDetailActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
				} else {
					// Only an exact match of this status text opens MyCheckPolicyActivity. Any
					// other status, including null, shows a dialog naming the status with an
					// option to dial 95518.
					if("核保成功".equals(handleTypeName)){
						if (null == bean) {
							return;
						}
						Intent intent = new Intent(MyPolicyDetailActivity.this,MyCheckPolicyActivity.class);
						// bean is null until the detail request succeeds, so a tap before then
						// does nothing; each missing section passes empty strings.
						intent.putExtra("BIproposalNo", (null!=bean.detail.BI)?bean.detail.BI.proposalNo:"");
						intent.putExtra("BIsumPremium", (null!=bean.detail.BI)?bean.detail.BI.sumPremium:"");
						intent.putExtra("CIproposalNo", (null!=bean.detail.CI)?bean.detail.CI.proposalNo:"");
						intent.putExtra("CIsumPremium", (null!=bean.detail.CI)?bean.detail.CI.sumPremium:"");
						intent.putExtra("sumPayTax", (null!=bean.detail.CI)?bean.detail.CI.sumPayTax:"");
						// uiSuccess sets StringPremium and the businessId field together with
						// bean, so once the null check above passes they hold response values.
						intent.putExtra("allPremium", StringPremium);
						intent.putExtra("businessId", businessId);
						startActivity(intent);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(MyPolicyDetailActivity.this) ;
						builder.setTitle("温馨提示") ;
						builder.setMessage("该保单"+handleTypeName+",您可以拨打95518咨询详情") ;
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
						});
						builder.setPositiveButton("拨打95518",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										AndroidUtils.startDial(MyPolicyDetailActivity.this, "95518" ) ;
										dialog.dismiss();
									}
						});
						builder.show();
					}
					
				}			
			}
		});
		
		
	}
	
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Responses for other thread names are handled only by the superclass.
		if ("carProposalInfoByBusinessId ".equals(msg.threadName)) {
			bean = (VehicleProposalDetailBean) msg.responsebean;
			// Replaces the field with the response's businessId, which the pay button later
			// forwards.
			businessId= bean.detail.businessId;
			if (null != bean.detail.BI) {
				bi_riskCode.setText("商业险");
				bi_proposalNo.setText(bean.detail.BI.proposalNo);
				bi_lpno.setText(bean.detail.lpno);
				bi_frameNo.setText(bean.detail.frameNo);
				bi_engineNo.setText(bean.detail.engineNo);
				bi_identifyNumber.setText(bean.detail.identifyNumber);
				bi_insuredName.setText(bean.detail.BI.insuredName);
				bi_carOwner.setText(bean.detail.BI.carOwner);
				bi_startDate_to_endDate.setText(bean.detail.BI.startDate+"--"+bean.detail.BI.endDate);
				// Only an empty string is skipped, leaving the premium text as the layout had it.
				if (!"".equals(bean.detail.BI.sumPremium)) {
					bi_sumPremium.setText(getString(R.string.how_much_yuan, bean.detail.BI.sumPremium));
				}
				this.BIkindList = bean.detail.BI.kindList;
				String DAAkindName = "";
				// Joins kind names with commas, e.g. names A and B give "A,B"; an empty list
				// leaves "".
				for (int i = 0; i < BIkindList.size(); i++) {
					if (i == 0) {
						DAAkindName = BIkindList.get(i).kindName;
					} else {
						DAAkindName = DAAkindName + "," + BIkindList.get(i).kindName;
					}
				}
				bi_kindList.setText(DAAkindName);
				bi_mechanism.setText(bean.detail.BI.comName);
			}
			if (null != bean.detail.CI) {
				ci_riskCode.setText("交强险");
				ci_proposalNo.setText(bean.detail.CI.proposalNo);
				ci_insuredName.setText(bean.detail.CI.insuredName);
				ci_carOwner.setText(bean.detail.CI.carOwner);
				ci_startDate_to_endDate.setText(bean.detail.CI.startDate+"--"+bean.detail.CI.endDate);
				if (!"".equals(bean.detail.CI.sumPremium)) {
					ci_sumPremium.setText(getString(R.string.how_much_yuan, bean.detail.CI.sumPremium));
				}
				this.CIkindList = bean.detail.CI.kindList;
				String DZAkindName = "";
				// Same join as for BI but with "、" between names, e.g. "A、B".
				for (int i = 0; i < CIkindList.size(); i++) {
					if (i == 0) {
						DZAkindName = CIkindList.get(i).kindName;
					} else {
						DZAkindName = DZAkindName + "、" + CIkindList.get(i).kindName;
					}
				}
				// The frame number comes from the response, as in the BI
				// section.
				ci_frameNo.setText(bean.detail.frameNo);
				ci_kindList.setText(DZAkindName);
				ci_lpno.setText(bean.detail.lpno);
				ci_mechanism.setText(bean.detail.CI.comName);
				// Unlike the premiums, the tax is formatted even when it is empty.
				ci_sumPayTax.setText(getString(R.string.how_much_yuan, bean.detail.CI.sumPayTax));
			}
			
			// A missing section counts as 0, and each string is parsed with 0 passed as the
			// fallback.
			double bi_sumPremium = (null != bean.detail.BI)?Utils.parseStrToDouble(bean.detail.BI.sumPremium, 0):0;
			double ci_sumPremium = (null != bean.detail.CI)?Utils.parseStrToDouble(bean.detail.CI.sumPremium, 0):0;
			double DZA_sumTax = (null != bean.detail.CI)?Utils.parseStrToDouble(bean.detail.CI.sumPayTax, 0):0;
			double allPremiums = bi_sumPremium + ci_sumPremium + DZA_sumTax;
			// new BigDecimal(double) takes the exact binary value of the sum, and setScale(2,
			// HALF_UP) then rounds it. For example, 1000.5 + 665 + 0 gives 1665.50, which
			// doubleValue and String.valueOf turn into "1665.5".
			BigDecimal bigDecimal = new BigDecimal(allPremiums);
			double allPremium = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			StringPremium = String.valueOf(allPremium);
			// A total of exactly zero prints as "0.0", so in that case the total text is left
			// unset while StringPremium still holds "0.0".
			if(!"0.0".equals(StringPremium)){
				this.allPremium.setText(getString(R.string.how_much_yuan, StringPremium));
			}
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back first closes a showing popupWindow and consumes the key; otherwise the key goes to
		// the default handling.
		if (popupWindow != null && popupWindow.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
			this.popupWindow.dismiss();
			returnValue = true;
		}else {
			returnValue=super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
	}
	
}
