/*
 * Binds one picture cell in an event's grid: an image and a selection checkbox. onCreateView
 * inflates the cell and tags it with a ViewHolder of the image and box, and onUpdateView reads
 * them back by index and binds them the same way. The checkbox mirrors FileResource.checkStatus.
 * Its listener refuses a check for a resource already among the device's type-0 download records
 * and shows a toast. The checkbox field is replaced on each bind.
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

public class ShotRecordChildPicDataHolder extends DataHolder {
	/**
	 * Holds the box from this holder's latest bind.
	 */
	CheckBox checkbox;

	public ShotRecordChildPicDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_shot_record_pic, null);
		final FileResource fileResource = (FileResource) data;
		ImageView ivLogo = (ImageView) convertView.findViewById(R.id.iv_shot_record_photo);
		checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

		// The listener is removed before setChecked, so restoring checkStatus does not run the
		// download-list check.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				// Example: with records for ids a and b, checking b forces checkStatus false and
				// shows a toast, while checking c stores true. With no records, any state is
				// stored.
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
		// Disabled so taps on the box itself don't toggle it; the box changes only from code such
		// as performClick.
		checkbox.setEnabled(false);

		// The box is visible only in ShotFragment's visible mode, and never on placeholder
		// (isfake) items.
		if(ShotFragment.isVisibility()){
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		}else{
			checkbox.setVisibility(View.GONE);
		}
		
		// With no thumbnail URL, the image is loaded from playUrl. Both cases use the first
		// display option, while video cells use the second.
		if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
			ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, getDisplayImageOptions()[0]);
		}else {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivLogo, getDisplayImageOptions()[0]);
			
		}
		// Index 0 is the image and index 1 the checkbox, as onUpdateView expects.
		convertView.setTag(new ViewHolder(ivLogo, checkbox));

		return convertView;
	}

	@Override
	public void onUpdateView(final Context context, int position, View convertView, Object data) {
		Object[] objs = ((ViewHolder) convertView.getTag()).getParams();
		final FileResource fileResource = (FileResource) data;
		ImageView ivLogo = (ImageView) objs[0];
		// Takes the box from the recycled view and replaces the field with it.
		checkbox = (CheckBox) objs[1];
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
		checkbox.setTag(fileResource);
		checkbox.setEnabled(false);

		if(ShotFragment.isVisibility()){
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		}else{
			checkbox.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
			ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, getDisplayImageOptions()[0]);
		}else {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivLogo, getDisplayImageOptions()[0]);
			
		}
	}

	@Override
	public int getType() {
		// Picture cells report type 0; ShotPushRecordChildVideoDataHolder reports 1.
		return 0;
	}

}
