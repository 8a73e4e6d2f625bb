/*
 * Shows one car series passed in by the launching screen. A header shows its picture, name,
 * displacement, level and gallery count, and below it a sticky-header list shows the series'
 * styles fetched from the server. onCreate reads the "series" and "brandId" extras, wires the
 * views and click handlers, then calls getStyleList, which posts a request tagged
 * "vehicleStyleInfoV1". uiSuccess routes that tag's response to parseStyleList, which fills the
 * adapter. Taps open the brand store list, the image pager or a style's detail screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleStylesAdapter;
import com.tordalia.app.bean.VehicleStyleInfoBean;
import com.tordalia.app.info.Car;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleStyleListActivity extends BaseActivtiy {

	
	ImageView mHeaderImage;
	TextView mHeaderNameText;
	TextView mHeaderDisplacementText;
	TextView mHeadLevelText;
	StickyListHeadersListView mStyleList;
	VehicleStylesAdapter mAdapter;
	TextView mHeadCountText;
	
	/**
	 * Set once in onCreate from the intent extra and read by the title, header, request and every
	 * click handler, so the launching screen must supply it.
	 */
	Series series;
	String brandId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleview);
		series=getIntent().getParcelableExtra("series");
		brandId=getIntent().getStringExtra("brandId");
		
		setTitles(series.name);
		
		mActionBar.hideCar();
		// The right button passes both the brand id from the intent and the series id to the store
		// list.
		setRightBtn(R.string.ordercardrive, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(VehicleStyleListActivity.this, BrandStoreListActivity.class);
				it.putExtra("brandId", brandId);
				it.putExtra("productId", series.iD);
				startActivity(it);
				
			}
		});
		
		mHeaderImage=(ImageView) findViewById(R.id.styleheadview);
		mHeaderNameText=(TextView) findViewById(R.id.txt_seriesname);
		mHeaderDisplacementText=(TextView) findViewById(R.id.txt_headdisplacement);
		mHeadLevelText=(TextView) findViewById(R.id.txt_headlevel);
		mHeadCountText=(TextView) findViewById(R.id.imagecounttxt);
		
		mStyleList=(StickyListHeadersListView) findViewById(R.id.vehiclestylelist);
		mAdapter=new VehicleStylesAdapter(this);
		mStyleList.setAdapter(mAdapter);
		
		mHeadCountText.setText(series.galleryImageCount);
		mHeaderNameText.setText(series.name);
		mHeaderDisplacementText.setText(series.displacement);
		mHeadLevelText.setText(series.level);
		
		View view=findViewById(R.id.imagelayout);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VehicleStyleListActivity.this, VehicleStyleImagePagerActivity.class);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});
		
		mStyleList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's rows are the Car objects built in parseStyleList, so the item can
				// go straight into the intent as an extra.
				Car car=mAdapter.getItem(position);
				Intent it=new Intent(VehicleStyleListActivity.this, VehicleStyleDetailActivity.class);
				it.putExtra("car", car);
				startActivity(it);
			}
		});
		
       // Replaces each "{0}" placeholder in the series image URL with "3" before loading the
       // header picture.
       String imageurl=series.imageUrl.replace("{0}", "3");
		
		ImageLoader.getInstance().displayImage(imageurl, mHeaderImage,MyApplication.options);
		getStyleList();
	}
	
	/**
	 * Builds the request from the series id plus a vsp id and an auth id. Each id comes from the
	 * default car when one exists. It falls back to the operator value in the preferences when
	 * there is no default car or when the car's value is the empty string. The tag given to
	 * showProgressHUD and netPost is the one uiSuccess later matches.
	 */
	private void getStyleList(){
		showProgressHUD("", "vehicleStyleInfoV1");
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
		String data=PackagePostData.cmsGetStyleOfSeries(series.iD,vspId,authId);
		netPost("vehicleStyleInfoV1", data, VehicleStyleInfoBean.class);
		
	}
	
	/**
	 * Copies each returned style into a new Car with its year, id, name and two prices. Each Car
	 * is appended to the adapter's existing data, and the list is refreshed once after the loop.
	 */
	private void parseStyleList(OFBaseBean bean){
		VehicleStyleInfoBean sbean=(VehicleStyleInfoBean) bean;
		ArrayList<VehicleStyleInfoBean.Style> stylelist=sbean.detail.dataList;
		for (int i = 0; i < stylelist.size(); i++) {
			VehicleStyleInfoBean.Style temp=stylelist.get(i);
			Car car=new Car();
			car.year=temp.styleYear;
			car.iD=temp.styleId;
			car.name=temp.styleName;
			car.reCommondPrice=temp.recommondPrice;
			car.merchantPrice=temp.merchantPrice;
			
			mAdapter.getData().add(car);
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only responses posted under "vehicleStyleInfoV1" are parsed here; other tags go only to
		// the base class handler.
		if ("vehicleStyleInfoV1".equals(msg.threadName)) {
			parseStyleList(msg.responsebean);
		}
	}

}
