/*
 * Lists the stores for a product, grouped by city in a sticky-header list, and opens
 * OrderCarDriveActivity for the tapped store with the product id from the launching intent.
 * onCreate binds the list and requests the city store data once. uiSuccess flattens each city's
 * stores into StoreInfo rows appended to the adapter, and the error text view is shown when there
 * are no cities or the request fails.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.StoreListAdapter;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class BrandStoreListActivity extends BaseActivtiy {

  private StickyListHeadersListView mListview;
  TextView vTxt_error;
  private StoreListAdapter mAdapter;
  /**
   * Both come from the launching intent; productId is sent with the store query and forwarded on
   * item click.
   */
  String brandId,productId;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.storelist);
    setTitles(com.tordalia.oxygen.R.string.select4s);
    mActionBar.hideCar();
    brandId=getIntent().getStringExtra("brandId");
    productId=getIntent().getStringExtra("productId");
    mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
    mAdapter=new StoreListAdapter(this);
    mListview.setAdapter(mAdapter);
    vTxt_error=(TextView) findView(R.id.txt_error);
    
    mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(BrandStoreListActivity.this, OrderCarDriveActivity.class);
        // position indexes the flat row list that uiSuccess fills, one row per store.
        StoreInfo info =mAdapter.getItem(position);
        intent.putExtra("info",info);
        intent.putExtra("productId", productId);
        startActivity(intent);
      }
    });
    
    getList();
    mAdapter.notifyDataSetChanged();
  }
  
  /**
   * The operator id is the default car's vspId, falling back to the preference operatorCorpId when
   * there is no default car or vspId is the empty string.
   */
  private void getList() {
    String operatorCorpId;
    if (null == MyApplication.getDefaultCar()) {
      operatorCorpId = MyApplication.getPref().operatorCorpId;
    } else {
      operatorCorpId = MyApplication.getDefaultCar().vspId;
    }
    if ("".equals(operatorCorpId)) {
      operatorCorpId = MyApplication.getPref().operatorCorpId;
    }
    // 获取城市所有店铺信息
    showProgressHUD(null,"getCityStore");
    netPost("getCityStore", PackagePostData.getCityStore(operatorCorpId, MyApplication.getPref().cityId,productId), GetCityStoreListBean.class);
  }

  @Override
  public void uiSuccess(final OFNetMessage msg) {
    // Each Store becomes a StoreInfo that also carries its city's id and name; rows are appended
    // to the adapter's data, so a second successful reply adds to the existing rows.
    GetCityStoreListBean beans = (GetCityStoreListBean) msg.responsebean;
    ArrayList<GetCityStoreListBean.City> cityList=beans.detail.cityList;
    for (int i = 0; i < cityList.size(); i++) {
      GetCityStoreListBean.City ctemp = cityList.get(i);
      String cityId = ctemp.cityId;
      String cityName=ctemp.cityName;
      ArrayList<GetCityStoreListBean.Store>  storeList=ctemp.storeList;
      for (int j = 0; j < storeList.size(); j++) {
        GetCityStoreListBean.Store temp=storeList.get(j);
        StoreInfo info=new StoreInfo();
        info.cityId=cityId;
        info.cityName=cityName;
        
        info.storeId=temp.storeId;
        info.storeName=temp.storeName;
        info.salePhone=temp.salePhone;
        info.servicePhone=temp.servicePhone;
        info.rescuePhone=temp.rescuePhone;
        
        mAdapter.getData().add(info);
        
      }
    }
    // count is the number of cities, not stores: a reply with cities but no stores hides the error
    // view and leaves the list empty.
    int count=cityList.size();
    if (count<=0) {
      showErrorView(getString(com.tordalia.oxygen.R.string.no_data_error));
    }else {
      vTxt_error.setVisibility(View.GONE);
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void uiError(OFNetMessage msg) {
    // Server-side errors show their result note, while transport failures in uiFailure show the
    // error text instead.
    showErrorView(msg.responsebean.resultNote);
  }

  @Override
  public void uiFailure(OFNetMessage msg) {
    showErrorView(msg.errors);
  }
  
  /**
   * Only the error text is changed; any rows already in the list stay visible.
   */
  private void showErrorView(String error){
    vTxt_error.setVisibility(View.VISIBLE);
    vTxt_error.setText(error);
  }
}
