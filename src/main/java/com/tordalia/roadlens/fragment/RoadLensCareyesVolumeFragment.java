/*
 * Shows one row for each CareyeVolumeType value and marks the row of the current volume with a
 * sign icon; tapping any other row sends that volume through SetRoadlensVolumeLoader while a
 * progress dialog is open. On success the held CareyesSettingVolume takes the chosen type and
 * content, is broadcast as a refresh, and the tapped position becomes the marked row. mposition is
 * shared: the click handler reads it to skip the marked row, success sets it, and the row holder
 * resets it from the stored volume whenever rows are drawn. Loader ids kept in mTaskIds are
 * destroyed when the dialog is dismissed and when the view is destroyed.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants.CareyeVolumeType;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CareyesSettingVolume;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.loader.SetRoadlensVolumeLoader;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class RoadLensCareyesVolumeFragment extends BaseFragment {

	/**
	 * Current volume setting, taken from the fragment's serializable argument when present,
	 * created on first success otherwise; the row holder matches rows against its volume field.
	 */
	private CareyesSettingVolume mCareyesSettingVolume;
	// 判断列表显示图标的标识
	private int mposition = -1;
	private GenericAdapter mGenericAdapter;
	/**
	 * Ids of loaders started here, so the dismiss listener and onDestroyView can tear them down.
	 */
	private List<Integer> mTaskIds = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_careyes_setting_volume, 1);
		if (getSerializable() != null) {
			mCareyesSettingVolume = (CareyesSettingVolume) getSerializable();
		}

		initView(loadingView);
		return loadingView;
	}

	private void initView(LoadingView loadingView) {
		ListView listView = (ListView) loadingView.findViewById(R.id.lv_careyes_volume);
		loadingView.toSuccess();

		// list item data
		ArrayList<DataHolder> dataList = new ArrayList<>();

		for (CareyeVolumeType careyeVolumeType : CareyeVolumeType.values()) {
			dataList.add(new VolumeDataHolder(careyeVolumeType));
		}
		// bind adapter
		mGenericAdapter = new GenericAdapter(getActivity(), dataList);
		listView.setAdapter(mGenericAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the already-marked row sends nothing; with mposition at -1 no row is
				// marked, so any tap submits.
				if (mposition != position) {
					// The list has no header, so the click position indexes the adapter's holders
					// directly.
					final CareyeVolumeType careyeVolumeType = (CareyeVolumeType) mGenericAdapter.queryDataHolder(position).getData();
					submit(careyeVolumeType, position);
				}
			}
		});
	}

	private void submit(final CareyeVolumeType careyeVolumeType, final int position) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.progressDialog_content));
		// Runs on every dismissal, including the ones the load callbacks trigger, so the loader is
		// destroyed once the dialog is gone.
		progressDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				for (Integer i : mTaskIds) {
					getLoaderManager().destroyLoader(i);
				}
			}
		});
		progressDialog.show();

		// Each submit records id 0, the only id this fragment uses.
		mTaskIds.add(0);
		// restartLoader drops any earlier loader under id 0, so every tap starts a fresh request
		// carrying the newly chosen type.
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
				return new SetRoadlensVolumeLoader(getActivity(), careyeVolumeType.getType());
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception e, boolean arg2) {
				LogManager.logE(RoadLensCareyesVolumeFragment.class, "set careyes volume failed" + e);
				ToastManager.showShort(getActivity(), R.string.setting_failture);
				progressDialog.dismiss();
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> arg0, CareyesSuperInfo arg1, boolean arg2) {
				progressDialog.dismiss();
				// Only touch the list if initView has built the adapter.
				if (mGenericAdapter != null) {
					ToastManager.showShort(getActivity(), R.string.setting_success);
					if (mCareyesSettingVolume == null) {
						mCareyesSettingVolume = new CareyesSettingVolume();
					}
					mCareyesSettingVolume.volume = careyeVolumeType.getType();
					mCareyesSettingVolume.content = careyeVolumeType.getContent();

					// 广播通知其他页面进行刷新
					Bundle bundle = new Bundle();
					bundle.putSerializable("TYPE_CHANGE_CAREYES_VOLUME", mCareyesSettingVolume);
					// The same string serves as both the bundle key and the refresh type that
					// other screens listen for.
					GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_CAREYES_VOLUME", bundle);

					// Moving the mark and calling notifyDataSetChanged redraws the rows through
					// onUpdateView, which shows the icon only at this position.
					mposition = position;
					mGenericAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Loaders are cleared here as well, for the case where the view goes away while a request
		// is still running.
		for (Integer i : mTaskIds) {
			getLoaderManager().destroyLoader(i);
		}
	}

	/**
	 * Wraps one CareyeVolumeType value; onCreateView keeps the name and sign views in a ViewHolder
	 * in that order, and onUpdateView reads them back by index.
	 */
	private class VolumeDataHolder extends DataHolder {

		public VolumeDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_volume, null);
			CareyeVolumeType careyeVolumeType = (CareyeVolumeType) object;
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			tvName.setText(careyeVolumeType.getContent());

			ImageView iv_sign = (ImageView) view.findViewById(R.id.iv_sign);

			if (mCareyesSettingVolume != null) { // 如果之前存在值，就显示之前的
				// The stored volume is lowercased before comparing, so a stored value differing
				// from a type only in letter case still marks that type's row and pulls mposition
				// to it.
				if (careyeVolumeType.getType().equals(mCareyesSettingVolume.volume.toLowerCase())) {
					mposition = position;
				}
			}

			if (mposition == position) {
				iv_sign.setVisibility(View.VISIBLE);
			} else {
				iv_sign.setVisibility(View.GONE);
			}

			ViewHolder viewHolder = new ViewHolder(tvName, iv_sign);
			view.setTag(viewHolder);
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object object) {
			// Index 0 is the name view and index 1 the sign icon, matching the ViewHolder built in
			// onCreateView.
			View[] holders = ((ViewHolder) view.getTag()).getParams();
			CareyeVolumeType careyeVolumeType = (CareyeVolumeType) object;
			TextView tvName = (TextView) holders[0];
			tvName.setText(careyeVolumeType.getContent());

			ImageView iv_sign = (ImageView) holders[1];

			if (mCareyesSettingVolume != null) {
				if (careyeVolumeType.getType().equals(mCareyesSettingVolume.volume.toLowerCase())) {
					mposition = position;
				}
			}

			if (mposition == position) {
				iv_sign.setVisibility(View.VISIBLE);
			} else {
				iv_sign.setVisibility(View.GONE);
			}
		}
	}
}
