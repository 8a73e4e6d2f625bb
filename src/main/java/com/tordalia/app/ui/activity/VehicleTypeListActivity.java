/*
 * Lets the user pick a car brand and then one of its series. onCreate shows the actions pane
 * holding the indexed brand list and requests brands under the "getBrandInfoV2" tag. Tapping a
 * brand stores its id in curBrandId and requests that brand's series under "vehicleProductInfoV2".
 * uiSuccess hides the matching footer and routes each response by tag to its parser, and the
 * series parser switches the pane to the content side. Tapping a series opens
 * VehicleStyleListActivity with that series and curBrandId.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleBrandAdapter;
import com.tordalia.app.adapter.VehicleSeriesAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.BrandBean.BrandInfo;
import com.tordalia.app.bean.CmsGetSeriesOfBrandBean;
import com.tordalia.app.bean.CmsGetSeriesOfBrandBean.SeriesInfo;
import com.tordalia.app.info.Brand;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.actioncontent.ActionsContentView;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class VehicleTypeListActivity extends BaseActivtiy {

	private ActionsContentView viewActionsContentView;
	private IndexerHeadersListView mIndexerList;
	private View indexerFootView;
	private VehicleBrandAdapter mBrandAdapter;

	private StickyListHeadersListView mSeriesList;
	private View seriesFootView;
	private VehicleSeriesAdapter mSeriesAdapter;
	
	/**
	 * Set on each brand tap and read when a series is tapped, so the brand id sent along is the
	 * one from the most recent brand tap.
	 */
	String curBrandId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypeview);
		setTitles(R.string.salemodels_4s);
		mActionBar.hideCar();
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
		// Starts on the actions side with the brand list; parseProductList switches to the content
		// side once series arrive.
		viewActionsContentView.showActions();

		mIndexerList = (IndexerHeadersListView) findViewById(R.id.indexertypelist);
		indexerFootView = findViewById(R.id.indexerfootview);
		// Each footer view is shown while its list's request is in flight and hidden again in
		// uiSuccess.
		indexerFootView.setVisibility(View.GONE);
		
		mBrandAdapter = new VehicleBrandAdapter(this);
		mIndexerList.setAdapter(mBrandAdapter);
		mIndexerList.setFastScrollEnabled(true);
		mIndexerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brand brand=mBrandAdapter.getItem(position);
				curBrandId=brand.iD;
				getProductList(brand.iD);
				
			}
		});
		getBrandList();
		
		mSeriesList = (StickyListHeadersListView) findViewById(R.id.vehicleserieslist);
		seriesFootView = findViewById(R.id.seriesfootview);
		seriesFootView.setVisibility(View.GONE);
		
		mSeriesAdapter = new VehicleSeriesAdapter(this);
		mSeriesList.setAdapter(mSeriesAdapter);
		mSeriesList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Series series=mSeriesAdapter.getItem(position);
				
				Intent it=new Intent(VehicleTypeListActivity.this, VehicleStyleListActivity.class);
				it.putExtra("series", series);
				it.putExtra("brandId", curBrandId);
				startActivity(it);
			}
		});
		
	}

	/**
	 * The vsp id and auth id each come from the default car when there is one. Each falls back to
	 * the operator value in the preferences when there is no car or the car's value is the empty
	 * string. getProductList repeats the same selection.
	 */
	private void getBrandList() {
		indexerFootView.setVisibility(View.VISIBLE);
		String vspId;
		if (MyApplication.getDefaultCar()==null) {
			vspId=MyApplication.getPref().operatorCorpId;
		}else{
			vspId=MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(vspId)) {
			vspId=MyApplication.getPref().operatorCorpId;
		}
		String authId;
		if (MyApplication.getDefaultCar()!=null) {
			authId=MyApplication.getDefaultCar().authId;
		}else {
			authId=MyApplication.getPref().operatorDeptId;
		}
		if("".equals(authId)){
			authId=MyApplication.getPref().operatorDeptId;
		}
		String data = PackagePostData.cmsGetBrandInfo(vspId,authId);
		netPost("getBrandInfoV2", data, BrandBean.class);
	}

	/**
	 * Replaces the whole brand list with the response. Each logo path is prefixed with the vehicle
	 * picture URL from the init preferences. A sort tag that is blank after trimming, or is "0",
	 * becomes "#" so those brands still get an index letter.
	 */
	private void parseBrandList(OFBaseBean bean) {
		BrandBean sbean = (BrandBean) bean;
		ArrayList<BrandInfo> brandlist = (ArrayList<BrandInfo>) sbean.detail.dataList;
		mBrandAdapter.getData().clear();
		for (int i = 0; i < brandlist.size(); i++) {
			BrandInfo temp = brandlist.get(i);
			Brand brand = new Brand();
			brand.iD = temp.id;
			brand.name = temp.name;
			brand.image = MyApplication.getInitPref().vehicle_picUrl+ temp.logopath;//地址拼接；
			brand.firstLetter = temp.sortTag;
			if ("".equals(brand.firstLetter.trim()) || "0".equals(brand.firstLetter.trim())) {
				brand.firstLetter = "#";
			}
			mBrandAdapter.getData().add(brand);
		}
		mBrandAdapter.notifyDataSetChanged();
	}

	private void getProductList(String brandId) {
		seriesFootView.setVisibility(View.VISIBLE);
		
		String vspId;
		if (MyApplication.getDefaultCar()==null) {
			vspId=MyApplication.getPref().operatorCorpId;
		}else{
			vspId=MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(vspId)) {
			vspId=MyApplication.getPref().operatorCorpId;
		}
		String authId;
		if (MyApplication.getDefaultCar()!=null) {
			authId=MyApplication.getDefaultCar().authId;
		}else {
			authId=MyApplication.getPref().operatorDeptId;
		}
		if("".equals(authId)){
			authId=MyApplication.getPref().operatorDeptId;
		}
		
		netPost("vehicleProductInfoV2", PackagePostData.cmsGetSeriesOfBrand(brandId, vspId,authId),
				CmsGetSeriesOfBrandBean.class);
	}

	/**
	 * Rebuilds the series list and gives each series a parent id used for grouping. The id starts
	 * at 1 and rises by one whenever a non-empty parent name differs from the last one seen; empty
	 * names keep the current id. For parent names A, A, B, "", B the ids are 2, 2, 3, 3, 3. A name
	 * that returns later, as in A, B, A, gets a new id: 2, 3, 4.
	 */
	private void parseProductList(OFBaseBean bean) {
		CmsGetSeriesOfBrandBean beans = (CmsGetSeriesOfBrandBean) bean;
		ArrayList<SeriesInfo> productList = beans.detail.dataList;

		mSeriesAdapter.getData().clear();
		String curparentName="";
		long parentId=1;
		for (int i = 0; i < productList.size(); i++) {
			SeriesInfo temp = productList.get(i);
			Series series = new Series();
			series.iD = temp.id;
			series.name = temp.name;
			series.parentName=temp.parentName;
			series.priceRange = temp.priceRange;
			series.imageUrl = temp.imageUrl;
			series.galleryImageCount=temp.galleryCount;
			series.level=temp.level;
			series.displacement=temp.displacementList;
			if (!TextUtils.isEmpty(series.parentName)&&!series.parentName.equals(curparentName)) {
				curparentName=series.parentName;
				parentId++;
			}
			series.setParentid(parentId);
			mSeriesAdapter.getData().add(series);
		}

		mSeriesAdapter.notifyDataSetChanged();
		// Scrolls back to the first row so a newly chosen brand's series start at the top; this is
		// skipped when the list is empty.
		if (mSeriesAdapter.getCount()>0) {
			mSeriesList.setSelection(0);
		}
		viewActionsContentView.showContent();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// These tags match the names passed to netPost in getBrandList and getProductList.
		if (msg.threadName.equals("getBrandInfoV2")) {
			indexerFootView.setVisibility(View.GONE);
			parseBrandList(msg.responsebean);
		} else if (msg.threadName.equals("vehicleProductInfoV2")) {
			seriesFootView.setVisibility(View.GONE);
			parseProductList(msg.responsebean);
		}
	}
}
