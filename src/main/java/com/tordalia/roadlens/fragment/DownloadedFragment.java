/*
 * Shows downloaded files in a list grouped by date, with a select mode whose bottom bar deletes or
 * uploads the checked files. onCreateView wraps the layout in a LoadingView, takes an optional
 * CarUnit from getSerializable, builds a thumbnail ImageResizer and starts a loader. The loader's
 * result fills the list and wires both buttons. The select button in the options menu toggles
 * isSelectStatus and the static isVisibility flag, then redraws the rows. A delete broadcasts
 * "TYPE_DELETE_LOCAL_DATA_NOTIFY", which this fragment also listens for, and it answers with
 * refresh().
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.loader.GetDownloadedLoader;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.video.ImageCache;
import com.tordalia.roadlens.video.ImageResizer;
import com.tordalia.roadlens.video.Utils;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.DownloadedDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.dialog.DialogManager;

public class DownloadedFragment extends BaseFragment {

	/**
	 * Static, so it is shared by every instance and read through isVisibility(); it is true only
	 * while select mode is on and is cleared on leaving select mode, in setUnVisibility and in
	 * onDestroyView.
	 */
	private static boolean isVisibility = false;
	private LinearLayout ll_down_bottom;
	/**
	 * Stays null when nothing was passed, yet the upload click reads carUnit.deviceId.
	 */
	private CarUnit carUnit;
	private GenericAdapter genericAdapter;
	private Button btnSelect;
	private Button btn_del;
	private Button btn_Upload;
	/**
	 * Filled by the delete click and read later by the dialog's positive handler, so the dialog
	 * acts on the selection taken when delete was pressed.
	 */
	private ArrayList<FileResource> selectData;
	/**
	 * Passed together with videoOptions, picture first, to every DownloadedDataHolder.
	 */
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

	private ImageResizer mImageResizer;

	/**
	 * Per instance, and read by onCreateOptionsMenu to pick the button label when the menu is
	 * rebuilt.
	 */
	private boolean isSelectStatus = false;
	/**
	 * Each delete click dismisses every dialog in this list before it shows a new one.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called and the select button never appears.
		setHasOptionsMenu(true);
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_downloaded, 1);
		if (getSerializable() != null) {
			carUnit = (CarUnit) getSerializable();
		}
		// init must come first because the loader callback gives mImageResizer to each holder, and
		// onResume and onDestroy use it without a null check.
		init();
		initView(loadingView);

		return loadingView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the exit-early flag so that pending thumbnail loads go on after the fragment
		// returns.
		mImageResizer.setExitTasksEarly(false);
	}

	private void init() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_height);
		// Sets the memory cache to a quarter (0.25) of the budget ImageCache works from.
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageResizer = new ImageResizer(getActivity(), mImageThumbSize);
		mImageResizer.setLoadingImage(R.drawable.video_bg);
		mImageResizer.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

	}

	private void initView(final LoadingView loadingView) {
		// Loader id 0; initLoader reuses a loader that already has this id instead of creating
		// another.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<DownloadedCatagory>() {

			@Override
			public Loader<LoaderResult<DownloadedCatagory>> onCreateLoader(int arg0, Bundle arg1) {

				return new GetDownloadedLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<DownloadedCatagory>> loader, DownloadedCatagory data, boolean isFirstLaunche) {
				// A null or empty result takes the else branch and shows the empty state, whose
				// retry calls refresh().
				if (data != null && data.fileResources.size() > 0) {
					ListView listview = (ListView) loadingView.findViewById(R.id.lv_downloaded);
					ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
					FileResource tempFileResource = null;
					ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
					// group consecutive files sharing the same date into one holder
					for (FileResource fileResource : data.fileResources) {
						// Every item is given a reference to the whole loaded list, not a copy.
						fileResource.isloaction = true;
						fileResource.fullFileResources = data.fileResources;
						if (tempFileResource == null) {
							fileResources.add(fileResource);
							tempFileResource = fileResource;
						} else {
							// Only consecutive files with equal dates are grouped. For example,
							// dates A, A, B, A give three holders: [A, A], [B], [A].
							if (tempFileResource.date.equals(fileResource.date)) {
								fileResources.add(fileResource);
							} else {
								DownloadedDataHolder dataHolder = new DownloadedDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions });
								dataHolder.setImageResizer(mImageResizer);
								dataHolders.add(dataHolder);
								fileResources = new ArrayList<FileResource>();
								tempFileResource = fileResource;
								fileResources.add(fileResource);
							}
						}
					}
					// Adds the last run, which the loop never flushes; because the list is not
					// empty here, there is always at least one holder.
					dataHolders.add(new DownloadedDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions }).setImageResizer(mImageResizer));

					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listview.setAdapter(genericAdapter);

					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						}

					});

					listview.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView arg0, int arg1) {
							// On a fling, image work pauses only before Honeycomb; any other
							// scroll state resumes it.
							if (arg1 == SCROLL_STATE_FLING) {
								if (!Utils.hasHoneycomb()) {
									mImageResizer.setPauseWork(true);
								}
							} else {
								mImageResizer.setPauseWork(false);
							}
						}

						@Override
						public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

						}
					});

					// The bottom bar is looked up only after a successful load. Until then
					// ll_down_bottom is null, which is why the menu click checks it.
					ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
					btn_del = (Button) loadingView.findViewById(R.id.btn_del);
					btn_del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Walks the file list of every holder and keeps the entries whose
							// checkStatus is set.
							selectData = new ArrayList<FileResource>();
							if (genericAdapter != null) {
								int realCount = genericAdapter.getRealCount();
								for (int i = 0; i < realCount; i++) {
									DataHolder datas = genericAdapter.queryDataHolder(i);
									ArrayList<FileResource> fileResources = (ArrayList<FileResource>) datas.getData();
									for (FileResource fileResource : fileResources) {
										if (fileResource.checkStatus) {
											selectData.add(fileResource);
										}
									}
								}
							}
							if (selectData.size() < 1) {
								ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
								return;
							}

							for (Dialog oldDialog : mDialogs) {
								oldDialog.dismiss();
							}

							Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {

									case DialogInterface.BUTTON_POSITIVE:
										if (selectData != null && selectData.size() > 0) {
											// Deletes the stored download record for each file and
											// removes the file from the loaded list; the same
											// broadcast then reaches this fragment's onRefresh
											// too.
											for (FileResource fileResource : selectData) {
												DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(SPManager.getDeviceId(getActivity()), fileResource, -1, null));
												data.fileResources.remove(fileResource);
											}
											GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
											refresh();
										} else {
											ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
										}
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();
										break;
									}
								}
							}, true, false);
							mDialogs.add(dialog);

						}
					});

					// A single UploadTask is created for each successful load and shared by every
					// upload click.
					final UploadTask upLoadTask = new UploadTask(getActivity(), getContext());
					btn_Upload = (Button) loadingView.findViewById(R.id.btn_upload);
					btn_Upload.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							ArrayList<FileResource> selectData = new ArrayList<FileResource>();

							boolean notAllowUpload = false;
							if (genericAdapter != null) {
								int realCount = genericAdapter.getRealCount();
								for (int i = 0; i < realCount; i++) {
									DataHolder datas = genericAdapter.queryDataHolder(i);
									ArrayList<FileResource> fileResources = (ArrayList<FileResource>) datas.getData();
									for (FileResource fileResource : fileResources) {
										if (fileResource.checkStatus) {
											// Checked videos, checked short videos, and checked
											// files whose eventType is "1" are left out and only
											// set notAllowUpload. For example, a checked video
											// plus a checked picture uploads the picture, with no
											// toast.
											if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId()) || "1".equals(fileResource.eventType) || fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {
												notAllowUpload = true;
											} else {
												selectData.add(fileResource);
											}
										}
									}
								}

								if (selectData.size() < 1) {
									// The warning shows only when every checked file was left out.
									if (notAllowUpload) {
										ToastManager.showShort(getActivity(), "循环视频和紧急视频不能主动上传。");
									} else {
										ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
									}
								} else {
									// Uploads to the unit's device id, then hides the bar, leaves
									// select mode, opens the download manager screen and
									// refreshes.
									upLoadTask.upLoadFile(selectData, carUnit.deviceId, false);
									ll_down_bottom.setVisibility(View.GONE);

									// Uses btnSelect, so the options menu must already have been
									// built.
									setUnVisibility();
									AlbumManagerFragment.change(false);
									startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);
									refresh();
								}
							}
						}
					});

					loadingView.toSuccess();
				} else {
					// An empty result also tells AlbumManagerFragment that select mode is off.
					AlbumManagerFragment.change(false);
					loadingView.toEmpty(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<DownloadedCatagory>> loader, Exception e, boolean isFirstLaunche) {

			}

		});
	}

	/**
	 * Resets select mode without hiding the bottom bar; callers hide it themselves.
	 */
	public void setUnVisibility() {
		isSelectStatus = false;
		isVisibility = false;
		if (genericAdapter != null) {
			genericAdapter.notifyDataSetChanged();
		}
		btnSelect.setText(R.string.action_bar_select_title);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item's action view is a custom button, so taps go to that button's listener rather
		// than onOptionsItemSelected.
		MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout llSelect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		mi.setActionView(llSelect);
		btnSelect = (Button) llSelect.findViewById(R.id.btn_choose);
		// Restores the label from isSelectStatus when the menu is recreated.
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					isVisibility = true;
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.VISIBLE);
					}
					// Passes the new state on, true when entering select mode and false when
					// leaving it.
					AlbumManagerFragment.change(isSelectStatus);
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					isVisibility = false;
					AlbumManagerFragment.change(isSelectStatus);
					if (ll_down_bottom != null) {
						ll_down_bottom.setVisibility(View.GONE);

					}
				}
				// Notifies the adapter so that the rows redraw for the new select state.
				if (genericAdapter != null) {
					genericAdapter.notifyDataSetChanged();

				}

			}
		});
		MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static boolean isVisibility() {
		return isVisibility;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache is closed first and then cleared.
		mImageResizer.closeCache();
		mImageResizer.clearCache();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets the static flag so that other code does not read a stale select mode after the
		// view is gone.
		isVisibility = false;
		this.isSelectStatus = false;
	}

	protected String[] getRefreshTypes() {
		// The superclass result is discarded; this fragment listens only for the delete notice.
		super.getRefreshTypes();
		return new String[] { "TYPE_DELETE_LOCAL_DATA_NOTIFY" };
	};

	@Override
	protected void onRefresh(String refreshType, Bundle data) {
		super.onRefresh(refreshType, data);
		// Deletes made here or elsewhere both lead to a reload.
		if (refreshType.equals("TYPE_DELETE_LOCAL_DATA_NOTIFY")) {
			AlbumManagerFragment.change(false);
			refresh();
		}
	}

}
