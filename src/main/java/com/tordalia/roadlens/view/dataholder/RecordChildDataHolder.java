/*
 * Builds and rebinds one grid cell for a single FileResource: a photo or video thumbnail, a
 * selection checkbox and a download-state icon. onCreateView inflates the cell and stores its nine
 * views in a RecordViewDataHolder as the view tag. onUpdateView later reads those views back from
 * the tag by index, so both methods depend on the order they were passed to that constructor. Both
 * methods install the same checkbox listener, which writes the choice into
 * fileResource.checkStatus unless the resource is already in the FileInfoDao list. Both also call
 * initDownloadStatus with the object returned by DownloadTask.checkStatus.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;

public class RecordChildDataHolder extends DataHolder {

	/**
	 * Holds the checkbox this holder last bound; RecordDataHolder's grid click calls performClick
	 * on it.
	 */
	CheckBox checkbox;
	/**
	 * Assigned in both bind methods before the checkbox listener is installed, because the
	 * listener reads it when it fires.
	 */
	FileInfoDao fileInfoDao;

	public RecordChildDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int arg1, Object data) {

		View v = LayoutInflater.from(context).inflate(R.layout.grid_item_record, null);

		final FileResource fileResource = (FileResource) data;

		LinearLayout llPhoto = (LinearLayout) v.findViewById(R.id.ll_record_photo);
		ImageView ivPhoto = (ImageView) v.findViewById(R.id.iv_record_photo);

		LinearLayout llVideo = (LinearLayout) v.findViewById(R.id.ll_record_video);
		ImageView ivVideoThumbnail = (ImageView) v.findViewById(R.id.iv_record_video_thumbnail);
		TextView tvTime = (TextView) v.findViewById(R.id.tv_record_video_time);
		TextView tvSize = (TextView) v.findViewById(R.id.tv_record_video_size);
		ImageView play = (ImageView) v.findViewById(R.id.img_play);

		fileInfoDao = FileInfoDao.getInstance();
		checkbox = (CheckBox) v.findViewById(R.id.checkbox);

		// The listener is detached first so that setChecked does not fire it; otherwise every bind
		// would run the DAO lookup and could show the toast.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);

		// Looks up the FileInfoDao list for type 0 and the stored device id. If any entry's
		// resource id equals this resourceId, checkStatus is forced false and a toast is shown.
		// Otherwise checkStatus takes isChecked, and the same happens when the list is null or
		// empty. Only the model is corrected here; the widget keeps its toggled state until
		// setChecked runs on a later bind.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (filelist != null && filelist.size() > 0) {

					boolean istrue = true;
					String id;
					for (int i = 0; i < filelist.size(); i++) {
						id = filelist.get(i).getResourceid();
						// For example, if the list holds ids A and B and this resource is B, the
						// loop stops at index 1 with checkStatus false.
						if (id.equals(fileResource.resourceId)) {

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
		// The box ignores direct touches, but performClick from the grid click still toggles it
		// while it is disabled.
		checkbox.setEnabled(false);
		// Follows RecordedFragment.isVisibility(), the same flag RecordDataHolder uses to choose
		// between playing a file and toggling this box.
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		// Either type or fileType equal to "1" selects the photo block. Any value other than "1"
		// or "2" changes neither block.
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.VISIBLE);
			llVideo.setVisibility(View.GONE);
			// Without a thumbnail URL, the photo is loaded from playUrl, using the first
			// display-options entry.
			if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, super.getDisplayImageOptions()[0]);
			} else {

				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, super.getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.GONE);
			llVideo.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(fileResource.time))
				tvTime.setText(Utilities.getTimeFormat(fileResource.time));
			// fileSize must parse as a long, or Long.valueOf throws NumberFormatException.
			if (!TextUtils.isEmpty(fileResource.fileSize))
				tvSize.setText(Utilities.getFileSize(Long.valueOf(fileResource.fileSize)));
			// Video cells use the second display-options entry, so the options array needs at
			// least two elements.
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, super.getDisplayImageOptions()[1]);
		}

		ImageView ivDownloadStatus = (ImageView) v.findViewById(R.id.ivDownloadStatus);
		// This order fixes the indexes read back later: 0 is the photo layout, 7 the checkbox and
		// 8 the download icon.
		RecordViewDataHolder recordViewDataHolder = new RecordViewDataHolder(llPhoto, ivPhoto, llVideo, ivVideoThumbnail, tvTime, tvSize, play, checkbox, ivDownloadStatus);
		recordViewDataHolder.setFileResource(fileResource);
		v.setTag(recordViewDataHolder);
		// The download state is keyed by getId(), while the checkbox lookup compares resourceId.
		Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, checkObject, recordViewDataHolder);

		return v;
	}

	@Override
	public void onUpdateView(final Context context,int position, View v, Object data) {
		// The view must come from onCreateView, because its tag has to be a RecordViewDataHolder.
		RecordViewDataHolder dataHolder = (RecordViewDataHolder) v.getTag();
		View[] params = dataHolder.getParams();

		final FileResource fileResource = (FileResource) data;

		dataHolder.setFileResource(fileResource);
		Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
		fileInfoDao = FileInfoDao.getInstance();

		initDownloadStatus(context, checkObject, dataHolder);

		LinearLayout llPhoto = (LinearLayout) params[0];
		ImageView ivPhoto = (ImageView) params[1];

		LinearLayout llVideo = (LinearLayout) params[2];
		ImageView ivVideoThumbnail = (ImageView) params[3];
		TextView tvTime = (TextView) params[4];
		TextView tvSize = (TextView) params[5];
		ImageView play = (ImageView) params[6];
		checkbox = (CheckBox) params[7];

		checkbox.setTag(null);

		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);

		// Applies the same rule as in onCreateView, now capturing this bind's fileResource and
		// context so a recycled cell updates the item it currently shows.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (filelist != null && filelist.size() > 0) {

					boolean istrue = true;
					String id;
					for (int i = 0; i < filelist.size(); i++) {
						id = filelist.get(i).getResourceid();
						if (id.equals(fileResource.resourceId)) {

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
		checkbox.setEnabled(false);
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		// Here the visibilities overwrite whatever the cell showed for an earlier item. A type
		// outside "1" and "2" leaves them as the previous bind set them.
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.VISIBLE);
			llVideo.setVisibility(View.GONE);
			llVideo.setVisibility(View.GONE);
			if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, super.getDisplayImageOptions()[0]);
			} else {

				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, super.getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.GONE);
			llVideo.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(fileResource.time)) {

				tvTime.setText(Utilities.getTimeFormat(fileResource.time));
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tvSize.setText(Utilities.getFileSize(Long.valueOf(fileResource.fileSize)));
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, super.getDisplayImageOptions()[1]);
		}
	}

	/**
	 * A DownloadTask shows the downloading icon, a Downloadedable shows the downloaded icon, and
	 * anything else, including null, hides the icon. Index 8 of the holder's views must be the
	 * download icon.
	 */
	public static void initDownloadStatus(Context context, Object checkObject, RecordViewDataHolder recordViewDataHolder) {
		View[] params = recordViewDataHolder.getParams();
		ImageView ivDownloadStatus = (ImageView) params[8];
		if (checkObject instanceof DownloadTask) {
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloading);
		} else if (checkObject instanceof Downloadedable) {
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloaded);
		} else {
			ivDownloadStatus.setVisibility(View.GONE);
		}
	}
}
