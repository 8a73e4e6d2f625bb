/*
 * Shows the list of package purchases for one vehicle. onCreateView wraps the layout in a
 * LoadingView and starts loader 0 with the CarUnit's objId. onLoadSuccess builds and wires the
 * list on the first result after a view is created, and replaces the rows on every later result. A
 * footer stays attached while the loader reports more pages, and reaching the end of the list asks
 * the loader for the next page. A failure leads to a toast, a retry on the footer or a full-screen
 * retry, depending on whether content is already showing.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.JazzyHelper;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.loader.GetFlowBuyLoader;
import com.tordalia.roadlens.view.FooterLoadingView;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.OnPageScrollListener;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class RoadLensFluxBuyRecordFragment extends BaseFragment {
	/**
	 * These view fields stay null until the first successful load and are cleared in
	 * onDestroyView; onLoadSuccess uses listView == null to choose between building the list and
	 * updating it.
	 */
	private ListView listView = null;
	private SwipeRefreshLayout swiper = null;
	private OnPageScrollListener listener = null;
	private FooterLoadingView footer = null;
	private GenericAdapter genericAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The LoadingView is the fragment's root and switches between failure, empty and content
		// states, so every content view is looked up through it.
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_flow_buy, 1);

		// The fragment argument must be a CarUnit; a missing argument fails here with a
		// NullPointerException on objId.
		CarUnit carUnit = (CarUnit) getSerializable();
		initView(loadingView, carUnit.objId);

		return loadingView;
	}

	private void initView(final LoadingView loadingView, final String vehicleId) {
		// initLoader reuses an existing loader with id 0, so after the view is recreated the last
		// result can be delivered again and rebuild the list in the new LoadingView.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FlowBuyEntity>() {

			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {
				return new GetFlowBuyLoader(getActivity(), vehicleId);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> loader, Exception exception, boolean refresh) {
				LogManager.logE(RoadLensFluxBuyRecordFragment.class, "get flux buy record error.", exception);
				if (loadingView.isContentShowing()) {
					if (refresh) {
						swiper.setRefreshing(false);
						ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
						listener.checkOnPageScrolled(listView);
					} else {
						// A null footer means every page is already loaded, so there is nothing to
						// mark as failed.
						if (footer != null) {
							final GetFlowBuyLoader getFlowBuyLoader = (GetFlowBuyLoader) loader;
							footer.toFailure(new Runnable() {

								@Override
								public void run() {
									// The footer retry reloads only the next page, not the whole
									// list.
									getFlowBuyLoader.forcePageLoad();
								}
							});
						}
					}
				} else {
					loadingView.toFailure(new Runnable() {

						@Override
						public void run() {
							RoadLensFluxBuyRecordFragment.this.refresh();
						}
					});
				}
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity FlowBuyEntity, boolean refresh) {
				// The cast gives access to forceRefresh, forcePageLoad and isLoadedAll, which the
				// list's listeners call later.
				final GetFlowBuyLoader getFlowBuyLoader = (GetFlowBuyLoader) loader;
				if (listView == null) {
					loadingView.toSuccess();

					listView = (ListView) loadingView.findViewById(R.id.listview);

					View headView = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_flow_buy_head, null);
					// The header is added before setAdapter because older ListView versions only
					// accept headers added before an adapter is set.
					listView.addHeaderView(headView);
					listView.setHeaderDividersEnabled(true);

					swiper = (SwipeRefreshLayout) loadingView.findViewById(R.id.swiper);
					swiper.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3);
					swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// A swipe forces a full reload; that result arrives with refresh true,
							// which stops the spinner in either the success or the failure path.
							getFlowBuyLoader.forceRefresh();
						}
					});
					final JazzyHelper helper = new JazzyHelper(getActivity(), null);
					// The listener is also kept in a field so onLoadFailure can ask it to recheck
					// the list after a failed refresh.
					listView.setOnScrollListener(listener = new OnPageScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// The super calls keep OnPageScrollListener's end-of-page detection
							// working while JazzyHelper receives the same scroll events.
							super.onScrollStateChanged(view, scrollState);
							helper.onScrollStateChanged(view, scrollState);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
							helper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}

						@Override
						public void onPageScrolled(AbsListView view) {
							// A page is requested only when no load is running, more pages exist
							// (footer present) and the footer is not in its failure state, so
							// after a failure paging resumes only through the footer's retry.
							if (!getFlowBuyLoader.isLoading() && footer != null && !footer.isFailure()) {
								getFlowBuyLoader.forcePageLoad();
							}
						}
					});

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						}
					});

					// Temporary footer, added before setAdapter and removed right after
					View transView = new View(getActivity());
					// Adding a footer before setAdapter makes ListView wrap the adapter so it can
					// take footers, which lets the loading footer be added later, after the
					// adapter is set.
					listView.addFooterView(transView);

					// detail and packageLogList must be non-null, or this loop throws.
					ArrayList<FlowBuy> itemList = FlowBuyEntity.detail.packageLogList;
					ArrayList<DataHolder> dataHolders = new ArrayList<>();
					for (FlowBuy item : itemList) {
						dataHolders.add(new FlowBuyDataHolder(item));
					}

					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);

					listView.removeFooterView(transView);

				} else {
					// Each delivery's list replaces every row, so the list shows exactly the
					// entity's latest packageLogList and keeps no earlier rows.
					if (refresh) {
						swiper.setRefreshing(false);
						listView.smoothScrollToPosition(0);
					}
					List<DataHolder> dataHolders = new ArrayList<>();
					for (FlowBuy item : FlowBuyEntity.detail.packageLogList) {
						dataHolders.add(new FlowBuyDataHolder(item));
					}
					genericAdapter.setDataHolders(dataHolders);
				}

				// The footer exists only while isLoadedAll is false; it is removed and nulled once
				// the last page arrives, which also stops onPageScrolled from requesting more.
				if (getFlowBuyLoader.isLoadedAll()) {
					if (footer != null) {
						listView.removeFooterView(footer.getView());
						footer = null;
					}
				} else {
					if (footer == null) {
						footer = new FooterLoadingView(getActivity());
						View footerView = footer.getView();
						// AbsListView.LayoutParams are required for list children; the height
						// comes from the footer_loading_height dimension.
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.footer_loading_height)));
						// With isSelectable false the footer row is not clickable as an item.
						listView.addFooterView(footerView, null, false);
					}
				}
				// With no rows the empty state is shown with a retry that calls refresh();
				// otherwise the content stays visible.
				if (FlowBuyEntity.detail.packageLogList.size() == 0 || (genericAdapter != null && genericAdapter.getRealCount() == 0)) {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							RoadLensFluxBuyRecordFragment.this.refresh();
						}
					});
				} else {
					loadingView.toSuccess();
				}
			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing these references means the next onLoadSuccess sees listView as null and
		// rebuilds everything inside the new view hierarchy instead of touching destroyed views.
		swiper = null;
		listView = null;
		listener = null;
		genericAdapter = null;
		footer = null;
	}

	/**
	 * Each holder wraps one FlowBuy: onCreateView inflates and fills a new row, and onUpdateView
	 * refills a recycled row.
	 */
	private class FlowBuyDataHolder extends DataHolder {

		public FlowBuyDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object data) {
			// Inflating with a null parent ignores the row layout's root layout parameters.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_flow_buy, null);
			FlowBuy flowBuy = (FlowBuy) data;

			TextView tvFlowBuyName = (TextView) v.findViewById(R.id.tvFlowBuyName);
			String flowName = flowBuy.packageName;
			tvFlowBuyName.setText(flowName);

			TextView tvFlowBuyDate = (TextView) v.findViewById(R.id.tvFlowBuyDate);
			tvFlowBuyDate.setText(flowBuy.addDate);

			TextView tvFlowBuyPrice = (TextView) v.findViewById(R.id.tvFlowBuyPrice);
			// The price is inserted into the roadlens_flow_buy_price string resource, used as a
			// format pattern.
			String price = String.format(getResources().getString(R.string.roadlens_flow_buy_price), flowBuy.price);
			tvFlowBuyPrice.setText(price);

			TextView tvFlowBuyTime = (TextView) v.findViewById(R.id.tvFlowBuyTime);
			tvFlowBuyTime.setText(flowBuy.addTime);

			// The holder keeps the four text views in the order name, date, price, time;
			// onUpdateView reads only index 0 and finds the others again by id.
			ViewHolder viewHolder = new ViewHolder(tvFlowBuyName, tvFlowBuyDate, tvFlowBuyPrice, tvFlowBuyTime);
			v.setTag(viewHolder);
			return v;
		}

		@Override
		public void onUpdateView(Context context, int position, View v, Object data) {
			FlowBuy flowBuy = (FlowBuy) data;
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			Object[] params = viewHolder.getParams();
			TextView tvFlowBuyName = (TextView) params[0];
			String flowName = flowBuy.packageName;
			tvFlowBuyName.setText(flowName);

			TextView tvFlowBuyDate = (TextView) v.findViewById(R.id.tvFlowBuyDate);
			tvFlowBuyDate.setText(flowBuy.addDate);

			TextView tvFlowBuyPrice = (TextView) v.findViewById(R.id.tvFlowBuyPrice);
			String price = String.format(getResources().getString(R.string.roadlens_flow_buy_price), flowBuy.price);
			tvFlowBuyPrice.setText(price);

			TextView tvFlowBuyTime = (TextView) v.findViewById(R.id.tvFlowBuyTime);
			tvFlowBuyTime.setText(flowBuy.addTime);
		}
	}
}
