/*
 * Shows a vehicle's flux records, one row per period, and opens a day-level record screen when a
 * row is tapped. onCreateView wraps the layout in a LoadingView and starts loader 0 with the
 * CarUnit's objId. The first successful result builds the list with header, swipe refresh and
 * paging, and later results replace all rows. A footer stays while the loader reports more pages,
 * and onDestroyView clears the view references so the next result rebuilds the list.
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

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.JazzyHelper;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.entity.MonthFluxRecordEntity;
import com.tordalia.roadlens.loader.GetMonthFluxRecordLoader;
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

public class RoadLensFluxRecordFragment extends BaseFragment {
	/**
	 * All view fields are null until the first successful load and are reset in onDestroyView;
	 * listView == null marks the first delivery for the current view.
	 */
	private GenericAdapter genericAdapter;
	private ListView listView = null;
	private SwipeRefreshLayout swiper = null;
	private OnPageScrollListener listener = null;
	private FooterLoadingView footer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_fluxrecord, 1);

		// The argument must be a CarUnit; it is captured by the callbacks both for the loader and
		// for tagging tapped records.
		CarUnit carunit = (CarUnit) getSerializable();
		initView(loadingView, carunit);

		return loadingView;
	}

	private void initView(final LoadingView loadingView, final CarUnit carunit) {
		// With an existing id 0, initLoader reuses the loader, so a recreated view can receive the
		// last result again and rebuild from it.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<MonthFluxRecordEntity>() {
			@Override
			public Loader<LoaderResult<MonthFluxRecordEntity>> onCreateLoader(int id, Bundle args) {
				return new GetMonthFluxRecordLoader(getActivity(), carunit.objId);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<MonthFluxRecordEntity>> loader, Exception exception, boolean refresh) {
				LogManager.logE(RoadLensFluxRecordFragment.class, "get flux buy record error.", exception);
				if (loadingView.isContentShowing()) {
					if (refresh) {
						swiper.setRefreshing(false);
						ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
						// The scroll listener rechecks the list so paging can resume after the
						// failed refresh.
						listener.checkOnPageScrolled(listView);
					} else {
						// A null footer means all pages are loaded, so no page load can have
						// failed.
						if (footer != null) {
							final GetMonthFluxRecordLoader getMonthFluxRecordLoader = (GetMonthFluxRecordLoader) loader;
							footer.toFailure(new Runnable() {

								@Override
								public void run() {
									getMonthFluxRecordLoader.forcePageLoad();
								}
							});
						}
					}
				} else {
					loadingView.toFailure(new Runnable() {

						@Override
						public void run() {
							RoadLensFluxRecordFragment.this.refresh();
						}
					});
				}

			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<MonthFluxRecordEntity>> loader, MonthFluxRecordEntity MonthFluxRecordEntity, boolean refresh) {
				// The cast exposes forceRefresh, forcePageLoad and isLoadedAll, used by the
				// listeners wired below.
				final GetMonthFluxRecordLoader getMonthFluxRecordLoader = (GetMonthFluxRecordLoader) loader;
				if (listView == null) {
					loadingView.toSuccess();

					listView = (ListView) loadingView.findViewById(R.id.list_fluxrecord);
					View headView = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_flux_record_head, null);
					// The header goes in before setAdapter because older ListView versions reject
					// headers added after an adapter is set.
					listView.addHeaderView(headView);
					listView.setHeaderDividersEnabled(true);
					swiper = (SwipeRefreshLayout) loadingView.findViewById(R.id.swiper);
					swiper.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3);
					swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// The refresh result comes back with refresh true, which stops the
							// spinner on both success and failure.
							getMonthFluxRecordLoader.forceRefresh();
						}
					});
					final JazzyHelper helper = new JazzyHelper(getActivity(), null);
					// Keeping the listener in a field lets onLoadFailure call checkOnPageScrolled
					// on it.
					listView.setOnScrollListener(listener = new OnPageScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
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
							// Paging runs only when no load is in progress, more pages remain
							// (footer present) and the footer is not showing a failure; after a
							// failure only the footer retry restarts it.
							if (!getMonthFluxRecordLoader.isLoading() && footer != null && !footer.isFailure()) {
								getMonthFluxRecordLoader.forcePageLoad();
							}
						}
					});

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Positions count header rows, so the header count is subtracted to
							// reach the adapter index; with one header, position 1 maps to data
							// holder 0.
							int headViewCount = listView.getHeaderViewsCount();
							// The header row has no data behind it
							if (position < headViewCount) {
								return;
							}
							MonthFluxRecord Monthfluxrecord = (MonthFluxRecord) genericAdapter.queryDataHolder(position - headViewCount).getData();
							// The vehicle id is written onto the tapped record so the day screen
							// receives it with the record.
							Monthfluxrecord.objId = carunit.objId;
							// The title joins the raw start and end dates with "-", without the
							// slash substitution the row text uses.
							BaseFragment.startVerticalActivity(getActivity(), Monthfluxrecord.startDate + "-" + Monthfluxrecord.endDate, Constants.TYPE_FRAGMENT_DAY_FLUX_RECORD, Monthfluxrecord);

						}
					});

					// Temporary footer, added before setAdapter and removed right after
					View transView = new View(getActivity());
					// A footer present at setAdapter time makes ListView wrap the adapter in one
					// that supports footers, so the loading footer can be added after the adapter
					// is set.
					listView.addFooterView(transView);

					// detail and fluxRecordList must be non-null, or the loop throws.
					ArrayList<MonthFluxRecord> itemList = MonthFluxRecordEntity.detail.fluxRecordList;
					ArrayList<DataHolder> dataHolders = new ArrayList<>();
					for (MonthFluxRecord item : itemList) {
						dataHolders.add(new MonthfluxrecordDataHolder(item));
					}

					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);

					listView.removeFooterView(transView);
				} else {
					// A refresh result stops the spinner and scrolls to the top; in every case the
					// rows are replaced by exactly the delivered list.
					if (refresh) {
						swiper.setRefreshing(false);
						listView.smoothScrollToPosition(0);
					}
					List<DataHolder> dataHolders = new ArrayList<>();
					for (MonthFluxRecord item : MonthFluxRecordEntity.detail.fluxRecordList) {
						dataHolders.add(new MonthfluxrecordDataHolder(item));
					}
					genericAdapter.setDataHolders(dataHolders);
				}

				// The footer is removed and nulled once isLoadedAll is true, which also ends
				// paging in onPageScrolled; otherwise one footer is created if none exists.
				if (getMonthFluxRecordLoader.isLoadedAll()) {
					if (footer != null) {
						listView.removeFooterView(footer.getView());
						footer = null;
					}
				} else {
					if (footer == null) {
						footer = new FooterLoadingView(getActivity());
						View footerView = footer.getView();
						footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.footer_loading_height)));
						// The footer is added as non-selectable, so the item click listener never
						// receives it.
						listView.addFooterView(footerView, null, false);
					}
				}

				// An empty result shows the empty state, whose retry calls refresh(); any rows
				// keep the content visible.
				if (MonthFluxRecordEntity.detail.fluxRecordList.size() == 0 || (genericAdapter != null && genericAdapter.getRealCount() == 0)) {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							RoadLensFluxRecordFragment.this.refresh();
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
		// Nulling these makes the next onLoadSuccess rebuild the list in the new view instead of
		// updating views that were destroyed.
		swiper = null;
		listView = null;
		listener = null;
		genericAdapter = null;
		footer = null;
	}

	/**
	 * One holder per MonthFluxRecord; onCreateView inflates a row and tags it with its text views,
	 * and onUpdateView refills a recycled row through that tag.
	 */
	private class MonthfluxrecordDataHolder extends DataHolder {

		public MonthfluxrecordDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object data) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_fluxrecord_item, null);
			MonthFluxRecord monthfluyxrecord = (MonthFluxRecord) data;
			TextView txt_usedflux = (TextView) v.findViewById(R.id.txt_usedflux);
			txt_usedflux.setText(monthfluyxrecord.usedFlux);

			TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
			// Hyphens inside each date become slashes before the two dates are joined with "-", so
			// the joining hyphen is the only one left in the text.
			txt_date.setText(monthfluyxrecord.startDate.replace('-', '/') + "-" + monthfluyxrecord.endDate.replace('-', '/'));

			// The holder stores usedFlux at index 0 and the date range at index 1, the order
			// onUpdateView reads them in.
			ViewHolder viewHolder = new ViewHolder(txt_usedflux, txt_date);
			v.setTag(viewHolder);
			return v;
		}

		@Override
		public void onUpdateView(Context context, int position, View v, Object data) {
			MonthFluxRecord monthfluyxrecord = (MonthFluxRecord) data;
			// The tag is always the ViewHolder set in onCreateView, so recycled rows skip
			// findViewById.
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			Object[] params = viewHolder.getParams();
			TextView txt_usedflux = (TextView) params[0];
			txt_usedflux.setText(monthfluyxrecord.usedFlux);
			TextView txt_date = (TextView) params[1];
			txt_date.setText(monthfluyxrecord.startDate.replace('-', '/') + "-" + monthfluyxrecord.endDate.replace('-', '/'));
		}
	}
}
