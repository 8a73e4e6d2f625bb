/*
 * Loads one month's daily usage records for the MonthFluxRecord passed as the fragment's
 * serializable argument and lists them under a header row. The request runs through a
 * LoaderManager loader with id 0; on failure the LoadingView shows a failure state whose retry
 * action calls refresh(), and on success the list is built with one holder per record. listView
 * serves as a built-once flag: onCreateView clears it, and the first successful result for that
 * view fills the list. Each row shows the used flux and the date of one record.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.DayFluxRecord;
import com.tordalia.roadlens.entity.DayFluxRecordEntity;
import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.loader.GetDayFluxRecordLoader;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class RoadLensDayFluxRecordFragment extends BaseFragment {

	private ListView listView = null;
	private GenericAdapter genericAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_dayfluxrecord, 1);
		// The argument must be a MonthFluxRecord: its objId, recYear and recMonth are read when
		// the loader is created.
		final MonthFluxRecord monthfluxrecord = (MonthFluxRecord) getSerializable();
		// Cleared so that a newly created view is filled on the next successful delivery instead
		// of being skipped.
		listView = null;
		initView(loadingView, monthfluxrecord);
		return loadingView;
	}

	private void initView(final LoadingView loadingView, final MonthFluxRecord monthfluxrecord) {
		// initLoader reuses an existing loader with id 0 and its last result if one is present, so
		// recreating the view need not start a new request.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<DayFluxRecordEntity>() {

			@Override
			public Loader<LoaderResult<DayFluxRecordEntity>> onCreateLoader(int arg0, Bundle bundle) {
				return new GetDayFluxRecordLoader(getActivity(), monthfluxrecord.objId, monthfluxrecord.recYear, monthfluxrecord.recMonth);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<DayFluxRecordEntity>> arg0, Exception e, boolean arg2) {
				LogManager.logE(RoadLensDayFluxRecordFragment.class, "get flux buy record error.", e);
				loadingView.toFailure(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<DayFluxRecordEntity>> loader, DayFluxRecordEntity dayfluxrecorddata, boolean arg2) {
				final GetDayFluxRecordLoader dayfluxrecordloader = (GetDayFluxRecordLoader) loader;

				// fill views
				if (listView == null) {
					loadingView.toSuccess();
					listView = (ListView) loadingView.findViewById(R.id.list_dayfluxrecord);

					View headView = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_flux_record_head, null);
					// The header sits at list position 0, so adapter rows start at position 1 in
					// click positions.
					listView.addHeaderView(headView);
					listView.setHeaderDividersEnabled(true);// listview
															// 设置是否在每个header
															// 上绘制分的线
					// listview event.
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						}
					});

					// temporary blank footer, removed again once the adapter is set.
					View blankview = new View(getActivity());
					listView.addFooterView(blankview);

					// sddapter , first fill data.
					ArrayList<DayFluxRecord> recordList = dayfluxrecorddata.detail.fluxRecordList;
					ArrayList<DataHolder> dataholderlist = new ArrayList<DataHolder>();
					for (DayFluxRecord dayfluxrecord : recordList) {
						dataholderlist.add(new DayfluxrecordDataHolder(dayfluxrecord));
					}
					genericAdapter = new GenericAdapter(getActivity(), dataholderlist);
					listView.setAdapter(genericAdapter);

					listView.removeFooterView(blankview);
				}
			}
		});
	}

	/**
	 * Wraps one DayFluxRecord; onCreateView stores the used-flux and date views in a ViewHolder,
	 * and onUpdateView reuses them by index.
	 */
	private class DayfluxrecordDataHolder extends DataHolder {

		public DayfluxrecordDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_dayfluxrecord_item, null);

			final DayFluxRecord dayfluxrecord = (DayFluxRecord) object;

			TextView txt_usedflux = (TextView) view.findViewById(R.id.txt_usedflux);
			txt_usedflux.setText(dayfluxrecord.usedFlux);

			TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
			txt_date.setText(dayfluxrecord.date);

			// Index 0 is used flux and index 1 the date; onUpdateView depends on this order.
			ViewHolder viewHolder = new ViewHolder(txt_usedflux, txt_date);
			view.setTag(viewHolder);
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object object) {
			DayFluxRecord dayfluxrecord = (DayFluxRecord) object;
			final View[] params = ((ViewHolder) view.getTag()).getParams();

			TextView txt_usedflux = (TextView) params[0];
			txt_usedflux.setText(dayfluxrecord.usedFlux);

			TextView txt_date = (TextView) params[1];
			txt_date.setText(dayfluxrecord.date);

		}
	}

}
