/*
 * Builds a picture-only grid cell for one FileResource, with a selection checkbox whose state is
 * kept in fileResource.checkStatus. onCreateView inflates the cell and stores the image and
 * checkbox in a ViewHolder tag; onUpdateView reads them back by index 0 and 1. A toggle is refused
 * when the resource already appears in the device's download records. The checkbox is shown only
 * while ShotPushFragment.isVisibility() is true and the resource is not marked isfake.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.ShotPushFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

public class ShotPushRecordChildPicDataHolder extends DataHolder {

	/**
	 * Package-private and reassigned on each bind, so it refers to the checkbox of the cell this
	 * holder bound last.
	 */
	CheckBox checkbox;

	public ShotPushRecordChildPicDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object object) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_shot_record_pic, null);
		final FileResource fileResource = (FileResource) object;

		ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_shot_record_photo);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// Clearing the listener before setChecked keeps the restore from running the
		// download-record check.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				// Any type-0 record for the current device whose resourceid equals this resourceId
				// forces checkStatus to false and shows a toast. Otherwise, including a null or
				// empty list, checkStatus takes isChecked.
				final List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (null != filelist && filelist.size() > 0) {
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
				} else {
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setTag(fileResource);
		// Disabled so that only code can toggle the box, not a direct tap.
		checkbox.setEnabled(false);
		if (ShotPushFragment.isVisibility()) {
			// Resources flagged isfake never show a checkbox, even while selection is visible.
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}

		// With no thumbnail URL the cell loads playUrl instead, always with options slot 0.
		if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
			ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, getDisplayImageOptions()[0]);
		} else {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivLogo, getDisplayImageOptions()[0]);
		}
		// Slot 0 is the image and slot 1 the checkbox, matching what onUpdateView reads.
		view.setTag(new ViewHolder(ivLogo, checkbox));
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object object) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		final FileResource fileResource = (FileResource) object;
		ImageView ivLogo = (ImageView) views[0];
		checkbox = (CheckBox) views[1];
		// The tag and old listener are cleared first so the recycled checkbox cannot act for the
		// previous item while its state is restored.
		checkbox.setTag(null);
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final FileInfoDao fileInfoDao = FileInfoDao.getInstance();

				final List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (null != filelist && filelist.size() > 0) {
					boolean istrue = true;
					for (int i = 0; i < filelist.size(); i++) {
						if (filelist.get(i).getResourceid().equals(fileResource.resourceId)) {
							istrue = false;
							fileResource.checkStatus = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if (istrue) {
						fileResource.checkStatus = isChecked;
					}
				} else {
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setTag(fileResource);
		checkbox.setEnabled(false);
		if (ShotPushFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
			ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, getDisplayImageOptions()[0]);
		} else {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivLogo, getDisplayImageOptions()[0]);
		}
	}
	
	/**
	 * Every instance of this holder reports the same fixed type 0 to the DataHolder base.
	 */
	@Override
	public int getType() {
		return 0;
	}

}
