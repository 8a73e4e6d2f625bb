/*
 * Shows the details of one point of interest fetched from the server, and can pass them on to a
 * map screen. onCreate reads isVendor, iconUrl and poiId from the launching intent, binds the
 * views and posts the cxzPoiDetail request. The response arrives in uiSuccess, which fills the
 * views, loads the image and keeps the parsed bean. onClickAdd forwards the bean's fields, plus
 * isVendor, to PoiSearchResultMapActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.PoiDetailBean;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ShopDetialActivity extends BaseActivtiy {
    TextView name, addText, serviceTime, detial, shuoMing, phoneText;
    int isVendor;// 判断是否是特约商户
    String iconUrl;// logo的url地址
    /**
     * Shared by every instance: it shows the default image while loading or for an empty URI, and
     * caches in memory and on disk; RoundedBitmapDisplayer(0) rounds with zero radius, so corners
     * stay square.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory()
            .cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    ImageView icon;
    PoiDetailBean bean;
    PoiSearchDistanceBean.PoiData poiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detial);
        setTitles(com.tordalia.oxygen.R.string.sda_title);
        // Defaults to 0 when the extra is absent; only the value 1 hides shuoMing below.
        isVendor = getIntent().getIntExtra("isVendor", 0);
        iconUrl = getIntent().getStringExtra("iconUrl");
        // Must run before the isVendor check, because shuoMing stays null until init binds it.
        init();
        if (isVendor == 1) {
            shuoMing.setVisibility(View.GONE);
        }
        cxzPoiDetail(getIntent().getStringExtra("poiId"), isVendor + "");
    }

    public void init() {
        icon = (ImageView) findView(com.tordalia.roadlens.R.id.icon);
        name = (TextView) findView(R.id.name);
        addText = (TextView) findView(R.id.addText);
        serviceTime = (TextView) findView(R.id.serviceTime);
        detial = (TextView) findView(R.id.detial);
        shuoMing = (TextView) findView(R.id.shuoMing);
        phoneText = (TextView) findView(R.id.phoneText);
    }

    /**
     * Only poiId goes into the request body; "cxzPoiDetail" names both the progress HUD and the
     * post.
     */
    public void cxzPoiDetail(String poiId, String isVendor) {
        showProgressHUD("", "cxzPoiDetail");
        String bodyString = PackagePostData.cxzPoiDetail(poiId);
        netPost("cxzPoiDetail", bodyString, PoiDetailBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // No threadName check: the cast assumes the message carries a PoiDetailBean, and
        // cxzPoiDetail is the only post this activity makes.
        bean = (PoiDetailBean) msg.responsebean;
        name.setText(bean.detail.poiName);
        addText.setText(bean.detail.address);
        // Start and end are joined with a dash, e.g. "08:00" and "18:00" give "08:00-18:00".
        serviceTime.setText(bean.detail.serviceTimeStart + "-" + bean.detail.serviceTimeEnd);
        detial.setText(bean.detail.detail);
        phoneText.setText(bean.detail.telephone);

        // Uses the iconUrl passed in the intent only when poiImg is exactly ""; equals is called
        // on poiImg, so poiImg must be non-null.
        ImageLoader.getInstance().displayImage(bean.detail.poiImg.equals("") ? iconUrl : bean.detail.poiImg, icon, options);// 服务地图详情logo
    }

    // 添加按钮点击事件
    public void onClickAdd(View v) {
        // Reads bean, which is set only in uiSuccess, so a tap before the response arrives
        // does nothing.
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(ShopDetialActivity.this, PoiSearchResultMapActivity.class);
        // The icon passed on below is detail.logo, not poiImg and not the incoming iconUrl.
        intent.putExtra("poi_id", bean.detail.poiId);// 唯一标识
        intent.putExtra("poi_name", bean.detail.poiName);// 商铺名称
        intent.putExtra("poi_address", bean.detail.address);// 商铺地址
        intent.putExtra("poi_tele", bean.detail.telephone);
        intent.putExtra("poi_type", bean.detail.categoryId);
        intent.putExtra("poi_desc", bean.detail.detail);
        intent.putExtra("longitudeString", bean.detail.longitude);// 经纬度
        intent.putExtra("latitudeString", bean.detail.latitude);
        intent.putExtra("isVendor", isVendor);
        intent.putExtra("iconUrl", bean.detail.logo);
        startActivity(intent);
    }

}
