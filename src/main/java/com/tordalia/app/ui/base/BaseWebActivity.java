package com.tordalia.app.ui.base;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base for screens that show a web page under the action bar. The layout holds an empty container
 * (R.id.weblayout) that initWebView fills with the WebView.
 */
public class BaseWebActivity extends BaseActivtiy {

	/**
	 * Call after setContentView. Adds a WebView filling the container with the given id and returns
	 * it; scripts are on and links open in the same view.
	 */
	public WebView initWebView(int containerId) {
		// The container must exist in the current layout, so call this after setContentView. An
		// unknown id leaves container null.
		ViewGroup container = (ViewGroup) findViewById(containerId);
		WebView webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// DOM storage lets pages use localStorage. Wide viewport with overview mode fits the page
		// width to the screen.
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// A WebViewClient keeps followed links in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return webView;
	}
}
