/*
 * A tab fragment that shows recommended goods in a grid and opens a detail activity when an item
 * is tapped. onCreateView starts the request, builds the grid and adapter, and wires the click
 * handler. The response comes back through uiSuccess, which appends the items to the adapter.
 * canScrollVertically reports the grid's scroll state so an enclosing layout can decide who
 * scrolls.
 */
package com.tordalia.app.headertab;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.RecommendAdapter;
import com.tordalia.app.bean.AppGoodsRecommendBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.GoldMallDetailActivity;

import java.util.List;

public class GridViewFragment extends BaseShopFragment {
	public static final String TAG = "tag.GridViewFragment";
	private GridView mGridView;
	private RecommendAdapter mAdapter;

	public static GridViewFragment newInstance() {
		Bundle bundle = new Bundle();
		GridViewFragment fragment = new GridViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grid_view, parent, false);
		// The request starts before mAdapter is assigned a few lines below, so uiSuccess relies on
		// the response arriving after this method returns.
		appGoodsRecommend();
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		mAdapter = new RecommendAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because uiSuccess only adds AppGoodsRecommend items to this
				// adapter.
				AppGoodsRecommendBean.AppGoodsRecommend item = (AppGoodsRecommendBean.AppGoodsRecommend) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), GoldMallDetailActivity.class);
				// The detail activity receives the tapped item's id under the "goodsId" key.
				intent.putExtra("goodsId", item.id);
				startActivity(intent);
			}
		});
		return view;
	}

	public void appGoodsRecommend() {
		String params = PackagePostData.appGoodsRecommend();
		netPost("appGoodsRecommend", params, AppGoodsRecommendBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// The thread name matches the one passed to netPost in appGoodsRecommend, so responses to
		// other requests are ignored here.
		if ("appGoodsRecommend".equals(msg.threadName)) {
			AppGoodsRecommendBean bean = (AppGoodsRecommendBean) msg.responsebean;
			List<AppGoodsRecommendBean.AppGoodsRecommend> goodsRecommendList = bean.detail.dataList;
			// A null or empty list leaves the grid as it is; items are only appended and never
			// cleared, so each successful response adds to what is shown.
			if (goodsRecommendList != null && goodsRecommendList.size() != 0) {
				for (AppGoodsRecommendBean.AppGoodsRecommend item : goodsRecommendList) {
					mAdapter.getData().add(item);
				}
				// The grid is notified once after all items are added, not once per item.
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/** 网络交互处理. */
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public CharSequence getTitle(Resources resources) {
		return "相关推荐";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until onCreateView has created the grid.
		return mGridView != null && mGridView.canScrollVertically(direction);
	}

}
