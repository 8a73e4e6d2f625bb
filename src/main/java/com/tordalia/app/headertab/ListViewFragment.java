/*
 * A tab fragment that lists evaluations of one product inside a pull-to-refresh container, loaded
 * page by page. onCreateView only finds the container; onActivityCreated reads the product id from
 * the host activity, sets up the adapter and page listener, and requests page 0. The container
 * asks for further pages through the listener. Responses are handled in uiSuccess, and uiFinish
 * ends the container's refresh state.
 */
package com.tordalia.app.headertab;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.EvaluateAdapter;
import com.tordalia.app.bean.GoodsEvaluateListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.utils.GoldMallDescData;

import java.util.List;

public class ListViewFragment extends BaseShopFragment {
	public static final String TAG = "tag.ListViewFragment";

	private PullListVeiwContainer pullContainer;
	private ListView mListView;
	private EvaluateAdapter mAdapter;

	private String goodsId;

	public static ListViewFragment newInstance() {
		Bundle bundle = new Bundle();
		ListViewFragment fragment = new ListViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_view, parent, false);
		pullContainer = (PullListVeiwContainer) view.findViewById(R.id.pullContainer);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must implement GoldMallDescData, or this cast throws
		// ClassCastException.
		GoldMallDescData data = (GoldMallDescData) getActivity();
		goodsId = data.getGoodsId();
		// The container calls back with the page it needs, and each call sends a new request for
		// that page.
		pullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int currentPage) {
				getGoodsEvaluateList(currentPage);
			}
		});
		mAdapter = new EvaluateAdapter(getActivity());
		mListView = pullContainer.getListView();

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Page 0 is the first load; its response clears the adapter before adding items.
		getGoodsEvaluateList(0);
	}

	private void getGoodsEvaluateList(int page) {
		// The page number is sent as a string, e.g. page 2 becomes "2".
		String params = PackagePostData.goodsEvaluateList(goodsId, (page + "") + "");
		netPost("goodsEvaluateList", params, GoodsEvaluateListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("goodsEvaluateList".equals(msg.threadName)) {
			GoodsEvaluateListBean bean = (GoodsEvaluateListBean) msg.responsebean;
			// The container receives the total page count from each response.
			pullContainer.setPages(bean.pages);
			// A response for page 0 means a fresh load, so old items are dropped and a refresh
			// replaces the list instead of appending to it.
			if (bean.pageNo == 0) {
				mAdapter.clear();
			}
			List<GoodsEvaluateListBean.GoodsEvaluate> evaluateList = bean.detail.dataList;
			// A null or empty list adds nothing and skips the notify.
			if (evaluateList != null && evaluateList.size() != 0) {
				for (GoodsEvaluateListBean.GoodsEvaluate item : evaluateList) {
					mAdapter.getData().add(item);
				}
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
		return "评价";
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Runs for every finished request, whatever its thread name, and ends the refresh before
		// the base handling runs.
		pullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until onActivityCreated has taken the list from the container.
		return mListView != null && mListView.canScrollVertically(direction);
	}

}
