/*
 * Builds and rebinds one grid cell for a downloaded file resource. The cell shows either a photo
 * pane loaded from a local file, or a video pane with duration, size and a thumbnail drawn by an
 * ImageResizer, plus a badge icon chosen from the event and category fields. onCreateView inflates
 * the cell and stores its child views in a ViewHolder in a fixed order, and onUpdateView reads
 * them back by index, so both methods must keep that order. The checkbox writes the selection into
 * checkStatus, but refuses any resource whose id already appears among the device's type-1
 * FileInfo records.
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

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.DownloadedFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.tordalia.roadlens.video.ImageResizer;
import com.tordalia.roadlens.video.RecyclingImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class DownloadedChildDataHolder extends DataHolder {
    /**
     * Thumbnail loader for the video pane; it may be null, and then video cells get no thumbnail
     * load at all.
     */
    private ImageResizer mImageResizer;

    public DownloadedChildDataHolder(Object data, DisplayImageOptions[] displayImageOptions, ImageResizer rs) {
        super(data, displayImageOptions);
        this.mImageResizer = rs;
    }

    /**
     * Checkbox of the cell this holder most recently built or rebound. It is null until
     * onCreateView or onUpdateView runs, and DownloadedDataHolder calls performClick on it to
     * toggle selection.
     */
    CheckBox checkbox;

    @Override
    public View onCreateView(final Context context, final int position, final Object object) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_downloaded, null);
        // The object must be a FileResource; any other type fails this cast with
        // ClassCastException.
        final FileResource fileResource = (FileResource) object;
        LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.ll_downloaded_photo);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_downloaded_photo);
        LinearLayout llVideo = (LinearLayout) view.findViewById(R.id.ll_downloaded_video);
        RecyclingImageView ivVideoThumbnail = (RecyclingImageView) view.findViewById(R.id.iv_downloaded_video_thumbnail);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_downloaded_video_time);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_downloaded_video_size);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        // Either type or fileType equal to "1" selects the photo pane. When neither field is "1"
        // or "2", no branch runs and the panes keep the layout's default visibility.
        if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {// 照片
            llPhoto.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);
            
            // The badge is chosen in this order: eventType "1" or the short-video category gives
            // icon_jj, otherwise the video category gives icon_xh, otherwise the icon is hidden.
            // categoryType must be non-null unless eventType is "1", because equals is called on
            // it.
            if ("1".equals(fileResource.eventType)||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {//紧急
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_jj);
            }else if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {//巡航
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_xh);
            }else {
                icon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileResource.getPath()))
                ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivPhoto, this.getDisplayImageOptions()[0]);

        } else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {// 视频
            llPhoto.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);
            if ("1".equals(fileResource.eventType)||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {//紧急
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_jj);
            }
            else if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {//巡航
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_xh);
            }
            else {
                icon.setVisibility(View.GONE);
            }
            // Duration and size are set only when present. fileSize must hold a decimal long,
            // since Long.parseLong throws NumberFormatException on anything else.
            if (!TextUtils.isEmpty(fileResource.time)) tvTime.setText(Utilities.getTimeFormat(fileResource.time));
            if (!TextUtils.isEmpty(fileResource.fileSize))
                tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
            if (mImageResizer != null) {
                // The thumbnail is loaded from the same local path that photos use, but through
                // the resizer rather than ImageLoader.
                mImageResizer.loadImage(fileResource.getPath(), ivVideoThumbnail);
            }

        }
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // The listener is cleared before the stored state is restored, so this setChecked cannot
        // reach a handler and overwrite checkStatus.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(fileResource.checkStatus);
        // The selection-mode flag from DownloadedFragment decides whether the box is shown at all.
        if (DownloadedFragment.isVisibility()) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileInfoDao fileInfoDao = FileInfoDao.getInstance();
                // Looks up every FileInfo record of type 1 for the device id kept in preferences.
                // A null or empty result means nothing can clash, so the new state is stored as
                // is.
                List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                if (filelist == null || filelist.size() <= 0) {
                    fileResource.checkStatus = isChecked;
                } else {
                    boolean istrue = true;
                    // Linear scan for a record whose resource id matches this resource. Example:
                    // with records "a" and "b", a resource with id "b" forces checkStatus to false
                    // and shows the toast, while id "c" stores isChecked. Each record's resourceid
                    // must be non-null, because equals is called on it.
                    for (int i = 0; i < filelist.size(); i++) {
                        FileInfo info = filelist.get(i);// 重复判断
                        String resourceid = info.getResourceid();
                        if (resourceid.equals(fileResource.resourceId)) {
                            // Only checkStatus is reset here; the box itself keeps its new checked
                            // look until the cell is rebound from checkStatus.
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
        // Disabled so the box does not react to touches itself. Selection changes come from the
        // grid item click in DownloadedDataHolder, which calls performClick on it.
        checkbox.setEnabled(false);
        // This argument order defines the indexes 0 to 7 that onUpdateView reads back.
        ViewHolder viewholder = new ViewHolder(llPhoto, ivPhoto, llVideo, ivVideoThumbnail, tvTime, tvSize, checkbox, icon);
        view.setTag(viewholder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object object) {
        // The tag must be the ViewHolder set by onCreateView; the indexes below follow its
        // argument order.
        View[] views = ((ViewHolder) view.getTag()).getParams();
        final FileResource fileResource = (FileResource) object;
        LinearLayout llPhoto = (LinearLayout) views[0];
        ImageView ivPhoto = (ImageView) views[1];
        LinearLayout llVideo = (LinearLayout) views[2];
        RecyclingImageView ivVideoThumbnail = (RecyclingImageView) views[3];
        TextView tvTime = (TextView) views[4];
        TextView tvSize = (TextView) views[5];
        // Points the field at the recycled cell's box, so later performClick calls reach the cell
        // now showing this resource.
        checkbox = (CheckBox) views[6];
        ImageView icon = (ImageView) views[7];
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(fileResource.checkStatus);
        if (DownloadedFragment.isVisibility()) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        // Same duplicate check as in onCreateView, but bound to this call's resource, so a
        // recycled cell writes only into the resource it now shows.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileInfoDao fileInfoDao = FileInfoDao.getInstance();
                List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                if (filelist == null || filelist.size() <= 0) {
                    fileResource.checkStatus = isChecked;
                } else {
                    boolean istrue = true;
                    for (int i = 0; i < filelist.size(); i++) {
                        FileInfo info = filelist.get(i);// 重复判断
                        String resourceid = info.getResourceid();
                        if (resourceid.equals(fileResource.resourceId)) {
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
        // Kept disabled on every rebind as well, so only performClick changes the box.
        checkbox.setEnabled(false);
        // Content is rebound after the checkbox, using the same type, badge and image rules as
        // onCreateView.
        if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {// 照片
            llPhoto.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);
            // Logs each photo cell's categoryType at error level, tagged with the
            // DownloadedFragment class.
            LogManager.logE(DownloadedFragment.class, "fileResource.categoryType=" + fileResource.categoryType);
            if ("1".equals(fileResource.eventType)||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {//紧急
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_jj);
            }else if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {//巡航
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_xh);
            }else {
                icon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileResource.getPath())) {
                ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivPhoto, this.getDisplayImageOptions()[0]);
            }

        } else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {// 视频
            llPhoto.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);
            if ("1".equals(fileResource.eventType)||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {//紧急
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_jj);
            }else if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {//巡航
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_xh);
            }else {
                icon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileResource.time)) tvTime.setText(Utilities.getTimeFormat(fileResource.time));
            if (!TextUtils.isEmpty(fileResource.fileSize))
                tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
            if (mImageResizer != null) {
                mImageResizer.loadImage(fileResource.getPath(), ivVideoThumbnail);
            }
        }
    }

}
