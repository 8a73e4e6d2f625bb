/*
 * Renders one row of recorded files that share a date: a header showing the date and weekday, or a
 * today label, above a grid with one RecordChildDataHolder per FileResource. onCreateView builds
 * the grid and its adapter and stores the date view, weekday view and grid in a ViewHolder tag.
 * onUpdateView reuses those views and gives the adapter fresh child holders. A grid tap either
 * opens VideoActivity for the tapped file or, while RecordedFragment.isVisibility() is true,
 * toggles that file's checkbox and refreshes the grid.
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

public class RecordDataHolder extends DataHolder {

	/**
	 * Copied onto each resource opened from the grid before it goes to VideoActivity; it is null
	 * when the two-argument constructor was used.
	 */
	private String fileCategory;

	public RecordDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	public RecordDataHolder(Object data, String fileCategory, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
		this.fileCategory = fileCategory;
	}

	@Override
	public View onCreateView(final Context context, int arg1, Object object) {
		View v = LayoutInflater.from(context).inflate(R.layout.list_item_record, null);

		// The row's data is the list of files for one date. An empty list leaves the header as
		// inflated and produces an empty grid.
		final ArrayList<FileResource> fileResources = (ArrayList<FileResource>) object;
		
		TextView date = (TextView)v.findViewById(R.id.tv_record_date);
		TextView week = (TextView)v.findViewById(R.id.tv_record_week);
		// The header is taken from the first file's date alone.
		if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			if(Utilities.isNowDate(fileResources.get(0).date)){// 若为当天则show 今天
				date.setVisibility(View.GONE);
				week.setText(R.string.today);
			}else {
				date.setText(fileResources.get(0).date);
				date.setVisibility(View.VISIBLE);
				week.setText(Utilities.getWeek(fileResources.get(0).date));
			}
			
		}
		
		MyGridView mgridview = (MyGridView)v.findViewById(R.id.mgv_record);
		
		final ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		// Each resource is marked isrecorded and wrapped in its own child holder that shares this
		// row's display options.
		for (FileResource curFileResource : fileResources) {
			curFileResource.isrecorded=true;
			dataHolders.add(new RecordChildDataHolder(curFileResource,super.getDisplayImageOptions()));
		}
		
		final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders);
		mgridview.setAdapter(genericAdapter);
		
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击单个缩略图
				FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
				// When the flag is false, a tap plays the file only while
				// RoadLensHomeFragment.isRoadWifi(context) is true; otherwise the
				// connect_device_tips toast is shown.
				if (!RecordedFragment.isVisibility()) {
					if (RoadLensHomeFragment.isRoadWifi(context)) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", "");
						if (fileResource != null) {
							// The resource is sent as the DATA extra after it takes this row's
							// fileCategory.
							fileResource.fileCategory = fileCategory;
							fileResource.isrecorded=true;
							intent.putExtra("DATA", fileResource);
						}
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
						// an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// not use startActivityForResult
						context.startActivity(intent);
					} else {

						ToastManager.showLong(context,R.string.connect_device_tips).show();
					}
				}else {
					RecordChildDataHolder wonder =(RecordChildDataHolder) genericAdapter.queryDataHolder(position);
					// performClick runs the child's checkbox listener, which either stores the new
					// checkStatus or refuses a file already in the download list.
					// notifyDataSetChanged then refreshes the grid.
					wonder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}

		});

		ViewHolder viewholder = new ViewHolder(date,week,mgridview);
		
		v.setTag(viewholder);
		return v;
	}

	@Override
	public void onUpdateView(final Context context,int position, View v, Object data) {
		// The view must come from onCreateView; params hold the date view, the weekday view and
		// the grid, in ViewHolder constructor order.
		View[] params = ((ViewHolder) v.getTag()).getParams();

		final ArrayList<FileResource> fileResources = (ArrayList<FileResource>) data;

		TextView date = (TextView)params[0];
		TextView week = (TextView)params[1];
		if (fileResources != null && fileResources.size() > 0 && !TextUtils.isEmpty(fileResources.get(0).date)) {
			if(Utilities.isNowDate(fileResources.get(0).date)){// 若为当天则show 今天
				date.setVisibility(View.GONE);
				week.setText(R.string.today);
			}else {
				date.setText(fileResources.get(0).date);
				date.setVisibility(View.VISIBLE);
				week.setText(Utilities.getWeek(fileResources.get(0).date));
			}
			
		}
		

		final ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		ArrayList<FileResource> arrayList = new ArrayList<FileResource>();
		for (FileResource curFileResource : fileResources) {// 拿到当天所有的缩率图
			curFileResource.isrecorded=true;
			dataHolders.add(new RecordChildDataHolder(curFileResource,super.getDisplayImageOptions()));
		}

		MyGridView mgridview = (MyGridView)params[2];
		// The adapter created in onCreateView is kept, and its holders are replaced with this
		// bind's list.
		final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(dataHolders);
		// The listener is set again so that it captures this bind's context and adapter.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击单个缩略图
				FileResource fileResource = (FileResource) genericAdapter.queryDataHolder(position).getData();
				if (!RecordedFragment.isVisibility()) {
					fileResource.isrecorded=true;
					if (RoadLensHomeFragment.isRoadWifi(context)) {
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", "");
						if (fileResource != null) {
							fileResource.fileCategory = fileCategory;
							fileResource.isrecorded=true;
							intent.putExtra("DATA", fileResource);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// not use startActivityForResult
						context.startActivity(intent);
					} else {

						ToastManager.showLong(context,R.string.connect_device_tips).show();
					}
				}else {
					RecordChildDataHolder wonder =(RecordChildDataHolder) genericAdapter.queryDataHolder(position);
					wonder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}

		});
	}
}
