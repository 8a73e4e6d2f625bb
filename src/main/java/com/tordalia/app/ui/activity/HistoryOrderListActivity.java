/*
 * Lists past orders for one vehicle, identified by the lpno and vehicleId extras. onCreate adds a
 * non-selectable footer showing progress, attaches the adapter, registers a scroll listener and
 * sends one getOrderPaymentList request. uiSuccess appends each returned order to the adapter data
 * and puts an end-of-list or no-result message in the footer; uiError and uiFailure put the error
 * text there instead. currentPage and getNext are shared by the scroll listener, clear and
 * uiFinish: the listener clears getNext while advancing a page, and uiFinish sets it again.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.HistoryOrderListItemAdapter;
import com.tordalia.app.bean.OrderPaymentListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/**
 * 查询历史订单
 */
public class HistoryOrderListActivity extends BaseActivtiy {
    /**
     * Zero-based page index; clear resets it to 0.
     */
    private int currentPage = 0;
    private final int rows = 10;
    private ListView mListView;
    private HistoryOrderListItemAdapter historyOrderListItemAdapter;
    private MyFootView footview;
    /**
     * Gate for the scroll listener: false after it advances a page, true again once the request
     * finishes.
     */
    private boolean getNext = true;
    private int pages = 0; // 总共页数
    private String mLpno;
    private String mVehicleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyorderlist);
        setTitles(com.tordalia.oxygen.R.string.title_historyorderlistactivity);
        Intent intent = getIntent();
        mLpno = intent.getStringExtra("lpno");
        mVehicleId = intent.getStringExtra("vehicleId");
        mListView = (ListView) findViewById(R.id.listview);
        historyOrderListItemAdapter = new HistoryOrderListItemAdapter(this);
        footview = new MyFootView(this);
        // Older Android versions require footers to be added before setAdapter, which is why clear
        // removes and re-adds the footer before setting the adapter again.
        mListView.addFooterView(footview, null, false);
        mListView.setAdapter(historyOrderListItemAdapter);
        footview.showGetingProgress();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom check: with 25 items including the footer, first visible 18 and 7
                // visible, 18 + 7 = 25 and the end is reached.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    if (getNext) {
                        // 到底时只推进页码
                        if (currentPage < pages - 1) {
                            getNext = false;
                            currentPage = currentPage + 1;
                        }
                    }
                }
            }
        });
        getOrderPaymentList(); // 初始化当前第一页
    }

    /**
     * Resets the footer and paging state; the adapter data is left as it is.
     */
    public void clear() {
        mListView.removeFooterView(footview);
        mListView.addFooterView(footview, null, false);
        mListView.setAdapter(historyOrderListItemAdapter);
        currentPage = 0;
        getNext = true;
    }

    public void getOrderPaymentList() {
        // The filter "1,2" and the empty strings are passed to PackagePostData as they are.
        String params = PackagePostData.getOrderPaymentList("", "1,2",mLpno, mVehicleId, "");
        netPost("getOrderPaymentList", params, OrderPaymentListBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        if (netMessage.threadName.equals("getOrderPaymentList")) {
            OrderPaymentListBean oplb = (OrderPaymentListBean) netMessage.responsebean;
            ArrayList<OrderPaymentListBean.OrderPaymentInfo> resultlist = oplb.detail.orderList;
            int count = resultlist.size();
            for (OrderPaymentListBean.OrderPaymentInfo opi : resultlist) {
                // Orders are appended, so earlier entries stay in the list.
                historyOrderListItemAdapter.getData().add(opi);
            }
            // A non-empty result shows the all-data-loaded text; an empty one shows the no-result
            // text.
            if (count > 0) {
                footview.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
                historyOrderListItemAdapter.notifyDataSetChanged();
            } else {
                footview.showGetOverText(getString(com.tordalia.oxygen.R.string.result_historyorderlistactivity));
            }

        }
    }

    @Override
    public void uiFinish(OFNetMessage netMessage) {
        if (netMessage.threadName.equals("getOrderPaymentList")) {
            // Runs for every outcome of the request, so the scroll listener can advance again
            // after errors and failures too.
            getNext = true;
        }
        super.uiFinish(netMessage);
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        if (netMessage.threadName.equals("getOrderPaymentList")) {
            // Errors show the server's resultNote; failures below show the message's errors text.
            footview.showGetOverText(netMessage.responsebean.resultNote);
        }
    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {
        if (netMessage.threadName.equals("getOrderPaymentList")) {
            footview.showGetOverText(netMessage.errors);
        }
    }
}
