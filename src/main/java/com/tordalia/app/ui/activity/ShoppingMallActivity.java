/*
 * A hub screen that opens four sub-screens from button handlers. On start it posts
 * departmentDetail, and uiSuccess stores the returned parentId both here and in
 * MyApplication.mParentId. The special-merchants and quick-service screens receive that parentId
 * as an extra.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SosPositionBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

public class ShoppingMallActivity extends BaseActivtiy {
    /**
     * Stays "" until the departmentDetail response arrives, so a tap before then passes an empty
     * parentId.
     */
    String parentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_mall);
        setTitles(getString(com.tordalia.oxygen.R.string.main_4s));
        getDepartmentDetail();
    }

    public void onSpecialMerchants(View view) {
        Intent intent = new Intent(ShoppingMallActivity.this, SpecialMerchantsActivity.class);
        intent.putExtra("parentId", parentId);
        startActivity(intent);
    }

    public void onQuickService(View view) {
        // With no default car, only a toast appears and no screen is started.
        if (MyApplication.getDefaultCar() == null) {
            Toast.makeText(this, "您还不是人保会员，请与当地人保客服联系。", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(ShoppingMallActivity.this, QrCodeDetailActivity.class);
            intent.putExtra("parentId", parentId);
            startActivity(intent);
        }

    }

    public void onGoldMall(View view) {
        Intent intent = new Intent(ShoppingMallActivity.this, GoldMallActivity.class);
        startActivity(intent);
    }

    public void onVipActive(View view) {
        Intent intent = new Intent(ShoppingMallActivity.this, VipActiveListActivity.class);
        startActivity(intent);
    }

    private void getDepartmentDetail() {
        String bodyString = PackagePostData.departmentDetail();
        showProgressHUD("departmentDetail");
        netPost("departmentDetail", bodyString, SosPositionBean.class);

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Matches the name given to netPost in getDepartmentDetail; responses under any other name
        // are ignored.
        if ("departmentDetail".equals(msg.threadName)) {
            SosPositionBean bean = (SosPositionBean) msg.responsebean;
            parentId = bean.detail.parentId;
            // Also kept application-wide, so other screens can read it without repeating the
            // request.
            MyApplication.mParentId = bean.detail.parentId;
        }
    }

}
