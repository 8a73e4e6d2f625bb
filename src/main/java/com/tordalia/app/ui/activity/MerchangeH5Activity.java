/*
 * Shows a merchant information web page from the "url" intent extra and exposes this activity to
 * page script as dimCode, so the page can call gotoServicePage to open MyBookingActivity and close
 * this screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseWebActivity;

public class MerchangeH5Activity extends BaseWebActivity{
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_daily_price);
		setTitles("商户信息");
		webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
		webview.addJavascriptInterface(this, "dimCode");
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
	
	@JavascriptInterface
	public void gotoServicePage() {
		Intent intent = new Intent(this,MyBookingActivity.class);
		startActivity(intent);
		finish();
	}

	
}
