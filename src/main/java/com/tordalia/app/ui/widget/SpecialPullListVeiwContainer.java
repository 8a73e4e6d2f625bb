package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * PullListVeiwContainer whose first page number is set by the screen: pull down asks for that
 * page again, pull up for the next one while pageNo stays below firstPage + pages.
 */
public class SpecialPullListVeiwContainer extends PullListVeiwContainer {
	private int firstPage = 0;

	public SpecialPullListVeiwContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFirstPage(int firstPage) {
		this.firstPage = firstPage;
		// Setting the first page also resets the current page to it.
		setPageNo(firstPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setPageNo(firstPage);
		if (mRefreshDataLisener != null) {
			mRefreshDataLisener.getCurrentPageData(firstPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pages is the page count. With firstPage 1 and pages 3, pulling up loads pages 2 and 3,
		// then stops.
		if (pageNo + 1 < firstPage + pages) {
			setPageNo(pageNo + 1);
			if (mRefreshDataLisener != null) {
				// pageNo has already moved to the new page here.
				mRefreshDataLisener.getCurrentPageData(pageNo);
			}
		} else {
			// 没有更多页, 结束刷新状态 (post 让控件先进入刷新状态)
			post(new Runnable() {
				public void run() {
					onRefreshComplete();
				}
			});
		}
	}
}
