/*
 * Displays the results of an underwriting check passed in through Intent extras: the CI and BI
 * premiums and proposal numbers, the total premium and the tax amount. The confirm button, the
 * only action, opens KuaiQianActivity and carries businessId forward.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

/**核保完成页面
 * 
 */
public class MyCheckPolicyActivity extends BaseActivtiy {

	private TextView ci_sumpremium;
	private TextView ci_proposalNo;
	private TextView bi_sumpremium;
	private TextView bi_proposalNo;
	private TextView all_sumpremium;
	private TextView tv_sumPayTax;

	private Button sure;
	public String businessId;
	private String BIproposalNo;
	private String BIsumPremium;
	private String CIproposalNo;
	private String CIsumPremium;
	private String allPremium;
	private String sumPayTax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_check_policy);
		setTitles("核保完成");
		
		// Extras are read before initView because initView writes them straight into the text
		// views. A missing extra stays null and is shown through the fallbacks below.
		if (getIntent() != null) {
			businessId = getIntent().getStringExtra("businessId");
			BIproposalNo = getIntent().getStringExtra("BIproposalNo");
			BIsumPremium = getIntent().getStringExtra("BIsumPremium");
			CIproposalNo = getIntent().getStringExtra("CIproposalNo");
			CIsumPremium = getIntent().getStringExtra("CIsumPremium");
			allPremium = getIntent().getStringExtra("allPremium");
			sumPayTax = getIntent().getStringExtra("sumPayTax");
		}
		
		initView();
		setListenter();
	}	

	private void initView() {
		ci_sumpremium=(TextView) findViewById(R.id.tv_ci_sumpremium);
		ci_proposalNo=(TextView) findViewById(R.id.tv_ci_proposalNo);
		bi_sumpremium=(TextView) findViewById(R.id.tv_bi_sumpremium);
		bi_proposalNo=(TextView) findViewById(R.id.tv_bi_proposalNo);
		all_sumpremium=(TextView) findViewById(R.id.tv_all_sumpremium);
		tv_sumPayTax = (TextView) findViewById(R.id.tv_sumPayTax);
		
		// Amounts go through setValues and proposal numbers through setValuesNO, so empty values
		// still show a fixed placeholder.
		ci_sumpremium.setText(setValues(CIsumPremium));
		ci_proposalNo.setText(setValuesNO(CIproposalNo));
		bi_sumpremium.setText(setValues(BIsumPremium));
		bi_proposalNo.setText(setValuesNO(BIproposalNo));
		all_sumpremium.setText(setValues(allPremium));
		tv_sumPayTax.setText(setValues(sumPayTax));
		sure =(Button) findViewById(R.id.sure);
	}

	private void setListenter() {
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCheckPolicyActivity.this, KuaiQianActivity.class);//到付款界面
				// Only businessId is passed to the payment screen; the amounts shown here are not
				// forwarded.
				intent.putExtra("businessId", businessId);
				startActivity(intent);
			}
		});

	}
	private String setValues(String name){
		 // Appends the currency unit, so "1200" becomes "1200元". A null or empty value shows "0元".
		 if(!TextUtils.isEmpty(name)) return name+"元";
		else  return "0元";
	}
	
	private String setValuesNO(String name){
		 // A null or empty proposal number shows a placeholder text instead of a blank.
		 if(TextUtils.isEmpty(name)) return "无";
		else  return name;
	}
	
}
