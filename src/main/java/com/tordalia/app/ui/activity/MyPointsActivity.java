/*
 * Shows the member's remaining points and a list of point records, and links to a merchant screen,
 * a booking screen and a pop-up rules panel. onCreate sends two requests through netPost: one for
 * the remaining score and one for department details. Each reply arrives in uiSuccess, which tells
 * them apart by threadName. The point-record request is sent only after the remaining-score reply
 * succeeds, so the list always loads second. The department reply fills parentId, which the
 * merchant screen receives as an extra; tapping before that reply lands sends the empty string.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.AppScoreDetailListBean;
import com.tordalia.app.bean.SosPositionBean;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPointsActivity extends BaseActivtiy implements View.OnClickListener{
	private ListView mListView ;
	private TextView mPoint;
	private TextView mPointShop,mPointDetail,mRecord,mPointRule,mRules;
	private View mHideView;
	private Button mClose;
	private List<AppScoreDetailListBean.Data> datas = new ArrayList<AppScoreDetailListBean.Data>();
	/**
	 * Starts empty and is overwritten by the department reply; it is sent as the parentId extra
	 * when the merchant link is tapped.
	 */
	String parentId ="";
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_point);	
	setTitles(R.string.my_points);
	initView();
	initData();
	getDepartmentDetail();
}
   
  private void getDepartmentDetail() {
	  String params = PackagePostData.departmentDetail();
	  netPost("departmentDetail", params, SosPositionBean.class);
}

private void initData(){
	  showProgressHUD("vipScoreRemain");
	  String params = PackagePostData.vipScoreRemain();
	  netPost("vipScoreRemain", params, VipScoreRemainBean .class);
  }
  
  /**
   * Called only from uiSuccess once the remaining score has been shown, never directly from
   * onCreate.
   */
  private void getDetail(){
	  showProgressHUD("appScoreDetailList");
	  String params = PackagePostData.appScoreDetailList();
	  netPost("appScoreDetailList", params, AppScoreDetailListBean .class);
  }

@SuppressWarnings("deprecation")
private void initView(){
	mListView = (ListView) findViewById(R.id.list_view);
	mRecord = (TextView) findViewById(R.id.record_conversion);
	// This hard-coded label replaces whatever text the layout gives this view.
	mRecord.setText("预约记录");
	mRecord.setOnClickListener(this);
	mPoint = (TextView) findViewById(R.id.point);
	mPointShop = (TextView) findViewById(R.id.point_shop);
	mPointShop.setOnClickListener(this);
	mPointDetail = (TextView) findViewById(R.id.point_detail);
	mPointRule = (TextView) findViewById(R.id.point_rule);
	mPointRule.setOnClickListener(this);
	mRules = (TextView) findViewById(R.id.rules);
	mHideView = findViewById(R.id.hideview);
	mClose = (Button) findViewById(R.id.close);
	mClose.setOnClickListener(this);
	setRes(R.string.point_shop,R.string.point_detail,R.string.point_rule,R.string.score_rule_detail);
}

/**
 * Parameter names do not follow position: the second argument goes to the detail label and the
 * third to the rule label. The last string resource is parsed as HTML so its markup renders in the
 * rules panel.
 */
private void setRes(int txt2,int txt3,int txt1,int txt4) {
	mPointShop.setText(txt2);
	mPointDetail.setText(txt3);
	mPointRule.setText(txt1);
	mRules.setText(Html.fromHtml(getResources().getString(txt4)));
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.point_shop:
		Intent intent = new Intent(this,SpecialMerchantsActivity.class);
		intent.putExtra("parentId", parentId);
		startActivity(intent);
		break;
	case R.id.point_rule:
		// The rule link shows the overlay, its close button and the rules text together, and the
		// close case hides the same three views, so the two cases must stay in step.
		mHideView.setVisibility(View.VISIBLE);
		mClose.setVisibility(View.VISIBLE);
		mRules.setVisibility(View.VISIBLE);
		break;
		
	case R.id.close:
		mHideView.setVisibility(View.GONE);
		mClose.setVisibility(View.GONE);
		mRules.setVisibility(View.GONE);
		break;
		
	case R.id.record_conversion:
		Intent mIntent = new Intent(this,MyBookingActivity.class);
		startActivity(mIntent);
		break;
	default:
		break;
	}
	
}



@Override
public void uiSuccess(OFNetMessage msg) {
	super.uiSuccess(msg);
	if("vipScoreRemain".equals(msg.threadName)){
		VipScoreRemainBean bean = (VipScoreRemainBean) msg.responsebean;
		// A null or empty score is shown as 0; for example, a reply whose score is "" displays
		// "0".
		mPoint.setText(!TextUtils.isEmpty(bean.detail.score)?bean.detail.score:"0");
		getDetail();
	}else if("appScoreDetailList".equals(msg.threadName)){
		AppScoreDetailListBean bean = (AppScoreDetailListBean) msg.responsebean;
		// The reply's list replaces datas and a fresh adapter is set, so each reply redraws the
		// whole list.
		datas = bean.detail.dataList;
		mListView.setAdapter(new MyAdapter());
	}
	if("departmentDetail".equals(msg.threadName)){
		SosPositionBean bean = (SosPositionBean) msg.responsebean;
		parentId = bean.detail.parentId;
	}
}



@Override
public void uiError(OFNetMessage msg) {
	super.uiError(msg);
}

@Override
public void uiFailure(OFNetMessage msg) {
	super.uiFailure(msg);
}

@Override
public void uiFinish(OFNetMessage msg) {
	super.uiFinish(msg);
}

 /**
  * The adapter reads the activity's datas field on every call, so it reflects the most recent
  * assignment.
  */
 class MyAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(MyPointsActivity.this).inflate(R.layout.layout_textview, null);
			viewHolder = new ViewHolder();
			viewHolder.note  = (TextView) convertView.findViewById(R.id.note);
			convertView.setTag(viewHolder);
		}else{
			viewHolder  = (ViewHolder) convertView.getTag();
		}
		
		// Each row is a single string made of the date formatted as yyyy-MM-dd HH:mm:ss, then the
		// note, then the amount, joined by four spaces.
		viewHolder.note.setText(TimeUtil.formatTime(datas.get(position).date, "yyyy-MM-dd HH:mm:ss")+"    "+datas.get(position).note+"    "+datas.get(position).amount);
		
		return convertView;
	}

	/**
	 * Returning false for every position makes all rows display only, so they cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
}
 
 class ViewHolder{
	 TextView note;
 }
  
}
