/*
 * Shows two entries, one to view recommendations and one to fill one in, each gated by a stored
 * preference flag. A value of "0" in vipRecommend or vipActive shows a toast instead of opening
 * SeeRecommendationActivity or FillRecommendationActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MyRecommendationActivity extends BaseActivtiy{
	private RelativeLayout see_recommendation,fill_recommendation;
	/**
	 * A single Intent is shared by both rows. Each click sets its own target with setClass just
	 * before startActivity, so the intent never carries the other row's target.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_recommendation);
		setTitles(R.string.my_recommendation);
		initView();
		setListenter();
	}
	
	private void initView() {
		see_recommendation = (RelativeLayout) findViewById(R.id.see_recommendation);	
		fill_recommendation = (RelativeLayout) findViewById(R.id.fill_recommendation);	
	}
	
	private void setListenter() {
		intent=new Intent();
		see_recommendation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact value "0" blocks; any other value opens the next screen.
				if(MyApplication.getPref().vipRecommend.equals("0")){
					Toast.makeText(MyRecommendationActivity.this, "您没有推荐资格哦！", Toast.LENGTH_SHORT).show();
				}else{
					intent.setClass(MyRecommendationActivity.this, SeeRecommendationActivity.class);
					startActivity(intent);
				}
			}
		});
		
		fill_recommendation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getPref().vipActive.equals("0")){
					Toast.makeText(MyRecommendationActivity.this, "您还不是人保会员！", Toast.LENGTH_SHORT).show();
				}else{
					intent.setClass(MyRecommendationActivity.this, FillRecommendationActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
}
