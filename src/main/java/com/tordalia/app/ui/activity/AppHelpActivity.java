/*
 * Shows a help page in a WebView. An extra of "0" under REQUESTED_PAGE_KEY loads a remote FAQ; any
 * other value, or no extra, loads addVehicleDescription.html from the app assets.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class AppHelpActivity extends BaseActivtiy {

	public static final String ADDVEHICLEDESCRIPTION_PAGE = "addVehicleDescription.html";
	public static final String HELP_PAGE = "help.html";

	public static final String REQUESTED_PAGE_KEY = "requested_page_key";
	private static final String BASE_URL = "file:///android_asset/";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		setTitles(com.tordalia.oxygen.R.string.help);
		mActionBar.hideCar();

		webView = (WebView) findViewById(R.id.help_contents);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true); 
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
		Intent intent = getIntent();
		String page = intent.getStringExtra(REQUESTED_PAGE_KEY);
		// Calling equals on the constant also handles a missing extra (null), which goes to the
		// asset page.
		if("0".equals(page)){
			webView.loadUrl("http://www.vendor.example/faq.html");
		}else{
			webView.loadUrl(BASE_URL + ADDVEHICLEDESCRIPTION_PAGE);			
		}
	}

}
