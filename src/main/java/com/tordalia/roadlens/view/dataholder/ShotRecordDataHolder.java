/*
 * Renders one hit event row, with its time, a location label and a nested grid of picture and
 * video cells, and handles taps on those cells. Both bind methods build the child list in one
 * order: real pictures, placeholder pictures up to picNum, real videos, then placeholder videos up
 * to videoNum. onCreateView gives the grid a new GenericAdapter, while onUpdateView reuses the
 * adapter on the recycled row and swaps in the new holder list. On each tap,
 * ShotFragment.isVisibility() decides whether the cell opens VideoActivity or toggles its
 * checkbox.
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
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.HitEvent;
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class ShotRecordDataHolder extends DataHolder {
	
	public ShotRecordDataHolder(Object data,DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int arg1, Object object) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shot_record, null);
		HitEvent hitEvent = (HitEvent) object;
		TextView date = (TextView)convertView.findViewById(R.id.tv_shotrecord_date);
		TextView week = (TextView)convertView.findViewById(R.id.tv_shotrecord_week);
		TextView location = (TextView) convertView.findViewById(R.id.location);
		if (!TextUtils.isEmpty(hitEvent.eventTime)) {
			date.setText(hitEvent.eventTime);
		}
		// The location comes from the first picture, or from the first video when there are no
		// pictures, falling back to a fixed label when that entry's location is empty or the event
		// has no media at all.
		if (hitEvent.picList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.picList.get(0).location)) {
				location.setText(hitEvent.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (hitEvent.videoList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.videoList.get(0).location)) {
				location.setText(hitEvent.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}
		final MyGridView mgridview = (MyGridView) convertView.findViewById(R.id.mgv_shotrecord);
		ArrayList<DataHolder> dataHolders = new ArrayList<>();
		for (FileResource picFileResource : hitEvent.picList) {
			// Each picture gets the full event list, pictures first and videos after, so the
			// viewer can page through everything in the event. These lists are cleared and refilled
			// on each bind.
			picFileResource.fullFileResources.clear();
			picFileResource.fullFileResources.addAll(hitEvent.picList);
			picFileResource.isshot = true;
			if (hitEvent.videoList!=null && hitEvent.videoList.size()>0) {
				picFileResource.fullFileResources.addAll(hitEvent.videoList);
			}
			dataHolders.add(new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions()));
		}
		//张数不足的补占位项
		FileResource picFileResource;
		// picNum holds the expected count as text, and Integer.valueOf throws on null or
		// non-numeric values. Example: picNum "4" with one picture gives count 3, so three
		// placeholders follow the real picture.
		if (hitEvent.picList.size() < Integer.valueOf(hitEvent.picNum)) {
			int count = Integer.valueOf(hitEvent.picNum)-hitEvent.picList.size();
			for (int i = 0; i < count; i++) {
				picFileResource = new FileResource();
				// For isfake items ShotRecordChildVideoDataHolder hides the checkbox.
				picFileResource.isfake = true;
				picFileResource.eventType = "1";
				picFileResource.isshot = true;
				dataHolders.add(new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions()));
			}
		}
		// Videos get the same kind of list with videos first: for pictures P1, P2 and video V1,
		// V1's list is [V1, P1, P2] while P1's is [P1, P2, V1].
		for (FileResource videoFileResource : hitEvent.videoList) {
			videoFileResource.fullFileResources.clear();
			videoFileResource.fullFileResources.addAll(hitEvent.videoList);
			videoFileResource.isshot = true;
			if (hitEvent.picList!=null && hitEvent.picList.size()>0) {
				videoFileResource.fullFileResources.addAll(hitEvent.picList);
			}
			dataHolders.add(new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions()));
		}
		//张数不足的补占位项
		FileResource videoFileResource;
		// Video padding works like picture padding: videoNum "2" with no videos adds two
		// placeholder video cells at the end.
		if (hitEvent.videoList.size() < Integer.valueOf(hitEvent.videoNum)) {
			int count = Integer.valueOf(hitEvent.videoNum)-hitEvent.videoList.size();
			for (int i = 0; i < count; i++) {
				videoFileResource = new FileResource();
				videoFileResource.isfake = true;
				videoFileResource.eventType = "1";
				videoFileResource.isshot = true;
				dataHolders.add(new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions()));
			}
		}
		final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders, 2);
		mgridview.setAdapter(genericAdapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The grid position maps onto the build order above, placeholders included.
				DataHolder curDataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) curDataHolder.getData();
				// When isVisibility() is false the child checkboxes are hidden, so a tap opens the
				// item, and an empty playUrl gets a toast instead.
				if (!ShotFragment.isVisibility()) {
					fileResource.isshot = true;
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						// type is rewritten on each tap from the holder class, "1" for a picture
						// cell and "2" for a video cell, before the resource is passed as the DATA
						// extra.
						if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";
						}
						// Logs the tapped item's full event list at error level before launching.
						LogManager.logE(ShotRecordDataHolder.class, "fileResource.fullFileResources" + fileResource.fullFileResources);
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						// NEW_TASK lets startActivity work when context is not an Activity, such
						// as an application context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
						ShotRecordChildPicDataHolder wonder = (ShotRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						// The click goes to the checkbox this holder bound last; its listener
						// updates checkStatus, which stays false when the item is already in the
						// download records.
						wonder.checkbox.performClick();
					} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
						ShotRecordChildVideoDataHolder wonder = (ShotRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					}
					// Rebinding every cell redraws each checkbox from checkStatus, so a refused
					// selection shows as unchecked again.
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
		// The order date, week, grid, location is what onUpdateView reads back as indexes 0 to 3.
		ViewHolder viewholder = new ViewHolder(date,week,mgridview,location);
		convertView.setTag(viewholder);
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView, Object object) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] param = holder.getParams();
		HitEvent hitEvent = (HitEvent) object;
		TextView date = (TextView) param[0];
		TextView week = (TextView) param[1];
		if (!TextUtils.isEmpty(hitEvent.eventTime)) {
			date.setText(hitEvent.eventTime);
		}
		
		// fullFileResources are cleared and refilled here as well, so they follow the event now
		// bound to this row.
		ArrayList<DataHolder> dataHolders = new ArrayList<>();
		FileResource picFileResource;
		for (Iterator<FileResource> iterator = hitEvent.picList.iterator(); iterator.hasNext();) {
			picFileResource = iterator.next();
			picFileResource.fullFileResources.clear();
			picFileResource.fullFileResources.addAll(hitEvent.picList);
			picFileResource.isshot = true;
			if (hitEvent.videoList!=null && hitEvent.videoList.size()>0) {
				picFileResource.fullFileResources.addAll(hitEvent.videoList);
			}
			dataHolders.add(new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions()));
		}
		if (hitEvent.picList.size() < Integer.valueOf(hitEvent.picNum)) {
			int count = Integer.valueOf(hitEvent.picNum)-hitEvent.picList.size();
			for (int i = 0; i < count; i++) {
				picFileResource = new FileResource();
				picFileResource.isfake = true;
				picFileResource.eventType = "1";
				picFileResource.isshot = true;
				dataHolders.add(new ShotRecordChildPicDataHolder(picFileResource, getDisplayImageOptions()));
			}
		}
		FileResource videoFileResource;
		for (Iterator<FileResource> iterator = hitEvent.videoList.iterator(); iterator.hasNext();) {
			videoFileResource = iterator.next();
			videoFileResource.fullFileResources.clear();
			videoFileResource.fullFileResources.addAll(hitEvent.videoList);
			videoFileResource.isshot = true;
			if (hitEvent.picList!=null && hitEvent.picList.size()>0) {
				videoFileResource.fullFileResources.addAll(hitEvent.picList);
			}
			dataHolders.add(new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions()));
		}
		if (hitEvent.videoList.size() < Integer.valueOf(hitEvent.videoNum)) {
			int count = Integer.valueOf(hitEvent.videoNum)-hitEvent.videoList.size();
			for (int i = 0; i < count; i++) {
				videoFileResource = new FileResource();
				videoFileResource.isfake = true;
				videoFileResource.eventType = "1";
				videoFileResource.isshot = true;
				dataHolders.add(new ShotRecordChildVideoDataHolder(videoFileResource, getDisplayImageOptions()));
			}
		}
		final MyGridView mgridview = (MyGridView) param[2];
		// The adapter created in onCreateView is reused: its holder list is replaced and no new
		// adapter is made.
		final GenericAdapter genericAdapter = (GenericAdapter)mgridview.getAdapter();
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(dataHolders);
		// The listener is replaced on each bind so it captures the current context and adapter;
		// its branches match those in onCreateView.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				DataHolder curDataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) curDataHolder.getData();
				if (!ShotFragment.isVisibility()) {
					fileResource.isshot = true;
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";
						}
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
						ShotRecordChildPicDataHolder wonder = (ShotRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
						ShotRecordChildVideoDataHolder wonder = (ShotRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					}
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
		// Same location rules as onCreateView: first picture, then first video, then the fixed
		// fallback label.
		TextView location = (TextView) param[3];
		if (hitEvent.picList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.picList.get(0).location)) {
				location.setText(hitEvent.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (hitEvent.videoList.size() > 0) {
			if (!TextUtils.isEmpty(hitEvent.videoList.get(0).location)) {
				location.setText(hitEvent.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}
	}
}
