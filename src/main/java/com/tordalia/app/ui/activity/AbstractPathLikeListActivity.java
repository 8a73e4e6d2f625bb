/*
 * Base for paged list screens. A subclass calls initParams with a title and an adapter; that sets
 * up the list, a footer with a refresh button and a scroll listener, then calls the abstract
 * getList for the first page. The network callbacks uiSuccess, uiError, uiFailure and uiFinish
 * update the adapter, the footer and the zero-based paging state pageNo and pages. The scroll
 * listener loads pageNo + 1 only when the last row is visible, more pages remain and getNext is
 * true, and uiFinish sets getNext back to true.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.AbstractPathLikeListAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.List;

/**
 * 功能：公共列表
 * 配置 布局public_car_list
 */
public abstract class AbstractPathLikeListActivity<T> extends BaseActivtiy {
	protected ListView				mListview;
	private View					view;

	protected MyFootView			mFootView;
	protected AbstractPathLikeListAdapter<T> mAdapter;
	protected int leftActionbarWidth = 0;

	/**
	 * Starts false, so scrolling loads nothing until the first request reaches uiFinish.
	 */
	protected boolean				getNext;
	protected int					pageNo;
	protected int					pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_car_list);

	}
	
	/**
	 * Sets the action bar's left button to the width given by a dimension resource and keeps that
	 * width in pixels.
	 */
	protected void initLeftArea(int leftActionbarWidthResId) {
		leftActionbarWidth = getResources().getDimensionPixelSize(leftActionbarWidthResId);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
		params.width = leftActionbarWidth;
		mActionBar.getLeftBtn().setLayoutParams(params);
	}

	protected void initParams(int titleResId, AbstractPathLikeListAdapter<T> adapter) {
		setTitles(titleResId);
		mListview = (ListView) findViewById(R.id.listview);
		view = findViewById(R.id.view);

		mAdapter=adapter;
		
		mFootView = new MyFootView(this); //listview底部
		mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());
		// The footer is added before setAdapter and is not selectable, so tapping it never reaches
		// onListItemClick.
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
				// totalItemCount includes the footer. Example: 20 rows plus the footer make 21;
				// first visible 14 plus 7 visible gives 21, so a load is attempted.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					// With pages = 3, pageNo 0 and 1 advance and 2 stops; clearing getNext first
					// blocks the scroll callbacks that follow from requesting the same page again.
					if (pageNo < pages - 1 && getNext) {
						getNext = false; 
						pageNo += 1;
						getList();
					}
				}
			}
		});

		getList();

	}
	
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	protected View.OnClickListener initRrefreshBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList();
			}
		};
	}
	
	
	public void uiSuccess(OFNetMessage msg, List<T> resList) {
		// The server's page number and page count replace the values that were incremented
		// locally.
		pageNo = msg.responsebean.pageNo;
		pages = msg.responsebean.pages;

		// Page 0 replaces the rows, so reloading from the first page does not duplicate them.
		if (pageNo == 0) {
			mAdapter.getData().clear();
		}
		mAdapter.getData().addAll(resList);
		if (pageNo + 1 == pages) {
			mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
		}
		// Runs after the last-page check, so an empty result shows the no-data text instead.
		if (resList.isEmpty()) {
			mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.no_data));
		}

		mAdapter.notifyDataSetChanged(); // 通知更新界面
	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// A failed first page offers a retry button. Later pages show text and step pageNo back
		// so the same page is requested on the next scroll.
		if (pageNo == 0) {
			mFootView.showRefreshButton(msg.errors);
		}
		else {
			pageNo -= 1;
			mFootView.showGetOverText(msg.errors);
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Re-enabled after every outcome so that the next scroll to the end can request again.
		getNext = true;
	}
	
	protected abstract void getList();
	
}
