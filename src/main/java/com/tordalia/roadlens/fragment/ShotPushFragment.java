/*
 * Shows the hit events of one event log, whose id arrives as the fragment's serializable argument,
 * and lets the user select their pictures and videos for download. The bound device id still
 * decides whether loading starts and keys the local download lookup, but the loader is given only
 * eventLogId. Selection mode is the static isSelectStatus flag: the action-bar button toggles it
 * and setUnVisibility clears it once a download starts. Rows use ShotPushRecordDataHolder.
 * getSelect collects the checked files, and the download handler queues them with
 * PhotoDownloadService and then opens the download manager.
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
import com.tordalia.roadlens.view.dataholder.ShotPushRecordDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.util.LogManager;

public class ShotPushFragment extends BaseFragment {
	private Button btnSelect;
	private LinearLayout ll_down_bottom;
	/**
	 * Static, so every instance of this class shares one selection-mode value; onCreateOptionsMenu
	 * reads it to pick the button title.
	 */
	private static boolean isSelectStatus = false;
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	private GenericAdapter genericAdapter;
	private String deviceId;
	/**
	 * Set in onCreateView before initView runs, because the loader's onCreateLoader reads it.
	 */
	private String eventLogId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_shot, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		deviceId = SPManager.getDeviceId(getActivity()); // 获取设备ID
		// The argument is cast to String, so any other serializable type throws ClassCastException
		// here.
		eventLogId = (String) getSerializable();
		// Loading is gated on a bound device even though the loader itself is keyed by the event
		// log id.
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
				files = getSelect();
				if (files.size() < 1) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else {
					// Hides the download bar and leaves selection mode before the files are
					// queued.
					ll_down_bottom.setVisibility(View.GONE);
					setUnVisibility();
					List<FileInfo> fis = new ArrayList<FileInfo>();
					int count = 0;
					// Files with no stored record for this server id and device id are queued
					// directly; stored records are checked for a matching resourceId.
					for (Downloadable tempd : files) {

						ArrayList<FileResource> list = DataBaseManager
								.queryDownloadedInfoByServerIdAndDeviceId(tempd.getId(), deviceId);
						LogManager.logE(ShotPushFragment.class, "list=" + list.size());
						if (list.size() != 0) {
							for (FileResource fileResource : list) {
								if (fileResource.resourceId.equals(tempd.getId())) {
									count++;
									LogManager.logE(ShotPushFragment.class, "count=" + count);
								} else {
									FileInfo fi = new FileInfo((FileResource) tempd, deviceId);
									fis.add(fi);
								}
							}
						} else {
							FileInfo fi = new FileInfo((FileResource) tempd, deviceId);
							fis.add(fi);
						}
					}
					if (count > 0) {
						ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
					}
					// The collected FileInfo list is handed to the download service.
					PhotoDownloadService.downloadFiles(fis, getActivity().getApplicationContext());
					// Unchecking the shared FileResource objects keeps them out of the next
					// getSelect.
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

	/**
	 * The deviceId parameter is not passed on: the loader gets a null device id and eventLogId
	 * instead.
	 */
	private void initView(final LoadingView loadingView, final String deviceId) {

		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CollisionEntity>() {

			@Override
			public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int arg0, Bundle arg1) {
				return new GetCollisionLoader(getActivity(), null, eventLogId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> loader, CollisionEntity t, boolean updated) {
				// A null or empty hitEvents list switches to the empty state with refresh as its
				// retry.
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
				// All row holders share the same two option objects.
				for (HitEvent hitEvent : t.detail.hitEvents) {
					dataHolders.add(new ShotPushRecordDataHolder(hitEvent,
							new DisplayImageOptions[] { pictureOptions, videoOptions }));
				}
				genericAdapter = new GenericAdapter(getActivity(), dataHolders);
				listView.setAdapter(genericAdapter);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> loader, Exception exception, boolean updated) {
				LogManager.logE(ShotPushFragment.class, "get shot record error.", exception);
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
		// Item id 0 shown always; its button, not the icon, takes the clicks.
		MenuItem item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);

		item.setActionView(llselect);
		btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		// Title mirrors the static flag so a rebuilt menu keeps the current mode.
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag, redraws the rows through the adapter and shows or hides
				// the download bar to match.
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}

				} else {

					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					if (genericAdapter != null) {
						genericAdapter.notifyDataSetChanged();
					}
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
	 * Collects the checked files of every row, pictures before videos, setting isshot true and
	 * categoryType to image for type or fileType "1", small video for "2", unchanged otherwise.
	 * Example: picList [a checked, b unchecked] and videoList [c checked] returns [a, c].
	 */
	public ArrayList<Downloadable> getSelect() {
		// Overwritten by the first row's data before use.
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

								LogManager.logE(ShotPushFragment.class, "filep=" + file.resourceId);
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
								LogManager.logE(ShotPushFragment.class, "filev=" + file.resourceId);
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

	/**
	 * btnSelect is assigned only in onCreateOptionsMenu, so this must run after the menu is built.
	 */
	public void setUnVisibility() {
		isSelectStatus = false;
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
		btnSelect.setText(R.string.action_bar_select_title);
	}
}
