/*
 * Shows the user's glance-package purchase records as a paged list with pull-to-refresh, fed by a
 * GetGlanceRecordLoader for the user id passed as the fragment argument. The loader's callbacks
 * drive the whole UI. On the first success they build the list, header, swipe refresher, scroll
 * listener and adapter. Later results replace the adapter's data. A footer with a loading view
 * exists only while the loader has more pages, and scrolling to the end asks the loader for the
 * next page. onDestroyView clears the view fields, so a recreated view goes through the
 * first-success setup again.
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
import com.tordalia.roadlens.entity.GlanceRecord;
import com.tordalia.roadlens.entity.GlanceRecordEntity;
import com.tordalia.roadlens.loader.GetGlanceRecordLoader;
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

/**
 * 扫一扫流量包购买记录
 */

public class RoadLensGlancePkgRecordFragment extends BaseFragment {

    private GenericAdapter genericAdapter;
    /**
     * A null listView marks that the list UI has not been built yet, which sends onLoadSuccess
     * into its setup branch.
     */
    private ListView listView = null;
    private SwipeRefreshLayout swiper = null;
    private OnPageScrollListener listener = null;
    /**
     * Non-null only while more pages remain; onPageScrolled requests a page only when it exists
     * and is not showing a failure.
     */
    private FooterLoadingView footer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The returned LoadingView switches between loading, failure, empty and content states;
        // the list and swiper are looked up inside it.
        LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_flow_buy, 1);
        // The serializable argument must be the user id string, otherwise this cast throws
        // ClassCastException.
        final String userId = (String) getSerializable();
        initView(loadingView, userId);
        return loadingView;
    }

    private void initView(final LoadingView loadingView, final String userId) {
        // With initLoader, an existing loader with id 0 is reused when the view is recreated,
        // while these new callbacks receive its results.
        getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<GlanceRecordEntity>() {

            @Override
            public Loader<LoaderResult<GlanceRecordEntity>> onCreateLoader(int id, Bundle args) {
                return new GetGlanceRecordLoader(getActivity(), userId);
            }

            @Override
            protected void onLoadFailure(final Loader<LoaderResult<GlanceRecordEntity>> baseLoader, Exception exception, boolean isRefresh) {
                LogManager.logE(RoadLensGlancePkgRecordFragment.class, "get glance pkg buy record error.", exception);
                // Whether content is already showing tells a failed first load apart from a failed
                // refresh or page load.
                if (loadingView.isContentShowing()) {
                    if (isRefresh) {
                        // A failed pull-to-refresh stops the spinner and keeps the current rows,
                        // showing the error as a toast.
                        swiper.setRefreshing(false);
                        ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
                        listener.checkOnPageScrolled(listView);
                    } else {
                        // A failed page load turns the footer into a retry action that asks the
                        // same loader for the page again. Without a footer only the log entry
                        // remains.
                        if (footer != null) {
                            final GetGlanceRecordLoader loader = (GetGlanceRecordLoader) baseLoader;
                            footer.toFailure(new Runnable() {

                                @Override
                                public void run() {
                                    loader.forcePageLoad();
                                }
                            });
                        }
                    }
                } else {
                    // Nothing has been shown yet, so the whole view shows the failure state, and
                    // its retry calls refresh().
                    loadingView.toFailure(new Runnable() {

                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<GlanceRecordEntity>> baseLoader, GlanceRecordEntity glanceRecordEntity, boolean isRefresh) {
                final GetGlanceRecordLoader loader = (GetGlanceRecordLoader) baseLoader;
                // First success: build the list UI once, then fall through to the shared footer
                // and empty-state handling below.
                if (listView == null) {
                    loadingView.toSuccess();
                    listView = loadingView.findViewById(R.id.listview);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View headView = inflater.inflate(R.layout.roadlens_glance_pkg_head, null);
                    listView.addHeaderView(headView);
                    listView.setHeaderDividersEnabled(true);

                    swiper = loadingView.findViewById(R.id.swiper);
                    swiper.setColorSchemeResources(
                            R.color.swipe_refresh_1,
                            R.color.swipe_refresh_2,
                            R.color.swipe_refresh_3);
                    swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            // A swipe makes the loader reload from the start, so its result
                            // arrives with isRefresh true and goes through the else branch below.
                            loader.forceRefresh();
                        }
                    });
                    final JazzyHelper helper = new JazzyHelper(getActivity(), null);
                    // The listener is kept in a field so onLoadFailure can reach it. Each scroll
                    // event goes both to the paging base class and to JazzyHelper.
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
                            // This skips a page request while one is in flight, after all pages
                            // are loaded (footer null), or while the footer shows a failure, which
                            // then waits for a retry tap.
                            if (!loader.isLoading()) {
                                if ((footer != null) && !footer.isFailure()) {
                                    loader.forcePageLoad();
                                }
                            }
                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });
                    // The throwaway footer is added before setAdapter so ListView wraps the
                    // adapter in a way that lets footers be added and removed later. It is removed
                    // again right after.
                    View view = new View(getActivity());
                    listView.addFooterView(view);
                    // Each GlanceRecord of the first result is wrapped in a GlanceBuyDataHolder so
                    // the GenericAdapter can build its row.
                    ArrayList<GlanceRecord> glanceRecords = glanceRecordEntity.detail.packageLogList;
                    ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
                    for (GlanceRecord glanceRecord : glanceRecords) {
                        dataHolders.add(new GlanceBuyDataHolder(glanceRecord));
                    }

                    genericAdapter = new GenericAdapter(getActivity(), dataHolders);
                    listView.setAdapter(genericAdapter);
                    listView.removeFooterView(view);
                } else {
                    if (isRefresh) {
                        swiper.setRefreshing(false);
                        // After a refresh the list scrolls back to the top, because the data it
                        // now shows starts from the first page.
                        listView.smoothScrollToPosition(0);
                    }

                    List<DataHolder> dataHolders = new ArrayList<DataHolder>();
                    for (GlanceRecord glanceRecord : glanceRecordEntity.detail.packageLogList) {
                        dataHolders.add(new GlanceBuyDataHolder(glanceRecord));
                    }
                    // The adapter's holders are replaced with the records of this result rather
                    // than appended to.
                    genericAdapter.setDataHolders(dataHolders);
                }
                // When the loader reports that everything is loaded, the footer is detached and
                // nulled. This stops onPageScrolled from requesting more pages.
                if (loader.isLoadedAll()) {
                    if (footer != null) {
                        listView.removeFooterView(footer.getView());
                        footer = null;
                    }
                } else {
                    if (footer == null) {
                        footer = new FooterLoadingView(getActivity());
                        View footView = footer.getView();
                        // The footer gets a fixed height from dimens, and false makes it
                        // unselectable so taps on it are not item clicks.
                        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.footer_loading_height)));
                        listView.addFooterView(footView, null, false);
                    }
                }

                // Either an empty list in this result or an adapter with no real rows (header and
                // footer excluded) shows the empty state, whose retry calls refresh().
                if ((glanceRecordEntity.detail.packageLogList.size() == 0) || ((genericAdapter != null) && genericAdapter.getRealCount() == 0)) {
                    loadingView.toEmpty(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                } else {
                    loadingView.toSuccess();
                }

            }
        });
    }


    /**
     * Builds and rebinds one purchase row; the GlanceRecord is passed to onCreateView and
     * onUpdateView as the object.
     */
    private class GlanceBuyDataHolder extends DataHolder {

        public GlanceBuyDataHolder(Object data) {
            super(data);
        }

        @Override
        public View onCreateView(Context context, int position, Object object) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.list_item_glance_buy, null);

            GlanceRecord flowBuy = (GlanceRecord) object;

            TextView tvName = view.findViewById(R.id.tvGlanceBuyName);
            String name = flowBuy.packageName;
            tvName.setText(name);
            TextView tvDate = view.findViewById(R.id.tvGlanceBuyDate);
            tvDate.setText(flowBuy.addDate);

            TextView tvPrice = view.findViewById(R.id.tvGlanceBuyPrice);
            // The last two characters of price are dropped before the points suffix is appended,
            // for example "1500" becomes "15". A price shorter than two characters makes substring
            // throw.
            String price = flowBuy.price.substring(0, flowBuy.price.length() - 2 );
            tvPrice.setText(price + "积分");

            TextView tvTime = view.findViewById(R.id.tvGlanceBuyTime);
            tvTime.setText(flowBuy.addTime);

            // The tag keeps the views in the order name, date, price, time, and onUpdateView reads
            // index 0 as the name.
            ViewHolder viewHolder = new ViewHolder(tvName, tvDate, tvPrice, tvTime);
            view.setTag(viewHolder);

            return view;
        }

        @Override
        public void onUpdateView(Context context, int position, View view, Object object) {
            GlanceRecord flowBuy = (GlanceRecord) object;

            // The view is a recycled row made by onCreateView, so its tag is a ViewHolder. Only
            // the name view is taken from it, and the others are found again by id.
            View[] views = ((ViewHolder) view.getTag()).getParams();

            TextView tvName = (TextView) views[0];
            String name = flowBuy.packageName;
            tvName.setText(name);
            TextView tvDate = view.findViewById(R.id.tvGlanceBuyDate);
            tvDate.setText(flowBuy.addDate);

            TextView tvPrice = view.findViewById(R.id.tvGlanceBuyPrice);
            String price = flowBuy.price.substring(0, flowBuy.price.length() - 2);
            tvPrice.setText(price + "积分");

            TextView tvTime = view.findViewById(R.id.tvGlanceBuyTime);
            tvTime.setText(flowBuy.addTime);
        }
    }

    /**
     * Nulling the view fields makes the next onCreateView rebuild the list through the
     * first-success branch instead of touching views from the destroyed layout.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        swiper = null;
        listView = null;
        listener = null;
        genericAdapter = null;
        footer = null;
    }
}
