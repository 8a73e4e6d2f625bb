/*
 * Lists designated-driver businesses near the user. getList reads the longitude and latitude from
 * LocManager and posts findBusinessList for the category 代驾, page 1. The response fills two lists
 * in the same order: businesses holds the raw beans and the adapter holds CardriverInfo rows, so a
 * clicked position indexes both. Before ServiceDetailWebActivity starts, the clicked bean is put
 * into the transfer store under "Business".
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CardriverAdapter;
import com.tordalia.app.bean.ServiceListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

/**
 * 代驾：列出当前位置附近的代驾商户，点一项打开商户的详情网页(ServiceDetailWebActivity)。
 */
public class CardriverActivity extends BaseActivtiy {

	// 查询的商户类别
	private static final String CATEGORY = "代驾";

	ListView mListview;
	CardriverAdapter mAdapter;
	/**
	 * Kept index-aligned with the adapter's data; uiSuccess clears and refills both lists
	 * together.
	 */
	ArrayList<ServiceListBean.Business> businesses = new ArrayList<ServiceListBean.Business>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineinsure);
		setTitles(R.string.designated_driver);
		setRightMenu();

		mListview = (ListView) findView(R.id.listView1);
		mAdapter = new CardriverAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on businesses being in the same order as the adapter rows.
				MyApplication.putToTransfer("Business", businesses.get(position));
				startActivity(new Intent(CardriverActivity.this, ServiceDetailWebActivity.class));
			}
		});
		getList();
	}

	/**
	 * 以当前位置为中心查第一页
	 */
	private void getList() {
		LocManager loc = LocManager.getInstance();
		showProgressHUD("", "findBusinessList");
		// Only page 1 is requested, and the coordinates are sent as strings.
		String params = PackagePostData.findBusinessList(String.valueOf(loc.getMyLongitude()), String.valueOf(loc.getMyLatitude()), CATEGORY, 1);
		netPost("findBusinessList", params, ServiceListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("findBusinessList".equals(msg.threadName)) {
			ServiceListBean bean = (ServiceListBean) msg.responsebean;
			// Both lists are cleared even when the response has no detail or dataList, so an empty
			// answer empties the screen.
			businesses.clear();
			mAdapter.getData().clear();
			if (bean.detail != null && bean.detail.dataList != null) {
				for (ServiceListBean.Business b : bean.detail.dataList) {
					businesses.add(b);
					mAdapter.getData().add(new CardriverAdapter.CardriverInfo(b.business_id, b.name, b.telephone, b.address, b.coupon_description, b.avg_price,
							b.s_photo_url, b.distance));
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
