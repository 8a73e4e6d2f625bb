/*
 * Loads, in a WebView, the URL from the launching intent's "contents" extra, and leaves the view
 * blank when that extra is missing or empty.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;

public class CodeWebActivity extends BaseWebActivity {

	String url;

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_code_web);
		if (this.getIntent() != null) {
			url = this.getIntent().getStringExtra("contents");
		}
		webview = initWebView(com.tordalia.oxygen.R.id.weblayout);

		if (!AndroidUtils.isStringEmpty(url)) {
			webview.loadUrl(url);
		}

	}


}
