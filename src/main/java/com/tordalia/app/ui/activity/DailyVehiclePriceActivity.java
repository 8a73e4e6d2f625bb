/*
 * Shows the default car's daily price page in a WebView. The page address is the configured assess
 * base URL followed by "vehicleprice?id=" and the car's objId, and nothing is loaded when that URL
 * is empty or null.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.oxygen.util.Logs;

public class DailyVehiclePriceActivity extends BaseWebActivity{	
	private CarInfo curCarInfo;
	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_daily_price);
		setTitles(com.tordalia.oxygen.R.string.daily_vehicle_price);
		// Read once on create; building the URL dereferences it, so a default car must be set
		// whenever the base URL is configured.
		curCarInfo=MyApplication.getDefaultCar();
		webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
		if(!"".equals(MyApplication.getInitPref().vehiclePriceAssessHtmlUrl) && MyApplication.getInitPref().vehiclePriceAssessHtmlUrl!=null){
			webview.loadUrl(MyApplication.getInitPref().vehiclePriceAssessHtmlUrl+"vehicleprice"+"?id="+curCarInfo.objId);
			Logs.i(TAG, MyApplication.getInitPref().vehiclePriceAssessHtmlUrl+"vehicleprice"+"?id="+curCarInfo.objId);
		}
	}
}
