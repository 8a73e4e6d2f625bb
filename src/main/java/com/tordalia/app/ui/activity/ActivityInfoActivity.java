/*
 * Pages in a list of items for the menu group that the subclass returns from getMenuGroupId,
 * appends each page to the adapter, and opens a detail screen when a row is tapped. onCreate sets
 * up the list and footer and requests the department scope, whose reply decides whether the search
 * bar is shown. The callbacks share the paging state: each list reply overwrites currentPage and
 * pages, getNext blocks a second request until uiFinish sees the list thread end, and uiError or
 * uiFailure step currentPage back. Replies are routed by the thread name passed to netPost.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ActivityInfoListItemAdapter;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.bean.CmsDeptScopeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class ActivityInfoActivity extends MenuPathActivity {
    private View searchbarview;
    
    private int currentPage = 0;
    private ListView activityInfoListView;

    private MyFootView footview;

    private ActivityInfoListItemAdapter activityInfoListItemAdapter;
    private final int rows = 10;

    /**
     * Stays false while a list request is pending, so the many onScroll calls during one fling
     * send only one request.
     */
    private boolean getNext = true;

    /**
     * Page count from the last list reply. While it is 0, the scroll test currentPage < pages - 1
     * reads 0 < -1, so scrolling fetches nothing until a direct getMarketingActivity call has
     * loaded a first page.
     */
    private int pages = 0;

    private String menuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo);
        initArcMenu();
        menuId = getMenuGroupId();
        searchbarview=findViewById(R.id.searchbarview);
        
        activityInfoListView = (ListView) findViewById(R.id.listview);
        activityInfoListItemAdapter = new ActivityInfoListItemAdapter(this);
        footview = new MyFootView(this);
        activityInfoListView.addFooterView(footview, null, false);
        activityInfoListView.setAdapter(activityInfoListItemAdapter);
        footview.showGetingProgress();
        getCmsDeptScope();
        
        activityInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                ActivityInfoBean.BrandsNews brandsNews = (ActivityInfoBean.BrandsNews) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(ActivityInfoActivity.this, ActivityInfoDetailsActivity.class);
                intent.putExtra("newsId", brandsNews.infoId);
                intent.putExtra("menuId", menuId);
                startActivity(intent);
            }
        });
        activityInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer counts in totalItemCount, so this fires when the footer comes into
                // view. Example: with pages = 3 and currentPage = 0, scrolling loads page 1 and
                // then page 2; at currentPage = 2 the test 2 < 2 fails and loading stops.
                if ((totalItemCount == (firstVisibleItem + visibleItemCount)) && getNext && (currentPage < (pages - 1))) {
                    getNext = false;
                    currentPage++;
                    // The store id is the default car's authId, or empty when there is no default
                    // car; the brand is always sent empty from here.
                    String storeId="";
                    if (MyApplication.getDefaultCar()==null) {
                        storeId="";
                    }else{
                        storeId=MyApplication.getDefaultCar().authId;  
                    }
                    getMarketingActivity(storeId,"");
                }
            }
        });
    }

    public abstract String getMenuGroupId();

    /**
     * Removes and re-adds the footer before rebinding the adapter, so the footer stays attached
     * exactly once. The old rows are not dropped here; the next getMarketingActivity call sees
     * currentPage 0 and clears them.
     */
    public void clear() {
        activityInfoListView.removeFooterView(footview);
        activityInfoListView.addFooterView(footview, null, false);
        activityInfoListView.setAdapter(activityInfoListItemAdapter);
        currentPage = 0;
        getNext = true;
    }
    public void getMarketingActivity(String storeId,String brandId) {
        if (currentPage == 0) {
            activityInfoListItemAdapter.getData().clear();
            activityInfoListItemAdapter.notifyDataSetChanged();
        }
        footview.showGetingProgress();
        String vspId;
        // Falls back to operatorCorpId both when there is no default car and when the car's vspId
        // is empty. getCmsDeptScope uses the same fallback with operatorDeptId.
        if (MyApplication.getDefaultCar() == null) {
            vspId=MyApplication.getPref().operatorCorpId;
        } else {
            vspId = MyApplication.getDefaultCar().vspId;
        }
        if("".equals(vspId)){
            vspId=MyApplication.getPref().operatorCorpId;
        }
        
        String post = PackagePostData.cmsInfoListV1(menuId, brandId,vspId, storeId,currentPage);
        netPost("getActivityInfoList", post, ActivityInfoBean.class);
    }
    public void getCmsDeptScope() {
        String authId;
        if (MyApplication.getDefaultCar()!=null) {
                authId=MyApplication.getDefaultCar().authId;  
        }else{
                authId=MyApplication.getPref().operatorDeptId;
            }
        if("".equals(authId)){
        	authId=MyApplication.getPref().operatorDeptId;
        }
        String post = PackagePostData.cmsDeptScope(authId);
        netPost("cmsDeptScope", post, CmsDeptScopeBean.class);
        
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if (msg.threadName.equals("getActivityInfoList")) {
            ActivityInfoBean activityInfoBean = (ActivityInfoBean) msg.responsebean;
            // The server's page number and page count replace the local values, so the increment
            // made in onScroll only selects which page to request.
            currentPage = activityInfoBean.pageNo;
            pages = activityInfoBean.pages;

            ArrayList<ActivityInfoBean.BrandsNews> resultlist = activityInfoBean.detail.dataList;
            int count = resultlist.size();
            for (ActivityInfoBean.BrandsNews item : resultlist) {
                activityInfoListItemAdapter.getData().add(item);
            }

            // A non-empty page shows the getalldata text and refreshes the list. An empty page
            // shows no_msg and skips the refresh, because nothing was added.
            if (count > 0) {
                footview.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
                activityInfoListItemAdapter.notifyDataSetChanged();
            } else {
                footview.showGetOverText(getString(com.tordalia.oxygen.R.string.no_msg));
            }
        }else if(msg.threadName.equals("cmsDeptScope")){
            CmsDeptScopeBean bean=(CmsDeptScopeBean) msg.responsebean;
            // Group "1" is governed by carsOnsaleScope and every other group by activityScope. Any
            // value other than "2" shows the search bar, and nothing here hides it again.
            if (getMenuGroupId().equals("1")) {//捷报
                if (!bean.detail.carsOnsaleScope.equals("2")) {
                    searchbarview.setVisibility(View.VISIBLE);
                }
            }else{
                if (!bean.detail.activityScope.equals("2")) {
                    searchbarview.setVisibility(View.VISIBLE);
                }
            }
            
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        if (msg.threadName.equals("getActivityInfoList")) {
            getNext = true;
        }
        super.uiFinish(msg);
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if (msg.threadName.equals("getActivityInfoList")) {
            footview.showGetOverText(msg.responsebean.resultNote);
            // Undoes the onScroll increment, so a later scroll asks for the same page again once
            // getNext is reset; page 0 stays at 0.
            if (currentPage > 0) {
                currentPage--;
            }
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        if (msg.threadName.equals("getActivityInfoList")) {
            footview.showGetOverText(msg.errors);
            if (currentPage > 0) {
                currentPage--;
            }
        }
    }
}
