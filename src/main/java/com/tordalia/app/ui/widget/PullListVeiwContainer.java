/*
 * Wraps a pull-to-refresh list with an empty message and a progress overlay, and keeps a
 * zero-based page counter for paged loading. Pulling down resets the page to 0 and asks the
 * RefreshDataListener for it; pulling up advances the page and asks for it only while it is below
 * the total set by setPages. Callers should call setPages once the total is known and
 * onRefreshComplete after each load, which also resets the bottom labels and hides the progress
 * overlay.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullListVeiwContainer extends RelativeLayout implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	PullToRefreshListView mRListView;
	private TextView vEmptytxt;
	private View vProgressContainer;
	/**
	 * Total page count, 0 until setPages is called.
	 */
	int pages = 0;
	int pageNo = 0;
	Context mContext;
	RefreshDataListener mRefreshDataLisener;

	public PullListVeiwContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.lib_pulllist_container,
				this);
		mContext = context;
		mRListView = (PullToRefreshListView) findViewById(R.id.rlistview);
		vEmptytxt = (TextView) findViewById(R.id.internalEmpty);
		vProgressContainer = findViewById(R.id.progressContainer);
		mRListView.setOnRefreshListener(PullListVeiwContainer.this);
		setDate();
	}

	public void setRefreshDataListener(RefreshDataListener listener) {
		mRefreshDataLisener = listener;
	}

	public static interface RefreshDataListener {// 回调接口
		public void getCurrentPageData(int page);
	}

	public void setPageNo(int pageno) {
		pageNo = pageno;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPages(int pages) {
		this.pages = pages;
		refreshBottomLabels();
	}

	public void showEmpty(String error) {
		vEmptytxt.setVisibility(View.VISIBLE);
		vEmptytxt.setText(error);
	}

	public void hideEmpty() {
		vEmptytxt.setVisibility(View.GONE);
	}

	public PullToRefreshListView getPullListView() {
		return mRListView;
	}

	public ListView getListView() {
		return mRListView.getRefreshableView();
	}

	public void showProgressContainer() {
		vProgressContainer.setVisibility(View.VISIBLE);
	}

	public void hideProgressContainer() {
		vProgressContainer.setVisibility(View.GONE);
	}

	public void onRefreshComplete() {
		mRListView.onRefreshComplete();
		refreshBottomLabels();
		hideProgressContainer();
	}

	public void refreshBottomLabels() {
		ILoadingLayout bottom = mRListView.getLoadingLayoutProxy(false, true);
		// pageNo is zero-based, so the last page is pages - 1: with pages 3 and pageNo 2 all three
		// bottom labels show the no-more text, and with pages 0 they always do.
		if (pageNo >= pages - 1) {
			String noMore = mContext
					.getString(com.tordalia.oxygen.R.string.pull_to_refresh_from_bottom_pull_label_no_more);
			bottom.setPullLabel(noMore);
			bottom.setRefreshingLabel(noMore);
			bottom.setReleaseLabel(noMore);
		} else {
			bottom.setPullLabel(mContext
					.getString(R.string.pull_to_refresh_from_bottom_pull_label));
			bottom.setRefreshingLabel(mContext
					.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
			bottom.setReleaseLabel(mContext
					.getString(R.string.pull_to_refresh_from_bottom_release_label));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging and the last-updated time before requesting page 0.
		setPageNo(0);
		setDate();
		if (mRefreshDataLisener != null) {
			mRefreshDataLisener.getCurrentPageData(0);
		}
	}

	/**
	 * Writes the current time, with date and year, as the last-updated label of the loading
	 * layouts.
	 */
	private void setDate() {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_YEAR
						| DateUtils.FORMAT_ABBREV_ALL);
		mRListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter advances before the check, so with pages 3 and pageNo 2 a pull sets pageNo
		// to 3 and requests nothing.
		setPageNo(pageNo + 1);
		setDate();
		if (pageNo < pages) {
			if (mRefreshDataLisener != null) {
				mRefreshDataLisener.getCurrentPageData(getPageNo());
			}
		} else {
			// With no request past the last page, the refresh state is ended here after 100 ms;
			// the Handler posts to the calling thread's looper.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					onRefreshComplete();
				}
			}, 100);
		}

	}

}
