/*
 * Shows the recordings of one storage category from the connected device in a date-sectioned grid,
 * and lets the user select items to download or delete. Loader 0 first fetches the record list;
 * onLoadSuccess builds the grid and its adapter once per view. Selection mode is a static flag
 * toggled from the action bar. The delete and download buttons read the checked items back through
 * getDelete and getSelect. A delete restarts loader 0 with a delete request, and its success
 * broadcasts refresh types that this fragment also listens for in onRefresh.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.CareyesCycleRecord;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.loader.CareyesCycleRecordLoader;
import com.tordalia.roadlens.loader.CareyesDeleteFileLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.net.NetUtil;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.RecordChildDataHolder;
import com.tordalia.roadlens.view.dataholder.RecordShotChildDataHolder;
import com.tordalia.roadlens.view.dataholder.RecordViewDataHolder;
import com.tordalia.roadlens.view.stickgrid.StickGridAdapter;
import com.tordalia.roadlens.view.stickgrid.StickyGridHeadersGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

/**
 * Expects getSerializable() to return a StorageCard whose fileCategory drives the query, the
 * column count and the download category.
 */
public class RecordedFragment extends BaseFragment {
	private StickyGridHeadersGridView mGridView = null;
	private StickGridAdapter genericAdapter;
	/**
	 * Image options for the two kinds of thumbnail; both are passed to every grid item as a
	 * two-element array.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	private LinearLayout ll_down_bottom;
	/**
	 * Static, so the selection mode is shared by every instance and can be read through the static
	 * isVisibility() from listeners; onDestroyView and setUnVisibility reset it to false.
	 */
	private static boolean isSelectStatus = false;
	private MenuItem item;
	private Button btnSelect;
	private String deviceId;
	/**
	 * Confirmation dialogs shown by the delete button, kept so earlier ones can be dismissed
	 * before a new one opens.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so onCreateOptionsMenu is called and the select button appears in the action bar.
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_recorded, 1);
		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		Button del = (Button) loadingView.findViewById(R.id.btn_del);
		Button down = (Button) loadingView.findViewById(R.id.btn_down);
		final StorageCard storagecard = (StorageCard) getSerializable();
		deviceId = SPManager.getDeviceId(getActivity());
		// Starts loader 0; the grid itself is only looked up and filled once the first load
		// succeeds.
		initView(loadingView, storagecard);
		down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<Downloadable> fileResources = new ArrayList<Downloadable>();
				// Leaves selection mode before the selection is read; only the adapter is
				// notified, so each item's checkStatus is still set when getSelect reads it.
				ll_down_bottom.setVisibility(View.GONE);
				setUnVisibility();
				AlbumManagerFragment.change(false);
				ArrayList<Downloadable> downs = getSelect();
				// An empty selection only shows a toast; nothing is queued and no network check
				// runs.
				if (downs.size() < 1) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else {
					List<FileInfo> fis = new ArrayList<FileInfo>();
					int count = 0;
					// For each selected item, stored rows for this device whose resourceId equals
					// the item id raise the already-local count; an item with no stored rows is
					// queued as a new FileInfo.
					for (Downloadable tempd : downs) {
						ArrayList<FileResource> list = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(tempd.getId(), deviceId);
						LogManager.logE(WonderfulFragment.class, "list=" + list.size());
						if (list.size() != 0) {
							for (FileResource fileResource : list) {
								if (fileResource.resourceId.equals(tempd.getId())) {
									count++;
									LogManager.logE(WonderfulFragment.class, "count=" + count);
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
					// For example, if three items are selected and two already have a matching
					// stored row, the toast reports 2.
					if (count > 0) {
						ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
					}
					for (FileInfo fi : fis) {
						// Every queued file gets channel 1 before it is handed to the download
						// service.
						fi.setChannel(1);
					}
					// Downloads start only when the phone has a network connection and that
					// connection is the device's Wi-Fi; otherwise a long toast explains which
					// check failed.
					if (NetUtil.isConnected(getActivity())) {
						if (RoadLensHomeFragment.isRoadWifi(getActivity())) {
							PhotoDownloadService.downloadFiles(fis, getActivity().getApplicationContext());
							// Opens the download manager screen right after queueing so progress
							// is visible.
							BaseFragment.startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
							if (downs.size() > 0) {
								// Clears the selection marks of every chosen item once the files
								// are queued.
								for (Downloadable downloadble : downs) {
									((FileResource) downloadble).checkStatus = false;
								}
							}
						} else {
							ToastManager.showLong(getActivity(), R.string.roadlens_download_fail);
						}
					} else {
						ToastManager.showLong(getActivity(), R.string.not_net);
					}
				}
			}
		});
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getDelete is called here only to test for an empty selection; the confirmed
				// action below reads the selection again.
				if (getDelete().length <= 0) {
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else {
					// Dismissing earlier confirmations leaves at most one of these dialogs on
					// screen.
					for (Dialog oldDialog : mDialogs) {
						oldDialog.dismiss();
					}
					Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Reads the ids at confirm time, so any change to the selection
								// while the dialog was open is included.
								String[] resources = getDelete();
								delFiles(resources, storagecard.fileCategory);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					}, true, false);
					mDialogs.add(dialog);
				}
			}
		});
		return loadingView;
	}

	/**
	 * Category "3" is laid out in two columns; every other category uses three.
	 */
	private void initGridView(StorageCard storagecard) {
		if ("3".equals(storagecard.fileCategory)) {
			mGridView.setNumColumns(2);
		} else {
			mGridView.setNumColumns(3);
		}
	}

	private void initView(final LoadingView loadingView, final StorageCard storagecard) {
		// Loader id 0 is shared with delFiles, which restarts it as a delete request.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CareyesCycleRecord>() {

			@Override
			public Loader<LoaderResult<CareyesCycleRecord>> onCreateLoader(int arg0, Bundle arg1) {
				// The loader fetches the records of the card's category only.
				return new CareyesCycleRecordLoader(getActivity(), storagecard.fileCategory);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesCycleRecord>> loader, CareyesCycleRecord careyesCycleRecord, boolean isUpdate) {
				// Section numbers start at 1 and are handed out per distinct date in list order.
				int section = 1;
				Map<String, Integer> sectionMap = new HashMap<String, Integer>();
				// The grid and adapter are built only while mGridView is null, that is, on the
				// first success after onCreateView; later successes only switch the loading view
				// between success and empty.
				if (mGridView == null) {
					loadingView.toSuccess();
					mGridView = (StickyGridHeadersGridView) loadingView.findViewById(R.id.lv_record_photo);
					initGridView(storagecard);
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// Data is looked up by grid position and may be null; the playback
							// intent then carries only the title.
							FileResource fileResource = (FileResource) genericAdapter.getItemData(position);
							// Outside selection mode a tap plays the item on the device's Wi-Fi;
							// inside selection mode it toggles the item's checkbox instead.
							if (!isVisibility()) {
								if (RoadLensHomeFragment.isRoadWifi(getActivity())) {
									Intent intent = new Intent(getActivity(), VideoActivity.class);
									intent.putExtra("TITLE", "");
									if (null != fileResource) {
										// Stamps the card category and a recorded flag on the
										// resource before it goes to the player.
										fileResource.fileCategory = storagecard.fileCategory;
										fileResource.isrecorded = true;
										intent.putExtra("DATA", fileResource);
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(intent);
								} else {
									ToastManager.showLong(getActivity(), R.string.connect_device_tips).show();
								}
							} else {
								RecordShotChildDataHolder wonder = (RecordShotChildDataHolder) genericAdapter.getItem(position);
								wonder.checkbox.performClick();
								genericAdapter.notifyDataSetChanged();
							}
						}
					});
					List<DataHolder> DataHolders = new ArrayList<DataHolder>();
					List<FileResource> fileResources = new ArrayList<FileResource>();
					// A null list is treated as empty, giving an adapter with no items.
					for (final FileResource fileResource : careyesCycleRecord.list != null ? careyesCycleRecord.list : new ArrayList<FileResource>()) {
						// Each item keeps a reference to the whole list it came from.
						fileResource.fullFileResources = careyesCycleRecord.list;
						if (!TextUtils.isEmpty(fileResource.fileType)) {
							fileResource.type = fileResource.fileType;
						}
						if (!TextUtils.isEmpty(fileResource.thumbImageUrl)) {
							fileResource.thumbImageUrl = NetManager.getCareyesUrl(fileResource.thumbImageUrl);
						}
						fileResource.fileCategory = storagecard.fileCategory;
						// The display name is the label of the category, so all items of one card
						// share the same name.
						fileResource.fileName = getString(Constants.StorageCardEnum.getTypeString(fileResource.fileCategory));
						// playUrl is always rewritten through getCareyesUrl, unlike thumbImageUrl,
						// which is rewritten only when non-empty.
						fileResource.playUrl = NetManager.getCareyesUrl(fileResource.playUrl);

						// items of the same date share one grid section header
						if (!sectionMap.containsKey(fileResource.date)) {
							// For example, dates A, B, A give sections 1, 2 and 1, and the counter
							// ends at 3.
							fileResource.section = section;
							sectionMap.put(fileResource.date, section);
							section++;
						} else {
							fileResource.section = sectionMap.get(fileResource.date);
						}
						DataHolders.add(new RecordShotChildDataHolder(fileResource, new DisplayImageOptions[] { pictureOptions, videoOptions }));
					}
					genericAdapter = new StickGridAdapter(getActivity(), DataHolders);
					mGridView.setAdapter(genericAdapter);
				}

				// An empty or null list shows the empty view, whose retry action calls refresh().
				if (careyesCycleRecord.list != null && careyesCycleRecord.list.size() > 0) {
					loadingView.toSuccess();
				} else {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesCycleRecord>> loader, Exception exception, boolean isUpdate) {
				LogManager.logE(RecordedFragment.class, "" + exception);
				if(exception instanceof CodeException) {
					String code = ((CodeException)exception).getCode();
					if("2".equals(code)) {
					}
				}
				// While the device is not connected, a failure is shown as the empty state, and a
				// toast appears only when no user is logged in; when it is connected, the
				// exception message is shown with a retry view.
				if (!RoadLensHomeFragment.isConnectRoadlens) {
					if (UserManager.getUser(getActivity()) == null) {
						ToastManager.showShort(getActivity(), "请先连接设备");
					}
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				} else {
					ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
					loadingView.toFailure(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling these makes the next successful load rebuild the grid against the new view.
		mGridView = null;
		genericAdapter = null;
		isSelectStatus = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A single menu item whose action view is a custom button; its label reflects the current
		// selection mode.
		item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		item.setActionView(llselect);
		btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}
		btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles selection mode and shows or hides the bottom delete/download bar to
				// match; the adapter is then notified so items can redraw for the new mode.
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);
					}
				}

				if (genericAdapter != null) {
					genericAdapter.notifyDataSetChanged();
				}

			}
		});
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Shows a progress dialog and replaces loader 0 with a delete request for the given ids in the
	 * given category.
	 */
	private void delFiles(String[] resourceIds, final String fileCategory) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getActivity().getResources().getString(R.string.deleting));
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the progress dialog, on success or failure, destroys loader 0.
				getLoaderManager().destroyLoader(0);
			}
		});
		progressDialog.show();
		final String[] deleteresourceIds = resourceIds;
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
				return new CareyesDeleteFileLoader(getActivity(), fileCategory, deleteresourceIds);
			}

			@Override
			protected void onLoadFailure(final Loader<LoaderResult<CareyesSuperInfo>> loader, final Exception exception, boolean isUpdate) {
				progressDialog.dismiss();
				LogManager.logE(RecordedFragment.class, "" + exception);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(final Loader<LoaderResult<CareyesSuperInfo>> loader, final CareyesSuperInfo data, boolean isUpdate) {
				progressDialog.dismiss();
				ToastManager.showShort(getActivity(), R.string.delete_success);
				// TYPE_DELETE_RECORDED_CHANGED is among this fragment's own refresh types, so
				// onRefresh calls refresh(); TYPE_DELETE_SDCARD is sent for other listeners.
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_RECORDED_CHANGED", null);
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SDCARD", null);
			}
		});

	}

	/**
	 * Returns the resourceId of every checked item in adapter order; with no adapter or nothing
	 * checked it returns an empty array.
	 */
	public String[] getDelete() {
		ArrayList<String> deletes = new ArrayList<String>();
		ArrayList<FileResource> files = new ArrayList<FileResource>();
		if (genericAdapter != null) {
			// getRealCount is used as the bound, and each index in that range is read through
			// getItemData.
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				FileResource file = (FileResource) genericAdapter.getItemData(i);
				if (file.checkStatus) {
					files.add(file);
				}
			}
		}
		String[] delete = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			delete[i] = files.get(i).resourceId;
		}
		return delete;
	}

	/**
	 * Returns the checked items and, as a side effect, sets each one's categoryType from its type
	 * and card category.
	 */
	public ArrayList<Downloadable> getSelect() {
		ArrayList<Downloadable> deletes = new ArrayList<Downloadable>();
		ArrayList<Downloadable> files = new ArrayList<Downloadable>();
		if (genericAdapter != null) {
			int count = genericAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				FileResource file = (FileResource) genericAdapter.getItemData(i);
				if (file.checkStatus) {
					// Type "1" (checked on type or fileType) maps to a short video in category "5"
					// and to an image otherwise.
					if ("1".equals(file.type) || "1".equals(file.fileType)) {
						if ("5".equals(file.fileCategory)) {
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId();
						}else{
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
						}
					} else if ("2".equals(file.type) || "2".equals(file.fileType)) {
						// Type "2" maps to a video in category "3", a short video in category "5"
						// and a small video otherwise; items of any other type keep their previous
						// categoryType.
						if ("3".equals(file.fileCategory)) {
							LogManager.logE(RecordedFragment.class, "333333333");
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId();
						} else if ("5".equals(file.fileCategory)) {
							LogManager.logE(RecordedFragment.class, "1111111");
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId();
						} else {
							LogManager.logE(RecordedFragment.class, "222222");
							file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
						}
					}
					files.add(file);
					LogManager.logE(RecordedFragment.class, String.valueOf(files.size()) + "............" + file.resourceId);
				}
			}
		}
		return files;
	}

	/**
	 * Leaves selection mode without hiding the bottom bar; the download button hides that itself.
	 */
	public void setUnVisibility() {
		isSelectStatus = false;
		if (null != genericAdapter) {
			genericAdapter.notifyDataSetChanged();
		}
		// btnSelect is assigned only in onCreateOptionsMenu, so this needs the options menu to
		// have been created.
		btnSelect.setText(R.string.action_bar_select_title);
	}

	/**
	 * Read by the item click listener to choose between playing an item and toggling its checkbox.
	 */
	public static boolean isVisibility() {
		return isSelectStatus;
	}

	@Override
	protected void onRefresh(String type, Bundle bundle) {
		super.onRefresh(type, bundle);
		// The first comparison tolerates a null type; past it, type must be non-null.
		if ("TYPE_DELETE_RECORDED_CHANGED".equals(type)) {
			refresh();
		} else if (type.equals("TYPE_DOWNLOAD_STATE_CHANGED")) {
			// Only the grid's current child views are scanned, so a download state change for an
			// item that is off screen updates nothing here.
			if (mGridView != null) {
				int count = mGridView.getChildCount();
				for (int i = 0; i < count; i++) {
					View curView = mGridView.getChildAt(i);
					if (curView.getTag() instanceof RecordViewDataHolder) {
						RecordViewDataHolder curViewHolder = (RecordViewDataHolder) curView.getTag();
						FileResource fileResource = curViewHolder.getFileResource();
						// A state change must carry EXTRA_DOWNLOAD_STATE_ID in a non-null bundle;
						// the first visible holder whose resource id matches is refreshed and the
						// scan stops.
						String downloadStateId = bundle.getString("EXTRA_DOWNLOAD_STATE_ID");
						if (fileResource.getId().equals(downloadStateId)) {
							Object checkStatus = DownloadTask.checkStatus(getActivity(), fileResource.getId());
							RecordChildDataHolder.initDownloadStatus(getActivity(), checkStatus, curViewHolder);
							break;
						}
					}
				}

			}

		} else if (type.equals("TYPE_DOWNLOAD_PROGRESS_CHANGED")) {

		}
	}

	/**
	 * The broadcast types this fragment subscribes to; each is handled in onRefresh, with the
	 * progress type accepted but given no action.
	 */
	@Override
	protected String[] getRefreshTypes() {
		return new String[] { "TYPE_DELETE_RECORDED_CHANGED", "TYPE_DOWNLOAD_STATE_CHANGED", "TYPE_DOWNLOAD_PROGRESS_CHANGED" };
	}

}
