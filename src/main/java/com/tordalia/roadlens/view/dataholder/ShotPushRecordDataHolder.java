/*
 * Binds one event row from a HitEvent: its time, a location and a nested grid of picture and video
 * cells. Each bind rebuilds the child holder list and fills each real resource's fullFileResources
 * with the event's items. It also pads pictures and videos with placeholder items up to the
 * event's picNum and videoNum. onCreateView creates a GenericAdapter for the grid, while
 * onUpdateView reuses the one already attached to the recycled row and swaps in the new holders. A
 * grid item click either opens VideoActivity for the resource or, while ShotPushFragment reports
 * its visible mode, toggles the child's checkbox and redraws the grid.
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
import com.tordalia.roadlens.fragment.ShotPushFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class ShotPushRecordDataHolder extends DataHolder {

	public ShotPushRecordDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shot_record, null);
		final HitEvent hitEvent = (HitEvent) data;
		
		TextView date = (TextView) convertView.findViewById(R.id.tv_shotrecord_date);
		TextView week = (TextView) convertView.findViewById(R.id.tv_shotrecord_week);
		TextView location = (TextView) convertView.findViewById(R.id.location);

		if (!TextUtils.isEmpty(hitEvent.eventTime)) {
			date.setText(hitEvent.eventTime);
		}
		// Location comes from the first picture, else from the first video. An empty location, or
		// an event with neither, falls back to the fixed text.
		if (hitEvent.picList.size()>0) {
			if (!TextUtils.isEmpty(hitEvent.picList.get(0).location)) {
				location.setText(hitEvent.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		}else if ((hitEvent.videoList.size()>0)) {
			if (!TextUtils.isEmpty(hitEvent.videoList.get(0).location)) {
				location.setText(hitEvent.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		}else{
			location.setText("未知");
		}


		final MyGridView mgridview = (MyGridView) convertView.findViewById(R.id.mgv_shotrecord);
		ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		for (FileResource fileResource : hitEvent.picList) {
			// Each resource gets every picture and video of the event in
			// fullFileResources. The list is cleared first, so every bind of the same event
			// replaces it.
			fileResource.fullFileResources.clear();
			fileResource.fullFileResources.addAll(hitEvent.picList);
			fileResource.isshot=true;
			if (hitEvent.videoList!=null&&hitEvent.videoList.size()>0) {
				// Pictures come first, then videos. Example: pictures p1 and p2 with video v1 give
				// each picture the list [p1, p2, v1].
				fileResource.fullFileResources.addAll(hitEvent.videoList);
			}
			dataHolders.add(new ShotPushRecordChildPicDataHolder(fileResource, this.getDisplayImageOptions()));
		}
		// Pad with placeholder items up to the expected picture count
		int tem_num = Integer.valueOf(hitEvent.picNum) - hitEvent.picList.size();
		// picNum is a numeric string, and Integer.valueOf throws NumberFormatException on other
		// text. Example: picNum "3" with one real picture adds two placeholders, while picNum at
		// or below the real count adds none.
		if (hitEvent.picList.size()<Integer.valueOf(hitEvent.picNum)) {
			for (int i = 0; i < tem_num; i++) {
				FileResource fileResource=new FileResource();
				// Placeholders set only isfake, eventType and isshot; isfake hides their checkbox
				// in the child cells.
				fileResource.isfake=true;
				fileResource.eventType="1";
				fileResource.isshot=true;
				dataHolders.add(new ShotPushRecordChildPicDataHolder(fileResource, this.getDisplayImageOptions()));
			}
		}

		for (FileResource fileResource : hitEvent.videoList) {
			// Videos list their own group first: with p1, p2 and v1, v1 gets [v1, p1, p2].
			fileResource.fullFileResources.clear();
			fileResource.fullFileResources.addAll(hitEvent.videoList);
			fileResource.isshot=true;
			if (hitEvent.picList!=null&&hitEvent.picList.size()>0) {
				fileResource.fullFileResources.addAll(hitEvent.picList);
			}
			dataHolders.add(new ShotPushRecordChildVideoDataHolder(fileResource, this.getDisplayImageOptions()));
		}
		// Pad with placeholder items up to the expected video count
		int tem_num2 = Integer.valueOf(hitEvent.videoNum) - hitEvent.videoList.size();
		// Applies the same padding to videos using videoNum. These cells come after all picture
		// cells, so the grid shows pictures, picture placeholders, videos, then video
		// placeholders.
		if (hitEvent.videoList.size()<Integer.valueOf(hitEvent.videoNum)) {
			for (int i = 0; i < tem_num2; i++) {
				FileResource fileResource=new FileResource();
				fileResource.isfake=true;
				fileResource.eventType="1";
				fileResource.isshot=true;
				dataHolders.add(new ShotPushRecordChildVideoDataHolder(fileResource, this.getDisplayImageOptions()));
			}
		}
	
		final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolders, 2);
		mgridview.setAdapter(genericAdapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The holder is looked up by grid position, so the click acts on the item the
				// adapter drew there.
				DataHolder curDataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) curDataHolder.getData();

				// Outside ShotPushFragment's visible mode a click opens the resource; inside it,
				// the click only toggles selection.
				if (!ShotPushFragment.isVisibility()) {
					fileResource.isshot=true;
					// Without a play URL nothing opens and a failure toast is shown instead.
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						if (curDataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";

						} else if (curDataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";

						}
						LogManager.logE(ShotPushRecordDataHolder.class, "fileResource.fullFileResources" + fileResource.fullFileResources);
						// VideoActivity gets the location as TITLE and the whole resource, with
						// its fullFileResources list, as DATA.
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						 // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
						 // Activity.
						 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

					}
				} else {
					// performClick toggles the child's checkbox, whose listener then updates
					// checkStatus under the download-list rule.
					if (curDataHolder instanceof ShotPushRecordChildPicDataHolder) {
						ShotPushRecordChildPicDataHolder wonder = (ShotPushRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					} else if (curDataHolder instanceof ShotPushRecordChildVideoDataHolder) {
						ShotPushRecordChildVideoDataHolder wonder = (ShotPushRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					}
				}
				// Redraws every cell so each checkbox is set again from checkStatus. This matters
				// when the listener has forced checkStatus back to false.
				genericAdapter.notifyDataSetChanged();
			}
		});
		// The tag order (date, week, grid, location) is the index order that onUpdateView reads.
		convertView.setTag(new ViewHolder(date, week, mgridview,location));
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView, Object data) {
		Object[] objs = ((ViewHolder) convertView.getTag()).getParams();
		HitEvent hitEvent = (HitEvent) data;
		TextView date = (TextView) objs[0];
		TextView week = (TextView) objs[1];

		if (!TextUtils.isEmpty(hitEvent.eventTime)) {
			date.setText(hitEvent.eventTime);
		}

		ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
		for (FileResource fileResource : hitEvent.picList) {
			fileResource.fullFileResources.clear();
			fileResource.fullFileResources.addAll(hitEvent.picList);
			fileResource.isshot=true;
			if (hitEvent.videoList!=null&&hitEvent.videoList.size()>0) {
				fileResource.fullFileResources.addAll(hitEvent.videoList);
			}
			dataHolders.add(new ShotPushRecordChildPicDataHolder(fileResource, this.getDisplayImageOptions()));
		}
		int tem_num = Integer.valueOf(hitEvent.picNum) - hitEvent.picList.size();
		if (hitEvent.picList.size()<Integer.valueOf(hitEvent.picNum)) {
			for (int i = 0; i < tem_num; i++) {
				FileResource fileResource=new FileResource();
				fileResource.isfake=true;
				fileResource.eventType="1";
				fileResource.isshot=true;
				dataHolders.add(new ShotPushRecordChildPicDataHolder(fileResource, this.getDisplayImageOptions()));
			}
		}

		for (FileResource fileResource : hitEvent.videoList) {
			fileResource.fullFileResources.clear();
			fileResource.fullFileResources.addAll(hitEvent.videoList);
			fileResource.isshot=true;
			if (hitEvent.picList!=null&&hitEvent.picList.size()>0) {
				fileResource.fullFileResources.addAll(hitEvent.picList);
			}
			dataHolders.add(new ShotPushRecordChildVideoDataHolder(fileResource, this.getDisplayImageOptions()));
		}
		int tem_num2 = Integer.valueOf(hitEvent.videoNum) - hitEvent.videoList.size();
		if (hitEvent.videoList.size()<Integer.valueOf(hitEvent.videoNum)) {
			for (int i = 0; i < tem_num2; i++) {
				FileResource fileResource=new FileResource();
				fileResource.isfake=true;
				fileResource.eventType="1";
				fileResource.isshot=true;
				dataHolders.add(new ShotPushRecordChildVideoDataHolder(fileResource, this.getDisplayImageOptions()));
			}
		}
		final MyGridView mgridview = (MyGridView) objs[2];
		// Reuses the adapter that onCreateView attached to this recycled row; setDataHolders
		// receives null first, then the rebuilt list.
		final GenericAdapter genericAdapter = (GenericAdapter) mgridview.getAdapter();
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(dataHolders);
		// The listener is registered again so it captures this bind's context and adapter. It
		// repeats the click rules of onCreateView.
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder curDataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) curDataHolder.getData();

				if (!ShotPushFragment.isVisibility()) {
					fileResource.isshot=true;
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
					if (curDataHolder instanceof ShotPushRecordChildPicDataHolder) {
						ShotPushRecordChildPicDataHolder wonder = (ShotPushRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					} else if (curDataHolder instanceof ShotPushRecordChildVideoDataHolder) {
						ShotPushRecordChildVideoDataHolder wonder = (ShotPushRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						wonder.checkbox.performClick();
					}
				}
				genericAdapter.notifyDataSetChanged();
			}
		});
		// Location uses the same fallback as in onCreateView.
		TextView location = (TextView) objs[3];
		if (hitEvent.picList.size()>0) {
			if (!TextUtils.isEmpty(hitEvent.picList.get(0).location)) {
				location.setText(hitEvent.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		}else if ((hitEvent.videoList.size()>0)) {
			if (!TextUtils.isEmpty(hitEvent.videoList.get(0).location)) {
				location.setText(hitEvent.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		}else{
			location.setText("未知");
		}
	}

}
