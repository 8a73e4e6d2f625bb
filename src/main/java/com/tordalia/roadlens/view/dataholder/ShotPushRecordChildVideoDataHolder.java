/*
 * Binds one video cell in an event's grid: a thumbnail loaded through ImageLoader with the second
 * display option, a formatted time, a readable file size and a selection checkbox. onCreateView
 * inflates the cell and stores its views in a ViewHolder tag, and onUpdateView reads them back in
 * the same order and binds them again. The checkbox mirrors FileResource.checkStatus. Its listener
 * refuses a check for a resource whose id is already among the device's download records. The
 * checkbox field is replaced on each bind, and ShotPushRecordDataHolder clicks it from its grid.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

public class ShotPushRecordChildVideoDataHolder extends DataHolder {
	/**
	 * Holds the box from this holder's latest bind; ShotPushRecordDataHolder's item click calls
	 * performClick on it.
	 */
	CheckBox checkbox;

	public ShotPushRecordChildVideoDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_shot_record_video, null);
		final FileResource fileResource = (FileResource) data;
		ImageView ivVideoThumbnail = (ImageView) convertView.findViewById(R.id.iv_shot_record_video_thumbnail);
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_shot_record_video_time);
		TextView tvSize = (TextView) convertView.findViewById(R.id.tv_shot_record_video_size);
		checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

		// The box shows only while ShotFragment reports its visible mode, and never on placeholder
		// items (isfake) that pad the grid.
		if(ShotFragment.isVisibility()){
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		}else{
			checkbox.setVisibility(View.GONE);
		}
		
		// The listener is removed before setChecked, so restoring the stored state doesn't run the
		// download-list check and its toast.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				// Reads type-0 download records for the saved device id. Example: with records for
				// ids a and b, checking resource b sets checkStatus false and shows the toast,
				// while checking c stores true. With no records, any state is stored as given.
				List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (filelist == null || filelist.size() <= 0) {
					fileResource.checkStatus = isChecked;
				} else {
					// Resources already in the download list cannot be selected
					boolean istrue = true;
					for (int i = 0; i < filelist.size(); i++) {
						if ((filelist.get(i)).getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							istrue = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if (istrue) {
						fileResource.checkStatus = isChecked;
					}
				}
			}
		});
		checkbox.setTag(fileResource);
		// Disabled so direct taps don't toggle it. Selection goes through the grid item click,
		// which then refreshes the adapter so the box redraws from checkStatus.
		checkbox.setEnabled(false);

		if (!TextUtils.isEmpty(fileResource.time)) {
			tvTime.setText(Utilities.getTimeFormat(fileResource.time));
		}
		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			// fileSize must hold decimal digits, because Long.parseLong throws
			// NumberFormatException on other text. An empty size leaves the text view as it was.
			tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		} 
		// The order here (thumbnail, time, size, checkbox) is the index order that onUpdateView
		// reads back.
		convertView.setTag(new ViewHolder(ivVideoThumbnail, tvTime, tvSize, checkbox));
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView, Object data) {
		Object[] objs = ((ViewHolder) convertView.getTag()).getParams();
		final FileResource fileResource = (FileResource) data;
		ImageView ivVideoThumbnail = (ImageView) objs[0];
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
		TextView tvTime = (TextView) objs[1];
		TextView tvSize = (TextView) objs[2];
		checkbox = (CheckBox) objs[3];

		if(ShotFragment.isVisibility()){
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		}else{
			checkbox.setVisibility(View.GONE);
		}
		
		// The tag and listener are cleared before setChecked, so the state restored from
		// checkStatus doesn't trigger the download-list check.
		checkbox.setTag(null);
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (filelist == null || filelist.size() <= 0) {
					fileResource.checkStatus = isChecked;
				} else {
					boolean istrue = true;
					for (int i = 0; i < filelist.size(); i++) {
						if ((filelist.get(i)).getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							istrue = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if (istrue) {
						fileResource.checkStatus = isChecked;
					} 
				}
			}
		});
		checkbox.setEnabled(false);

		if (!TextUtils.isEmpty(fileResource.time)) {

			tvTime.setText(Utilities.getTimeFormat(fileResource.time));
		}
		if (!TextUtils.isEmpty(fileResource.fileSize)) {

			tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		}
	}

	@Override
	public int getType() {
		// Video cells report type 1; ShotRecordChildPicDataHolder reports 0.
		return 1;
	}

}
