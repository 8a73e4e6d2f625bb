/*
 * Builds one grid cell for a single FileResource, showing either a photo thumbnail or a video
 * thumbnail with duration and size, plus a selection checkbox and a download-status badge.
 * onCreateView inflates the cell, then packs its ten views into a RecordViewDataHolder stored as
 * the view's tag. onUpdateView reads them back by index, so both methods must keep the same order.
 * Both methods re-arm the checkbox so that its handler writes the choice into
 * fileResource.checkStatus, unless that resource already appears in the device's download records.
 * initDownloadStatus maps the object returned by DownloadTask.checkStatus to the badge.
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

public class RecordShotChildDataHolder extends DataHolder {

	/**
	 * Set again on every create and update, so it always points at the checkbox of the cell this
	 * holder bound last; RecordShotDataHolder reaches it through this field to toggle selection.
	 */
	public CheckBox checkbox;

	public RecordShotChildDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object object) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_recordshot, null);
		final FileResource fileResource = (FileResource) object;

		LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.ll_record_photo);
		ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_record_photo);
		LinearLayout llVideo = (LinearLayout) view.findViewById(R.id.ll_record_video);
		ImageView ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_record_video_thumbnail);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_record_video_time);
		TextView tvSize = (TextView) view.findViewById(R.id.tv_record_video_size);
		ImageView play = (ImageView) view.findViewById(R.id.img_play);
		final ImageView icon = (ImageView) view.findViewById(R.id.img_iconjj);
		// A fileCategory of exactly "5" shows the extra icon; any other value, including null,
		// hides it.
		if ("5".equals(fileResource.fileCategory)) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The listener is removed before setChecked so that restoring the saved state does not run
		// the handler and query the download records.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final FileInfoDao fileInfoDao = FileInfoDao.getInstance();

				// The lookup runs on every toggle and uses the device id kept by SPManager, so the
				// check follows whichever device is current at click time.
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
		// The user cannot tap the box directly; toggling comes from the grid item click in
		// RecordShotDataHolder through performClick.
		checkbox.setEnabled(false);
		// The checkbox is shown only while RecordedFragment.isVisibility() is true, the same flag
		// that makes a grid tap toggle selection instead of opening playback.
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		// Either type or fileType equal to "1" selects the photo layout, and "2" selects the video
		// layout; when neither matches, neither layout's visibility is changed here.
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.VISIBLE);
			llVideo.setVisibility(View.GONE);
			// A photo with no thumbnail URL falls back to loading playUrl; photos use options slot
			// 0 and videos slot 1.
			if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, getDisplayImageOptions()[0]);
			} else {
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.GONE);
			llVideo.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(fileResource.time)) {
				tvTime.setText(Utilities.getTimeFormat(fileResource.time));
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				// fileSize must be a decimal integer string, because Long.parseLong throws on
				// anything else.
				tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
		}

		// download status
		ImageView ivDownloadStatus = (ImageView) view.findViewById(R.id.ivDownloadStatus);
		// Index order is fixed by this argument list: 0 llPhoto, 1 ivPhoto, 2 llVideo, 3
		// ivVideoThumbnail, 4 tvTime, 5 tvSize, 6 play, 7 checkbox, 8 ivDownloadStatus, 9 icon.
		// onUpdateView and initDownloadStatus depend on it.
		RecordViewDataHolder recordViewDataHolder = new RecordViewDataHolder(llPhoto, ivPhoto, llVideo, ivVideoThumbnail, tvTime, tvSize, play, checkbox, ivDownloadStatus, icon);
		recordViewDataHolder.setFileResource(fileResource);
		view.setTag(recordViewDataHolder);

		// The badge is worked out again on every bind from the resource id, so it follows the
		// current download state, not a cached one.
		Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, checkObject, recordViewDataHolder);

		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object object) {
		// The tag must be the RecordViewDataHolder set in onCreateView; a view inflated elsewhere
		// would fail this cast.
		final RecordViewDataHolder recordViewDataHolder = (RecordViewDataHolder) view.getTag();
		View[] views = recordViewDataHolder.getParams();
		final FileResource fileResource = (FileResource) object;

		// The holder's FileResource is replaced first so the holder tracks the item now shown in
		// the recycled view.
		recordViewDataHolder.setFileResource(fileResource);

		Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
		initDownloadStatus(context, checkObject, recordViewDataHolder);

		LinearLayout llPhoto = (LinearLayout) views[0];
		ImageView ivPhoto = (ImageView) views[1];
		LinearLayout llVideo = (LinearLayout) views[2];
		ImageView ivVideoThumbnail = (ImageView) views[3];
		TextView tvTime = (TextView) views[4];
		TextView tvSize = (TextView) views[5];
		ImageView play = (ImageView) views[6];
		final ImageView icon = (ImageView) views[9];
		if ("5".equals(fileResource.fileCategory)) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		checkbox = (CheckBox) views[7];
		// The tag is cleared and the old listener removed before the state is restored, so the
		// previous item's handler cannot fire for this item.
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
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}

		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.VISIBLE);
			llVideo.setVisibility(View.GONE);
			if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, getDisplayImageOptions()[0]);
			} else {
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, getDisplayImageOptions()[0]);
			}

		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			llPhoto.setVisibility(View.GONE);
			llVideo.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(fileResource.time)) {
				tvTime.setText(Utilities.getTimeFormat(fileResource.time));
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			}
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
		}

	}

	/**
	 * Reads only slot 8 of the holder. A DownloadTask result shows the downloading icon and a
	 * Downloadedable result shows the downloaded icon. Any other value, null included since
	 * instanceof is false for null, hides the badge.
	 */
	public static void initDownloadStatus(Context context, final Object checkObject, RecordViewDataHolder recordViewDataHolder) {
		View[] views = recordViewDataHolder.getParams();
		final ImageView ivDownloadStatus = (ImageView) views[8];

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
