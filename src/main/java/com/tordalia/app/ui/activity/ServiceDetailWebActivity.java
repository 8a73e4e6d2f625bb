/*
 * Displays a web page in the WebView set up by BaseWebActivity, taking the address from the "url"
 * intent extra or else from the business object placed in MyApplication's transfer store under
 * "Business".
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ServiceListBean;
import com.tordalia.app.ui.base.BaseWebActivity;

public class ServiceDetailWebActivity extends BaseWebActivity {
    WebView webView;
    Intent intent;
    ServiceListBean.Business business;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_detail_web_activity);
        setTitles(com.tordalia.oxygen.R.string.sda_title);
        webView = initWebView(com.tordalia.oxygen.R.id.weblayout);
        // When neither the extra nor this object is present, onCreate loads no page.
        business = (ServiceListBean.Business) MyApplication.getFromTransfer("Business");
        url = getIntent().getStringExtra("url");
        // The intent url is loaded when present; otherwise the business url is loaded if a
        // business exists.
        if (url == null && business != null) {
            webView.loadUrl(business.business_url);
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
