/*
 * Shows the member's coin balance and a list of coin transactions, with links to the coin shop and
 * the exchange record and an overlay with the rules. Loading is chained: onCreate posts
 * "vipScoreRemain", and only the success of that request in uiSuccess fires the
 * "appGoldDetailList" request. Its result replaces the list data and sets a fresh adapter. The two
 * responses are told apart by thread name.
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
import com.tordalia.app.bean.AppGoldDetailListBean;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCoinsActivity extends BaseActivtiy implements View.OnClickListener {

	private TextView mPoint;
	private TextView mPointUnit;
	private TextView mRecord;
	private TextView mPointShop;
	private TextView mPointDetail;
	private TextView mPointRule;
	private TextView mRules;
	private View mHideView;
	private Button mClose;
	private ListView mListView;

	/**
	 * Starts empty so the adapter works before data arrives; uiSuccess replaces the whole list
	 * reference rather than adding to it.
	 */
	private List<AppGoldDetailListBean.Data> datas = new ArrayList<AppGoldDetailListBean.Data>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_point);
		setTitles(R.string.my_coins);
		initView();
		initData();
	}

	private void initData() {
		// First of the two chained requests; the detail list is fetched only after this one
		// succeeds.
		showProgressHUD("vipScoreRemain");
		String params = PackagePostData.vipScoreRemain();
		netPost("vipScoreRemain", params, VipScoreRemainBean.class);

	}
	
	private void getDetail(){
		showProgressHUD("appGoldDetailList");
		String params = PackagePostData.appGoldDetailList();
		netPost("appGoldDetailList", params, AppGoldDetailListBean.class);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		mPointUnit = (TextView) findViewById(R.id.point_unit);
		mRecord = (TextView) findViewById(R.id.record_conversion);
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
		// Arguments are given in the order shop, detail, rule, rules body, matching the setRes
		// parameters txt2, txt3, txt1, txt4.
		setRes(R.string.coin_shop, R.string.coin_detail, R.string.coin_rule, R.string.coin_rule_detail);
		
		mPointUnit.setText("人保俱乐部金币");
	}

	private void setRes(int txt2, int txt3, int txt1, int txt4) {
		mPointShop.setText(txt2);
		mPointDetail.setText(txt3);
		mPointRule.setText(txt1);
		// The rules text resource is parsed as HTML, so its markup is shown formatted.
		mRules.setText(Html.fromHtml(getResources().getString(txt4)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_shop:
			Intent intent = new Intent(this, GoldMallActivity.class);
			// Category 8 and the screen title are passed as extras to the mall screen.
			intent.putExtra("category", 8);
			intent.putExtra("titleName", "金币商城");
			startActivity(intent);
			break;

		case R.id.record_conversion:
			Intent intent1 = new Intent(this, ExchangeListActivity.class);
			intent1.putExtra("type", "coin_exchange");
			startActivity(intent1);
			break;

		case R.id.point_rule:
			// The rules overlay is three views that are shown together here and hidden together by
			// the close button.
			mHideView.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.VISIBLE);
			mRules.setVisibility(View.VISIBLE);
			break;
		case R.id.close:
			mHideView.setVisibility(View.GONE);
			mClose.setVisibility(View.GONE);
			mRules.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("vipScoreRemain".equals(msg.threadName)) {
			VipScoreRemainBean bean = (VipScoreRemainBean) msg.responsebean;
			// A null or empty gold value shows "0".
			mPoint.setText(!TextUtils.isEmpty(bean.detail.gold)?bean.detail.gold:"0");
			// The second request starts here, so the two loads run in sequence. If the balance
			// call does not succeed, the detail list is never requested.
			getDetail();
		} else if ("appGoldDetailList".equals(msg.threadName)) {
			AppGoldDetailListBean bean = (AppGoldDetailListBean) msg.responsebean;
			// Replaces the list and sets a new adapter instead of notifying the old one.
			datas = bean.detail.dataList;
			mListView.setAdapter(new MyAdapter());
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

	class MyAdapter extends BaseAdapter {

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
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				// Inflated only for a new row; a recycled row reuses the holder stored in its tag.
				convertView = LayoutInflater.from(MyCoinsActivity.this).inflate(R.layout.layout_textview, null);
				holder = new ViewHolder();
				holder.note = (TextView) convertView.findViewById(R.id.note);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Each row is one line: the date formatted as yyyy-MM-dd HH:mm:ss, then the note and
			// the amount, separated by four spaces.
			holder.note.setText(TimeUtil.formatTime(datas.get(position).date, "yyyy-MM-dd HH:mm:ss") + "    " + datas.get(position).note+"    "+datas.get(position).amount);
			return convertView;
		}

	}

	/**
	 * Holder used by MyAdapter, declared at the activity level rather than inside the adapter.
	 */
	class ViewHolder {
		TextView note;
	}
}
