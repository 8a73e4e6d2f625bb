/*
 * Shows a list of downloaded files handed in through getSerializable, grouped by date, with a
 * select mode that reveals a delete button. It uses no loader: onCreateView builds the holders
 * directly from the passed list. A delete removes the stored download records and the matching
 * entries from that list, broadcasts "TYPE_DELETE_LOCAL_DATA_NOTIFY" and refreshes. A
 * "TYPE_DELETE_LOCAL_CHANGED" notice drops a single file, matched by id.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.dataholder.DownloadedDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

public class DownloadedListFragment extends BaseFragment {

	private LinearLayout ll_down_bottom;
	/**
	 * Static and shared by every instance; it mirrors select mode and is cleared in onDestroyView.
	 */
	private static boolean isVisibility = false;
	private boolean isSelectStatus = false;
	private Button btn_del;
	private GenericAdapter genericAdapter;
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	/**
	 * The same list instance that deletes and change notices remove entries from.
	 */
	ArrayList<FileResource> fileResources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_downloaded_list, 1);
		// An unchecked cast; the value can be null, and initView shows the empty state in that
		// case.
		fileResources = (ArrayList<FileResource>) getSerializable();
		initView(loadingView, fileResources);
		return loadingView;
	}

	private void initView(LoadingView loadingView, ArrayList<FileResource> fileResources2) {

		ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
		btn_del = (Button) loadingView.findViewById(R.id.btn_del);

		btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ArrayList<FileResource> selectData = new ArrayList<FileResource>();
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

				// When nothing is checked the click does nothing, with no message.
				if (selectData != null && selectData.size() > 0) {
					for (FileResource fileResource : selectData) {
						DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(SPManager.getDeviceId(getActivity()), fileResource, -1, null));
						// This refers to the field, because initView's local list of the same name
						// is declared later and is not in scope here.
						fileResources.remove(fileResource);
					}
					GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
					refresh();
				}

			}
		});

		ListView listView = (ListView) loadingView.findViewById(R.id.lv_downloaded_list);

		ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		FileResource tempFileResource = null;
		ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
		if (fileResources2 != null && fileResources2.size() > 0) {

			// group consecutive files sharing the same date into one holder
			for (FileResource fileResource : fileResources2) {
				if (tempFileResource == null) {
					fileResources.add(fileResource);
					tempFileResource = fileResource;
				} else {
					// Only runs of consecutive equal dates are merged. For example, dates A, B, B
					// give two holders: [A] and [B, B].
					if (tempFileResource.date.equals(fileResource.date)) {
						fileResources.add(fileResource);
					} else {
						DownloadedDataHolder dataHolder = new DownloadedDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions });
						dataHolders.add(dataHolder);
						fileResources = new ArrayList<FileResource>();
						tempFileResource = fileResource;
						fileResources.add(fileResource);
					}
				}
			}
			// Flushes the final run, which the loop leaves open.
			dataHolders.add(new DownloadedDataHolder(fileResources, new DisplayImageOptions[] { pictureOptions, videoOptions }));
		} else {
			// A null or empty argument still gets one holder wrapping that argument.
			dataHolders.add(new DownloadedDataHolder(fileResources2, new DisplayImageOptions[] { pictureOptions, videoOptions }));
		}

		genericAdapter = new GenericAdapter(getActivity(), dataHolders);

		listView.setAdapter(genericAdapter);
		// A null argument reaches here through the else branch above and is shown
		// as empty.
		if (fileResources2 == null || fileResources2.size() == 0 || (genericAdapter != null && genericAdapter.getRealCount() == 0)) {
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
		LinearLayout llSelect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
		mi.setActionView(llSelect);
		// Kept as a final local captured by its listener rather than in a field.
		final Button btnSelect = (Button) llSelect.findViewById(R.id.btn_choose);
		if (isSelectStatus) {
			btnSelect.setText(R.string.action_bar_cancel_title);
		} else {
			btnSelect.setText(R.string.action_bar_select_title);
		}
		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Entering select mode does not call AlbumManagerFragment.change; only leaving it
				// does.
				if (!isSelectStatus) {
					btnSelect.setText(R.string.action_bar_cancel_title);
					isSelectStatus = true;
					isVisibility = true;
					ll_down_bottom.setVisibility(View.VISIBLE);
					genericAdapter.notifyDataSetChanged();
				} else {
					btnSelect.setText(R.string.action_bar_select_title);
					isSelectStatus = false;
					isVisibility = false;
					AlbumManagerFragment.change(isSelectStatus);
					ll_down_bottom.setVisibility(View.GONE);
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
	public void onDestroyView() {
		super.onDestroyView();
		isVisibility = false;
		this.isSelectStatus = false;
	}

	protected String[] getRefreshTypes() {
		// Listens only for the single-file change notice, not for the delete notice this fragment
		// sends.
		super.getRefreshTypes();
		return new String[] { "TYPE_DELETE_LOCAL_CHANGED" };
	};

	@Override
	protected void onRefresh(String refreshType, Bundle data) {
		super.onRefresh(refreshType, data);
		if (refreshType.equals("TYPE_DELETE_LOCAL_CHANGED")) {
			// The bundle must carry the file under the key "file"; the file is matched by getId().
			FileResource changedFileResource = (FileResource) data.getSerializable("file");
			if (fileResources != null) {
				for (FileResource fileResource : fileResources) {
					if (fileResource.getId().equals(changedFileResource.getId())) {
						// The loop breaks right after the removal, because going on iterating a
						// list modified inside a for-each loop throws
						// ConcurrentModificationException.
						fileResources.remove(fileResource);
						refresh();
						break;
					}

				}
			}
		}
	}

}
