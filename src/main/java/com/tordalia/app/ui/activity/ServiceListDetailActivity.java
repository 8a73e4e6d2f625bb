/*
 * Shows one merchant's details. onCreate takes the PoiData placed in MyApplication's transfer
 * store under "PoiData", posts a "cxzPoiDetail" request for its poiId and binds the views.
 * uiSuccess then stores the returned PoiDetailBean and fills the image, name, phone, address and
 * HTML description; only at that point does it attach the click handlers. The phone and map
 * handlers read the transferred poiData, while the picture handler reads the fetched bean.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PoiDetailBean;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 商家详情
 *
 */
public class ServiceListDetailActivity extends BaseActivtiy {

	private TextView shop_name;
	private TextView tv_mobile;
	private TextView shop_address;
	private ImageView shop_picture;
	private TextView shuoMing;
	private WebView wb_detial;
	private PoiDetailBean bean;
	/**
	 * Set from the transfer store in onCreate and dereferenced right away, so whoever starts this
	 * screen must first store a PoiData under "PoiData".
	 */
	PoiSearchDistanceBean.PoiData poiData;
	Intent intent;
	/**
	 * Shared by all instances. The default car image stands in while loading and for an empty URI,
	 * results are cached in memory and on disk, and a corner radius of 0 leaves the bitmap
	 * unrounded.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.hnlt_list_car_default_image).showImageForEmptyUri(R.drawable.hnlt_list_car_default_image).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_for_my_service_list_detail);
		this.setTitles(com.tordalia.oxygen.R.string.sda_title);
		poiData = (PoiSearchDistanceBean.PoiData) MyApplication.getFromTransfer("PoiData");
		cxzPoiDetail(poiData.poiId);
		// Runs after the request is posted; uiSuccess writes to the views this binds.
		initView();
	}

	private void initView() {
		shop_picture = (ImageView)findViewById(R.id.shop_picture);
		shop_name = (TextView)findViewById(R.id.shop_name);
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		shop_address = (TextView)findViewById(R.id.shop_address);
		wb_detial = (WebView)findViewById(R.id.wb_detial);
		shuoMing= (TextView)findViewById(R.id.shuoMing);
	}

	private void cxzPoiDetail(String poiId) {
		PackagePostData pagk = new PackagePostData();
		String param = pagk.cxzPoiDetail(poiId);
		showProgressHUD("", "cxzPoiDetail");
		netPost("cxzPoiDetail", param, PoiDetailBean.class);
	}

	/**
	 * Called only from uiSuccess, so the three views stay unclickable until the detail has loaded.
	 */
	private void setListenter() {
		tv_mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打电话
				AndroidUtils.startDial(ServiceListDetailActivity.this, poiData.telephone);
			}
		});
		shop_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//商家具体位置
				Intent intent = new Intent(ServiceListDetailActivity.this, SpecialMerchantMapActivity.class);
				// Coordinates are put as String extras, not as doubles.
				String lat = String.valueOf(poiData.latitude);
				String lng = String.valueOf(poiData.longitude);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("providerName",poiData.name);
				intent.putExtra("providerAddress",poiData.address);
				startActivity(intent);
			}
		});
		shop_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceListDetailActivity.this,ServiceListDetailPictureActivity.class);
				// Hands over bean.detail, the fetched record, under "poi". bean is set by the time
				// this runs because the listener is attached only inside uiSuccess.
				MyApplication.putToTransfer("poi", bean.detail);
				startActivity(intent);
			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Matches the tag passed to netPost in cxzPoiDetail, so responses with other tags are
		// ignored.
		if ("cxzPoiDetail".equals(msg.threadName)) {
			setListenter();
			bean = (PoiDetailBean) msg.responsebean;
			ImageLoader.getInstance().displayImage(bean.detail.poiImg, shop_picture, options);
			shop_name.setText(bean.detail.poiName);
			tv_mobile.setText(bean.detail.telephone);
			shop_address.setText(bean.detail.address);
			// loadDataWithBaseURL is given the utf-8 encoding so Chinese text in the HTML
			// displays correctly.
			wb_detial.loadDataWithBaseURL(null, getHtmlData(bean.detail.detail), "text/html", "utf-8", null);
		}
	}
	
	 //加上样式
	 private String getHtmlData(String bodyHTML) {  
	  // The viewport fixes the page to device width and turns off zooming; the img rule caps
	  // images at the screen width and keeps their aspect ratio.
	  String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
	 "user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
	 "</head>";  
	    // bodyHTML is inserted as is; a null body becomes the text "null" through string
	    // concatenation.
	    return "<html>" + head + "<body>" + bodyHTML + "</body></html>";  
	}  
}
