/*
 * Shows a web page in a titled screen, taking the title, the URL and an optional right menu from
 * the launching intent's extras "title", "url" and "rightFlag".
 */
package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;

public class InsureWebActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		Intent intent = getIntent();
		String rightFlag = intent.getStringExtra("rightFlag");
		// The right menu appears only when AndroidUtils.isStringEmpty reports the flag as not
		// empty; a missing extra leaves it off.
		if (!AndroidUtils.isStringEmpty(rightFlag)) {
			setRightMenu();
		}
		String title = intent.getStringExtra("title");
		setTitles(title);
		WebView webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
		String url = intent.getStringExtra("url");
		webview.loadUrl(url);
	}

}
