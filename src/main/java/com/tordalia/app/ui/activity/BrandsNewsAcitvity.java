/*
 * Reuses the marketing-activity list of ActivityInfoActivity for brand news: it first loads items
 * for all brands, and the search button opens a brand picker that reloads the list for the chosen
 * brand. Both loads use the default car's authId, falling back to the preference operatorDeptId
 * when there is no default car or authId is empty. getMenuGroupId is overridden to return "1".
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.ui.dialog.BrandlistDialog;

/**
 * 品牌新闻Activity
 */
public class BrandsNewsAcitvity extends ActivityInfoActivity {
  /**
   * Created on the first showSearch call and reused afterwards together with its listener.
   */
  BrandlistDialog mDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitles(R.string.brandsnews_title);
    search_title.setText(com.tordalia.oxygen.R.string.title_all);
    search_rigth_btn.setText(getString(R.string.change_brandsnews));

    String authId;
    if (MyApplication.getDefaultCar() != null) {
      authId = MyApplication.getDefaultCar().authId;
    } else {
      authId = MyApplication.getPref().operatorDeptId;
    }
    if ("".equals(authId)) {
      authId = MyApplication.getPref().operatorDeptId;
    }
    // The empty brand id goes with the all-brands title set above.
    getMarketingActivity(authId, "");
  }

  @Override
  public void showSearch() {
    if (null == mDialog) {
      mDialog = new BrandlistDialog(BrandsNewsAcitvity.this);
      mDialog.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {

        @Override
        public void onItemClick(BrandBean.BrandInfo brandId) {
          // The current items are cleared before the brand-specific request; the auth id is
          // resolved at click time, so a default car changed since onCreate is picked up.
          clear();
          String authId;
          if (MyApplication.getDefaultCar() != null) {
            authId = MyApplication.getDefaultCar().authId;
          } else {
            authId = MyApplication.getPref().operatorDeptId;
          }
          if ("".equals(authId)) {
            authId = MyApplication.getPref().operatorDeptId;
          }
          getMarketingActivity(authId, brandId.id);
          search_title.setText(brandId.name);
        }
      });
    }
    mDialog.show();
  }

  @Override
  public String getMenuGroupId() {
    return "1";
  }

}
