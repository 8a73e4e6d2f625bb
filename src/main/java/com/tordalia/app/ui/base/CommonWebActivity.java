package com.tordalia.app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;

/**
 * Shows the page given in the "url" extra under the title given in the "title" extra.
 */
public class CommonWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		Intent intent = getIntent();
		setTitles(intent.getStringExtra("title"));
		// The container id comes from the com.tordalia.oxygen resources, not this app's R.
		WebView webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
		// The url extra is loaded exactly as given.
		webview.loadUrl(intent.getStringExtra("url"));
	}
}
