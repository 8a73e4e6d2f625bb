/*
 * Shows the user's promotion code and a tip containing the points for reward action code 1.
 * onCreate sends two requests: the reward type list for the operator's corporation and department,
 * and the promotion code for the current user. uiSuccess and uiError tell the two responses apart
 * by the thread name given to netPost. The return button only closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActionRewardTypeListBean;
import com.tordalia.app.bean.GetPromotionCodeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.List;

/**
 * @description：推荐管理activity
 */
public class SeeRecommendationActivity extends BaseActivtiy{
	private TextView recommendation,tip;
	private TextView see_recommendation_hasPromoted;
	private Button return_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_see_recommendation);
		setTitles(R.string.see_recommendation);
		// Each of the two requests has its own HUD tag, matching its thread name.
		getActionRewardTypeList(MyApplication.getPref().operatorCorpId, MyApplication.getPref().operatorDeptId);
		initView();
		getPromotionCode();
		setListenter();
	}

	private void initView() {
		recommendation = (TextView) findViewById(R.id.recommendation);
		tip = (TextView) findViewById(R.id.tip);
		see_recommendation_hasPromoted = (TextView) findViewById(R.id.see_recommendation_hasPromoted);
		return_btn = (Button) findViewById(R.id.return_btn);
		
	}
	private void getActionRewardTypeList(String corpId, String operDeptId) {
		String postParam = PackagePostData.actionRewardTypeList(corpId, operDeptId);
		showProgressHUD("", "actionRewardTypeList");
		netPost("actionRewardTypeList", postParam, ActionRewardTypeListBean.class);
	}
	private void getPromotionCode() {
		String postParam = PackagePostData.getPromotionCode(MyApplication.getPref().userId);
        showProgressHUD("", "getPromotionCode");
        netPost("getPromotionCode", postParam, GetPromotionCodeBean.class);
	}
	private void setListenter() {
		return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// The base class handles the response first, and then this method picks the branch by
		// request name.
		if ("getPromotionCode".equals(netMessage.threadName)) {
			GetPromotionCodeBean bean = (GetPromotionCodeBean) netMessage.responsebean;
			// If detail is null, the code text is left unchanged.
			if(bean.detail != null ){
			recommendation.setText(bean.detail.promotionCode);
			}
		}
		if ("actionRewardTypeList".equals(netMessage.threadName)) {
			ActionRewardTypeListBean bean = (ActionRewardTypeListBean) netMessage.responsebean;
			List<ActionRewardTypeListBean.DataList> dataList =bean.detail.dataList;
			// Points stays empty if no entry has actionCode 1, and if several do, the last one
			// wins. For example, entries coded 1 with 50 points and 2 with 10 points give "50".
			String Points = "";
			for(int i=0;i<dataList.size();i++){
			ActionRewardTypeListBean.DataList datalist =dataList.get(i);
			if(datalist.actionCode == 1){
				Points = "" + datalist.points ;
			}
			}
			// The points string fills the format argument of the tip text, even when it is empty.
			tip.setText(getString(R.string.activity_for_see_recommendation_tip, Points));
		}
	}
	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
		// Only a promotion-code error raises a toast; an error from the reward list is left to the
		// base class.
		if ("getPromotionCode".equals(netMessage.threadName)) {
			Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
		}
	}
	
}
