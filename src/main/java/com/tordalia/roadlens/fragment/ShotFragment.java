/*
 * Lists the collision hit events of the bound device and lets the user pick their pictures and
 * videos for download. onCreateView reads the device id and starts the loader through initView
 * only when an id exists. It also wires the bottom download button. A successful load wraps each
 * HitEvent in a ShotRecordDataHolder inside a GenericAdapter. The action-bar button toggles the
 * static isSelectStatus flag, which isVisibility() exposes and AlbumManagerFragment.change
 * receives. On download, getSelect gathers the checked FileResources, files already recorded
 * locally are counted and skipped, and the rest go to PhotoDownloadService before the download
 * manager screen opens.
 */
package com.tordalia.roadlens.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.HitEvent;
import com.tordalia.roadlens.loader.GetCollisionLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.ShotRecordDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.util.LogManager;

public class ShotFragment extends BaseFragment {
	private Button btnSelect;
	private LinearLayout ll_down_bottom;
	/**
	 * Static, so one selection-mode value is shared by every instance of this class and outlives a
	 * single view; onDestroyView resets it, and onCreateOptionsMenu reads it to pick the button
	 * title.
	 */
	private static boolean isSelectStatus = false;
	/**
	 * Both option objects are handed to every row holder as a two-element array, pictures at index
	 * 0 and videos at index 1.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	/**
	 * Null until the first successful load, so each user below checks it before notifying or
	 * reading rows.
	 */
	private GenericAdapter genericAdapter;
	private String deviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this the fragment's onCreateOptionsMenu is not called and the select button
		// never appears.
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_shot, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		deviceId = SPManager.getDeviceId(getActivity()); // 获取设备ID
		// With no bound device no loader is started; the empty state offers refresh as its retry
		// action and a toast explains why.
		if (TextUtils.isEmpty(deviceId)) {
			loadingView.toEmpty(new Runnable() {

				@Override
				public void run() {
					refresh();
				}
			});
			ToastManager.showShort(getActivity(), R.string.glance_unbind_tips);
		} else {
			initView(loadingView, deviceId);
		}
		Button down = (Button) loadingView.findViewById(R.id.btn_down);
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<Downloadable> files = new ArrayList<Downloadable>();
				// getSelect also marks each chosen file's isshot and categoryType; an empty result
				// only shows a toast.
				files = getSelect();
				if (files.size() < 1) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else {
					// Selection mode is left before queueing, so the bottom bar, row display and
					// AlbumManagerFragment all return to the non-select state.
					ll_down_bottom.setVisibility(View.GONE);
					setUnVisibility();
					AlbumManagerFragment.change(isVisibility());
					List<FileInfo> fis = new ArrayList<FileInfo>();
					int count = 0;
					// Each selected file is looked up by server id and device id; a matching
					// stored record means it is already local and only counted. Example: 3
					// selected, 1 already stored gives count 1 and 2 FileInfo entries queued.
					for (Downloadable tempd : files) {

						ArrayList<FileResource> list = DataBaseManager
								.queryDownloadedInfoByServerIdAndDeviceId(tempd.getId(), deviceId);
						LogManager.logE(ShotFragment.class, "list=" + list.size());
						if (list.size() != 0) {
							boolean found = false;
							for (FileResource fileResource : list) {
								// The file counts as local if any stored record has the same
								// resourceId; otherwise it is queued once.
								if (fileResource.resourceId.equals(tempd.getId())) {
									found = true;
								}
							}
							if (found) {
								count++;
								LogManager.logE(ShotFragment.class, "count=" + count);
							} else {
								FileInfo fi = new FileInfo((FileResource) tempd, deviceId);
								fis.add(fi);
							}
						} else {
							FileInfo fi = new FileInfo((FileResource) tempd, deviceId);
							fis.add(fi);
						}
					}
					if (count > 0) {
						ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
					}
					// fis can be empty when every selection was already local; it is still passed
					// to the service.
					PhotoDownloadService.downloadFiles(fis, getActivity().getApplicationContext());
					// Clearing checkStatus on the shared FileResource objects stops the next
					// getSelect from returning the same files again.
					if (files.size() > 0) {
						for (Downloadable file : files) {
							((FileResource) file).checkStatus = false;

						}
					}

					BaseFragment.startVerticalActivity(getActivity(), getString(R.string.download_manager),
							Constants.TYPE_FRAGMENT_DOWN, null);
				}

			}
		});
		return loadingView;
	}

	private void initView(final LoadingView loadingView, final String deviceId) {

		// Loader id 0: initLoader reuses an existing loader with that id instead of starting a new
		// one, so the callbacks reconnect to a load already made.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CollisionEntity>() {

			@Override
			public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int arg0, Bundle arg1) {
				return new GetCollisionLoader(getActivity(), deviceId, null);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> loader, CollisionEntity t, boolean updated) {
				// A null or empty hitEvents list shows the empty state rather than an empty list.
				if (t.detail.hitEvents == null || t.detail.hitEvents.size() <= 0) {
					loadingView.toEmpty(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
					return;
				}
				loadingView.toSuccess();
				ListView listView = (ListView) loadingView.findViewById(R.id.lv_shotrecord_photo);
				ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
				for (HitEvent hitEvent : t.detail.hitEvents) {
					dataHolders.add(new ShotRecordDataHolder(hitEvent,
							new DisplayImageOptions[] { pictureOptions, videoOptions }));
				}
				genericAdapter = new GenericAdapter(getActivity(), dataHolders);
				listView.setAdapter(genericAdapter);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> loader, Exception exception, boolean updated) {
				// Failure logs the exception, shows its message and switches to the failure view,
				// whose retry action calls refresh.
				LogManager.logE(ShotFragment.class, "get shot record error.", exception);
				ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
				loadingView.toFailure(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				});
			}
		});

	}

	@TargetApi(11)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item's visible control is the inflated action view below, not the icon; its button
		// gets the click handling.
		MenuItem item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);

		item.setActionView(llselect);
		btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		// The title follows the static flag, so a rebuilt menu matches the current selection mode.
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag, redraws the rows through the adapter, reports the new
				// state to AlbumManagerFragment and shows or hides the download bar to match.
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					AlbumManagerFragment.change(isVisibility());
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}

				} else {

					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					AlbumManagerFragment.change(isVisibility());
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);
					}
				}
			}

		});
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static boolean isVisibility() {

		return isSelectStatus;

	}

	/**
	 * Walks every adapter item's HitEvent, pictures first and then videos, and returns the files
	 * whose checkStatus is true in that order. Each returned file is changed in place: isshot
	 * becomes true and categoryType is set to image when type or fileType is "1", to small video
	 * when either is "2", and is left as it was otherwise. Example: picList [a checked type "1", b
	 * unchecked] and videoList [c checked fileType "2"] returns [a, c].
	 */
	public ArrayList<Downloadable> getSelect() {
		// This placeholder is replaced by the first row's data before it is read.
		HitEvent obj = new HitEvent();
		ArrayList<Downloadable> files = new ArrayList<Downloadable>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				obj = (HitEvent) genericAdapter.queryDataHolder(i).getData();

				if (obj.picList != null && obj.picList.size() > 0) {
					for (FileResource file : obj.picList) {
						if (file.checkStatus) {
							file.isshot = true;
							if ("1".equals(file.type) || "1".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();

								LogManager.logE(ShotFragment.class, "filep=" + file.resourceId);
							} else if ("2".equals(file.type) || "2".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
							}
							files.add(file);
						}
					}
				}
				if (obj.videoList != null && obj.videoList.size() > 0) {
					for (FileResource file : obj.videoList) {
						if (file.checkStatus) {
							file.isshot = true;
							if ("1".equals(file.type) || "1".equals(file.fileType)) {
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
							} else if ("2".equals(file.type) || "2".equals(file.fileType)) {
								LogManager.logE(ShotFragment.class, "filev=" + file.resourceId);
								file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
							}
							files.add(file);
						}
					}
				}

			}
		}

		return files;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting here keeps the next view from opening in selection mode.
		isSelectStatus = false;
	}

	/**
	 * Leaves selection mode without touching the bottom bar; btnSelect is assigned only in
	 * onCreateOptionsMenu, so this relies on the menu having been built first.
	 */
	public void setUnVisibility() {
		isSelectStatus = false;
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
		btnSelect.setText(R.string.action_bar_select_title);
	}
}
