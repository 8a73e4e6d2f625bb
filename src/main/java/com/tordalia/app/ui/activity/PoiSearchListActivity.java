/*
 * Paged list of points of interest near a position and of a service type, both taken from the
 * launching Intent. Each page comes from one POISearchDistance request; uiSuccess replaces the
 * adapter's rows with that page, sets the previous and next buttons and the page label from the
 * returned pageNo and pages, and keeps that page's POIArray. The previous and next buttons request
 * mPoiPageNo minus or plus one, a tapped row opens the shop detail screen, and the map button
 * closes this screen and opens the map with the kept array passed through MyApplication.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CopyPoiSearchAdapter;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.List;

public class PoiSearchListActivity extends BaseActivtiy implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView poiList;
	private CopyPoiSearchAdapter adapter;
	private String longitudeString, latitudeString;
	private Button beforebtn;
	private Button afterbtn;
	private TextView pageinfo;
	/**
	 * Zero-based page number from the last reply; the previous and next buttons count from it.
	 */
	private int mPoiPageNo;
	private String type;
	PoiSearchDistanceBean bean;
	/**
	 * Holds only the last page fetched, and that is all the map view receives.
	 */
	List<PoiSearchDistanceBean.PoiData> poiArray;
	
	String selectTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchlist);
		beforebtn = (Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn = (Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo = (TextView) findViewById(R.id.pageinfo);
		
		poiList = (ListView) findViewById(R.id.poi_list);
		longitudeString = getIntent().getStringExtra("longitudeString");
		latitudeString = getIntent().getStringExtra("latitudeString");
		type = getIntent().getStringExtra("serviceType");
		selectTypeName=getIntent().getStringExtra("selectTypeName");
		setTitles(selectTypeName);
		
		poiList.setOnItemClickListener(this);

		adapter =new CopyPoiSearchAdapter(this);
		poiList.setAdapter(adapter);
		// The first request asks for page 0.
		getPoiSearchList(0);
		setRightBtn(com.tordalia.oxygen.R.string.map, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入地图模式
				finish();
				Intent intent = new Intent(PoiSearchListActivity.this,PoiSearchMapActivity.class);
				intent.putExtra("isFromCar", false);
				intent.putExtra("selectTypeName", selectTypeName);
				// The array goes through the application's transfer store, not as an Intent extra.
				MyApplication.putToTransfer("poiArray", poiArray);
				startActivity(intent);
			}
		});
		
	}

	private void getPoiSearchList(int pageno) {
		// The progress HUD uses the same tag as the request's thread name.
		showProgressHUD("", "POISearchDistance");
		netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, type, pageno), PoiSearchDistanceBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		Log.e("uiSuccess", "uiSuccess");
		PoiSearchDistanceBean bean = (PoiSearchDistanceBean) msg.responsebean;
		// Rows are replaced on every reply, so only one page shows at a time.
		adapter.getData().clear();
		int mPoiSearchTotal = bean.pages;
		mPoiPageNo = bean.pageNo;
		this.poiArray=bean.detail.POIArray;
		// A total of 0 hides both buttons and shows the no-data text.
		if (mPoiSearchTotal == 0 ) {
			beforebtn.setVisibility(View.INVISIBLE);
			afterbtn.setVisibility(View.INVISIBLE);
			pageinfo.setText(com.tordalia.oxygen.R.string.no_data);
		}else{
			if (mPoiPageNo == 0) {
				beforebtn.setVisibility(View.INVISIBLE);
			} else {
				beforebtn.setVisibility(View.VISIBLE);
			}
			// With 3 pages, pageNo 2 is the last, so the next button is hidden.
			if (mPoiPageNo == mPoiSearchTotal - 1) {
				afterbtn.setVisibility(View.INVISIBLE);
			} else {
				afterbtn.setVisibility(View.VISIBLE);
			}
			// The label shows a one-based page number: pageNo 1 of 3 pages reads as 2 of 3.
			String s = String.format(getString(com.tordalia.oxygen.R.string.poifootpageinfo), mPoiPageNo+1, mPoiSearchTotal);
			pageinfo.setText(s);
			for (PoiSearchDistanceBean.PoiData item : bean.detail.POIArray) {
				adapter.getData().add(item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's PoiData comes from the adapter, and its logo, id and isVendor are passed to
		// the detail screen.
		PoiSearchDistanceBean.PoiData poi = (PoiSearchDistanceBean.PoiData) (parent.getAdapter().getItem(position));
		Intent intent = new Intent(PoiSearchListActivity.this,ShopDetialActivity.class);
		intent.putExtra("iconUrl", poi.logoPic);
		intent.putExtra("poiId", poi.poiId);
		intent.putExtra("isVendor", poi.isVendor);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		if (v == beforebtn) {
			// The previous button is hidden on page 0, so this is not asked for page -1 from a
			// visible button.
			getPoiSearchList(mPoiPageNo-1);
		} else if (v == afterbtn) {
			getPoiSearchList(mPoiPageNo+1);
		}
	}
}
