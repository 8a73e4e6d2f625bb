/*
 * Binds one video cell of a shot-record grid: its thumbnail, formatted time and size, and a
 * selection checkbox whose state is kept in the FileResource's checkStatus. onCreateView inflates
 * the cell and stores its views in a ViewHolder, and onUpdateView rebinds a recycled cell from
 * that holder by the same rules. The checkbox is shown only while ShotFragment.isVisibility() is
 * true and the item is not a placeholder (isfake). The checkbox field holds the box bound last,
 * and ShotRecordDataHolder's grid click calls performClick on it.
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

public class ShotRecordChildVideoDataHolder extends DataHolder {

	/**
	 * Reassigned on every create and update, so it points at the box from this holder's latest
	 * bind; the parent grid clicks it from outside this class.
	 */
	CheckBox checkbox;

	public ShotRecordChildVideoDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object object) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.grid_item_shot_record_video, null);
		final FileResource fileResource = (FileResource) object;
		ImageView ivVideoThumbnail = (ImageView) convertView
				.findViewById(R.id.iv_shot_record_video_thumbnail);
		// Index 1 of the options array is used here and in onUpdateView, so the array given to the
		// constructor needs at least two entries.
		ImageLoader.getInstance().displayImage(
				fileResource.thumbImageUrl, ivVideoThumbnail,
				getDisplayImageOptions()[1]);
		TextView tvVideoTime = (TextView) convertView
				.findViewById(R.id.tv_shot_record_video_time);
		TextView tvVideoSize = (TextView) convertView
				.findViewById(R.id.tv_shot_record_video_size);
		checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		if (ShotFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		// Any download record of type 0 for the stored device ID with this resourceId blocks
		// selection: checkStatus is forced to false and a toast is shown, even when the box was
		// just checked. Example: records hold ids "a" and "b"; checking resource "b" leaves
		// checkStatus false, while checking "c" sets it true.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (filelist != null && filelist.size()>0) {
					boolean istrue = true;
					for (int i = 0; i < filelist.size(); i++) {
						if (filelist.get(i).getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							istrue = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if (istrue) {
						fileResource.checkStatus = isChecked;
					}
					// The return skips the plain assignment below, which is reached only when the
					// record list is null or empty.
					return;
				}
				fileResource.checkStatus = isChecked;
			}
		});
		checkbox.setTag(fileResource);
		// A disabled box ignores touches, so selection changes come only through the grid item
		// click in ShotRecordDataHolder.
		checkbox.setEnabled(false);

		if (!TextUtils.isEmpty(fileResource.time)) {
			tvVideoTime.setText(Utilities.getTimeFormat(fileResource.time));
		}
		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			// fileSize must hold a plain decimal integer; any other text makes Long.parseLong
			// throw NumberFormatException.
			tvVideoSize
					.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		}
		// Views are stored in the order thumbnail, time, size, checkbox; onUpdateView reads them
		// back as indexes 0 to 3.
		convertView.setTag(new ViewHolder(ivVideoThumbnail, tvVideoTime,
				tvVideoSize, checkbox));
		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView,
			Object object) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] param = holder.getParams();
		final FileResource fileResource = (FileResource) object;
		ImageView ivVideoThumbnail = (ImageView) param[0];
		ImageLoader.getInstance().displayImage(
				fileResource.thumbImageUrl, ivVideoThumbnail,
				getDisplayImageOptions()[1]);
		TextView tvVideoTime = (TextView) param[1];
		TextView tvVideoSize = (TextView) param[2];
		checkbox = (CheckBox) param[3];
		if (ShotFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		checkbox.setTag(null);
		// Clearing the listener before setChecked matters on a recycled box: it still carries the
		// listener of the previously bound FileResource, which would otherwise receive this item's
		// checkStatus.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (filelist != null && filelist.size()>0) {
					boolean istrue = true;
					for (int i = 0; i < filelist.size(); i++) {
						if (filelist.get(i).getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							istrue = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if (istrue) {
						fileResource.checkStatus = isChecked;
					}
					return;
				}
				fileResource.checkStatus = isChecked;
			}
		});
		checkbox.setEnabled(false);

		// Text is set only for non-empty values, so a recycled cell keeps the earlier item's time
		// or size when the new item has none.
		if (!TextUtils.isEmpty(fileResource.time)) {
			tvVideoTime.setText(Utilities.getTimeFormat(fileResource.time));
		}
		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			tvVideoSize
					.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		}
	}

	@Override
	public int getType() {
		return 1;
	}
}
