/*
 * Base for paged online lists. A subclass calls initParams with a title and its adapter, which
 * wires the list, a footer and scroll paging, then requests the first page through the subclass's
 * getList. The subclass requests page pageNo and passes the reply to uiSuccess(msg, list), which
 * stores the server's page position, replaces or appends data and updates the footer. getNext
 * allows one scroll-triggered load at a time: it is cleared when such a load starts and set again
 * in uiFinish.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.OnlineAbstractPathLikeListAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.List;

public abstract class OnlineAbstractPathLikeListActivity<T> extends BaseActivtiy {

    protected ListView mListview;
    /**
     * Zero-based page index taken from the last reply; pages is the page count.
     */
    protected int pageNo;
    protected int pages;
    protected int leftActionbarWidth = 0;
    protected OnlineAbstractPathLikeListAdapter<T> mAdapter;
    protected MyFootView mFootView;
    /**
     * Starts false, so scroll paging begins only after the first request finishes.
     */
    protected boolean getNext;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_car_list);
    }

    protected void initLeftArea(int leftActionbarWidth) {
        // Takes a dimension resource id and keeps its size in pixels.
        this.leftActionbarWidth = getResources().getDimensionPixelSize(leftActionbarWidth);
    }

    protected void initParams(int titleId, OnlineAbstractPathLikeListAdapter<T> adapter) {
        setTitles(titleId);
        mListview = (ListView) findViewById(R.id.listview);
        view = findViewById(R.id.view);
        mAdapter = adapter;
        mFootView = new MyFootView(this);
        mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());
        // The footer is added as non-selectable, so it is not treated as a list item click.
        mListview.addFooterView(mFootView, null, false);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible and a later page exists. With pages 3, it
                // loads from pageNo 0 and 1 but stops at 2.
                if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
                    getNext = false;
                    pageNo++;
                    getList();
                }
            }
        });
        // Loads with whatever pageNo holds, which is 0 unless set earlier.
        getList();
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected View.OnClickListener initRrefreshBtnListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries with the current pageNo.
                getList();
            }
        };
    }

    protected abstract void getList();

    public void uiSuccess(OFNetMessage msg, List<T> resList) {
        pageNo = msg.responsebean.pageNo;
        pages = msg.responsebean.pages;
        // Page 0 replaces the data, so a reload starts fresh; later pages append.
        if (pageNo == 0) {
            mAdapter.getData().clear();
        }
        mAdapter.getData().addAll(resList);
        if (pageNo + 1 == pages) {
            mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
        }
        // Checked after the last-page text, so an empty page shows the no-data text instead.
        if (resList.isEmpty()) {
            mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.no_data));
        } else {
            if ("onlineBookingHist".equals(msg.threadName)) {
                view.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Shows the server's note in the footer and leaves pageNo unchanged.
        mFootView.showGetOverText(msg.responsebean.resultNote);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // On a failed first page the user gets a retry button. On a failed later page, pageNo is
        // stepped back, so that page is requested again by scrolling.
        if (pageNo == 0) {
            mFootView.showRefreshButton(msg.errors);
        } else {
            pageNo--;
            mFootView.showGetOverText(msg.errors);
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Re-enables scroll paging once a request finishes, whatever its outcome.
        getNext = true;
    }
}
