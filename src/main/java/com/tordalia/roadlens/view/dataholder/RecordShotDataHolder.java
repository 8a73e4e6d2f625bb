/*
 * Renders one list row per day: a date header and a nested grid of RecordShotChildDataHolder
 * cells, one per FileResource in the group. The header comes from the first resource's date. It
 * shows the date and weekday, or hides the date and shows the "today" text when
 * Utilities.isNowDate reports the current day. Tapping a cell opens VideoActivity when not in
 * selection mode. In selection mode the tap toggles the child's checkbox instead. onUpdateView
 * reuses the grid and its adapter, swaps in freshly built child holders, and reinstalls the same
 * click handling.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class RecordShotDataHolder extends DataHolder {

	/**
	 * Copied onto each tapped FileResource before it is passed to VideoActivity; with the
	 * two-argument constructor it stays null and overwrites the resource's own value with null.
	 */
	private String fileCategory;

	public RecordShotDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	public RecordShotDataHolder(Object data,String fileCategory, DisplayImageOptions[] options) {
		super(data, options);
		this.fileCategory=fileCategory;
	}

	@Override
	public View onCreateView(final Context context, int arg1, Object object) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_recordshot, null);
		ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;
		TextView date = (TextView) view.findViewById(R.id.tv_record_date);
		TextView week = (TextView) view.findViewById(R.id.tv_record_week);
		// The header is filled only when the list is non-empty and its first date is not empty;
		// otherwise the date and week views are left as they were.
		if (null != fileResources && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			if (!Utilities.isNowDate(fileResources.get(0).date)) {
				date.setText(fileResources.get(0).date);
				date.setVisibility(View.VISIBLE);
				week.setText(Utilities.getWeek(fileResources.get(0).date));
			} else {
				date.setVisibility(View.GONE);
				week.setText(R.string.today);
			}
		}
		final MyGridView mgridview = (MyGridView) view.findViewById(R.id.mgv_record);
		ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		new ArrayList<String>();
		// Although the header check tolerates null, this loop still requires a non-null list.
		for (FileResource curFileResource : fileResources) {
			RecordShotChildDataHolder dataHolder = new RecordShotChildDataHolder(curFileResource, getDisplayImageOptions());
			dataHolders.add(dataHolder);
		}
		final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders);
		mgridview.setAdapter(genericAdapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped cell's FileResource comes from the adapter's holder at that position,
				// not from the clicked view.
				FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
				if (!RecordedFragment.isVisibility()) {
					fileResource.isrecorded = true;
					// Playback is started only when RoadLensHomeFragment.isRoadWifi reports the
					// device connection; otherwise a long toast asks the user to connect, and
					// isrecorded has still been set to true.
					if (RoadLensHomeFragment.isRoadWifi(context)) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", "");
						if (null != fileResource) {
							fileResource.fileCategory = fileCategory;
						}
						intent.putExtra("DATA", fileResource);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given
						// context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						ToastManager.showLong(context, R.string.connect_device_tips).show();
					}

				} else {
					RecordShotChildDataHolder wonder = (RecordShotChildDataHolder) genericAdapter.queryDataHolder(position);
					// This relies on the child holder having been bound, so that its checkbox
					// field is set; the click runs that checkbox's change handler, and
					// notifyDataSetChanged rebinds the cells so each box shows the stored
					// checkStatus.
					wonder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
		// Slot order 0 date, 1 week, 2 grid is what onUpdateView reads back.
		ViewHolder viewholder = new ViewHolder(date, week, mgridview);
		view.setTag(viewholder);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object object) {
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;
		TextView date = (TextView) views[0];
		TextView week = (TextView) views[1];
		if (null != fileResources && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			if (!Utilities.isNowDate(fileResources.get(0).date)) {
				date.setText(fileResources.get(0).date);
				date.setVisibility(View.VISIBLE);
				week.setText(Utilities.getWeek(fileResources.get(0).date));
			} else {
				date.setVisibility(View.GONE);
				week.setText(R.string.today);
			}
		}
		ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		new ArrayList<String>();
		for (FileResource curFileResource : fileResources) {
			RecordShotChildDataHolder dataHolder = new RecordShotChildDataHolder(curFileResource, getDisplayImageOptions());
			dataHolders.add(dataHolder);
		}
		final MyGridView mgridview = (MyGridView) views[2];
		final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
		// The adapter created in onCreateView is kept and only its holders are replaced, so a
		// recycled row shows the new day's resources without a new adapter.
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(dataHolders);
		// The listener is installed again so it captures the context of this call and this
		// holder's fileCategory.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
				if (!RecordedFragment.isVisibility()) {
					fileResource.isrecorded = true;
					if (RoadLensHomeFragment.isRoadWifi(context)) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", "");
						if (null != fileResource) {
							fileResource.fileCategory = fileCategory;
						}
						intent.putExtra("DATA", fileResource);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						ToastManager.showLong(context, R.string.connect_device_tips).show();
					}
				} else {
					RecordShotChildDataHolder wonder = (RecordShotChildDataHolder) genericAdapter.queryDataHolder(position);
					wonder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}
		});

	}

}
