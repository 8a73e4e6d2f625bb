/*
 * Shows three upload toggles, loads their current states with a query loader, and submits each
 * later change through a set loader. initView runs the query under loader id 0 behind a progress
 * dialog. Only a non-empty successful result marks the view loaded, applies the flags and attaches
 * the click handlers; otherwise an empty state appears whose retry calls refresh. Each toggle
 * click calls commitUpload with that toggle's setting key and new state. commitUpload reuses
 * loader id 0 and puts the toggle back when the change is not accepted.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CareyesSettingEntity;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.loader.CareyesQuerySettingLoader;
import com.tordalia.roadlens.loader.CareyesSetSettingLoader;
import com.tordalia.roadlens.view.LoadingView;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

public class UpLoadSetFargment extends BaseFragment {
	ToggleButton bluetoothUpload, appActionUpload,parkingUpload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The toggles are looked up inside the LoadingView before initView runs, because the load
		// callbacks write to them.
		LoadingView loadView = new LoadingView(getActivity(), R.layout.fragment_upload, 1);
		bluetoothUpload = (ToggleButton) loadView.findViewById(R.id.bluetoothUpload);
		appActionUpload = (ToggleButton) loadView.findViewById(R.id.appActionUpload);
		parkingUpload = (ToggleButton) loadView.findViewById(R.id.tbParkingUpload);
		initView(loadView);
		return loadView;
	}

	private void initView(final LoadingView loadingView) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		// 得到被选中的设备设置项的 功能开关
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CareyesSettingEntity>() {

			// Called by initLoader only when no loader with id 0 exists yet; otherwise the
			// existing loader and any result it already has are reused.
			public Loader<LoaderResult<CareyesSettingEntity>> onCreateLoader(int id, Bundle args) {
				return new CareyesQuerySettingLoader(getActivity());
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSettingEntity>> loader, Exception e, boolean flag) {
				dialog.dismiss();
				ToastManager.showShort(getActivity(), getString(R.string.loading_failed)).show();
				loadingView.toEmpty(getString(R.string.loading_failed), new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSettingEntity>> loader, final CareyesSettingEntity result, boolean flag) {
				dialog.dismiss();
				// A null result or missing param is handled like onLoadFailure. Each flag is
				// applied only when true, so a false flag leaves that toggle in its layout state.
				if (result != null && result.param != null) {
					loadingView.toSuccess();
					if (result.param.appActionUpload){
						appActionUpload.setChecked(result.param.appActionUpload);
					}
					if (result.param.bluetoothUpload){
						bluetoothUpload.setChecked(result.param.bluetoothUpload);
					}
					if (result.param.parkingUpload){
						parkingUpload.setChecked(result.param.parkingUpload);
					}
					// Click handlers are attached only here, so no toggle submits anything until
					// the current settings have loaded.
					initToggleButton();
				} else {
					ToastManager.showShort(getActivity(), getString(R.string.loading_failed)).show();
					loadingView.toEmpty(getString(R.string.loading_failed), new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}
		});

	}

	/**
	 * button is the toggle that was clicked, and isChecked is the state it already shows after the
	 * click. key names the setting sent to CareyesSetSettingLoader.
	 */
	private void commitUpload(final ToggleButton button, final String key, final boolean isChecked) {
		final ProgressDialog build = new ProgressDialog(getActivity());
		build.setMessage(getString(R.string.commiting));
		build.show();
		// Both load callbacks dismiss this dialog, and dismissal destroys loader 0, so the
		// finished submission does not stay under the id shared with the settings query.
		build.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				getLoaderManager().destroyLoader(0);
			}
		});

		// 提交上传设置项的功能开关
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {
			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				// restartLoader discards any current loader 0, including the settings query, and
				// builds a new one that carries this key and state.
				return new CareyesSetSettingLoader(getActivity(), key, isChecked);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception e, boolean flag) {
				build.dismiss();
				ToastManager.showShort(getActivity(), getString(R.string.commiting_failed)).show();
				// The click has already flipped the toggle, so on failure it is set to the
				// opposite of the requested state, back to where it was.
				button.setChecked(!isChecked);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo result, boolean flag) {
				build.dismiss();
				ToastManager.showShort(getActivity(), getString(R.string.setting_success)).show();
				// Code "0" means accepted. The success toast is shown before this check, so a
				// rejected code shows both the success and the failure toast. The toggle is
				// reverted in that case.
				if ("0".equals(result.code)) {
					button.setChecked(isChecked);
				} else {
					ToastManager.showShort(getActivity(), getString(R.string.commiting_failed)).show();
					button.setChecked(!isChecked);
				}
			}
		});
	}

	private void initToggleButton() {
		// Each listener reads isChecked after the click has toggled the button, so the value sent
		// is the newly requested state.
		appActionUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitUpload(appActionUpload, "appActionUpload", appActionUpload.isChecked());
			}
		});
		bluetoothUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitUpload(bluetoothUpload, "bluetoothUpload", bluetoothUpload.isChecked());
			}
		});
		parkingUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commitUpload(parkingUpload, "parkingUpload", parkingUpload.isChecked());
			}
		});
	}

}
