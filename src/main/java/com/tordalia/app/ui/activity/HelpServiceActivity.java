/*
 * Shows a help page in a WebView: a bundled asset page when the requested_page_key extra is "1",
 * otherwise the page at MyApplication.help_service_url, with the same title in both cases.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseWebActivity;

public class HelpServiceActivity extends BaseWebActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_help_note);
		WebView wv =  initWebView(com.tordalia.oxygen.R.id.weblayout);
		// The null check comes first so a missing extra falls through to the help URL instead of
		// throwing.
		if(getIntent().getStringExtra("requested_page_key")!=null&&getIntent().getStringExtra("requested_page_key").equals("1")){
			wv.loadUrl("file:///android_asset/kuaiqian.html");
			setTitles(getString(com.tordalia.oxygen.R.string.service_tip));
		}else {
			wv.loadUrl(MyApplication.help_service_url);
			setTitles(getString(com.tordalia.oxygen.R.string.service_tip));
		}
		
	}
}
