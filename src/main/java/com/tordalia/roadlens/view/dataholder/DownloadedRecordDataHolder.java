/*
 * Builds and rebinds a grid cell for a downloaded record. The cell shows either a photo loaded
 * from a local file, or a video pane with duration, size and a thumbnail fetched from
 * thumbImageUrl. The checkbox mirrors and writes the resource's checkStatus, and it is visible
 * only while the DownloadedListFragment flag is set. onCreateView stores seven child views in a
 * ViewHolder, and onUpdateView reads them back by index. Unlike the other downloaded cells there
 * is no duplicate check and no badge icon, and this code never disables the checkbox.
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

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.DownloadedListFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

public class DownloadedRecordDataHolder extends DataHolder {

    public DownloadedRecordDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
        super(data, displayImageOptions);
    }

    /**
     * Checkbox of the cell this holder last built or rebound; it is null until one of the bind
     * methods runs.
     */
    CheckBox checkbox;

    @Override
    public View onCreateView(final Context context, final int position, final Object object) {
        // Must be given a FileResource; the photo and video branches here test only type, not
        // fileType.
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_recorddownloaded, null);
        final FileResource fileResource = (FileResource) object;
        LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.ll_downloaded_photo);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_downloaded_photo);
        LinearLayout llVideo = (LinearLayout) view.findViewById(R.id.ll_downloaded_video);
        ImageView ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_downloaded_video_thumbnail);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_downloaded_video_time);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_downloaded_video_size);
        // Only a type of "1" or "2" picks a pane; any other value leaves both panes at the
        // layout's default visibility.
        if ("1".equals(fileResource.type)) {// 照片
            llPhoto.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(fileResource.getPath()))
                ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivPhoto, this.getDisplayImageOptions()[0]);
            
        } else if ("2".equals(fileResource.type)) {// 视频
            llPhoto.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fileResource.time)) tvTime.setText(Utilities.getTimeFormat(fileResource.time));
            // When fileSize is present it must parse as a long, or Long.parseLong throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(fileResource.fileSize)) tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
            ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, this.getDisplayImageOptions()[1]);
        }
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // A freshly inflated view has no listener attached yet, so this setChecked cannot write
        // back into any resource.
        checkbox.setChecked(fileResource.checkStatus);
        if (DownloadedListFragment.isVisibility()) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        // Writes the box state straight into checkStatus, so the adapter's data records the
        // selection.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fileResource.checkStatus = true;
                } else {
                    fileResource.checkStatus = false;
                }
            }
        });
        // The ViewHolder argument order fixes the indexes 0 to 6 that onUpdateView uses.
        view.setTag(new ViewHolder(llPhoto, ivPhoto, llVideo, ivVideoThumbnail, tvTime, tvSize, checkbox));
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object object) {
        // Relies on the tag set by onCreateView; reassigning checkbox below points the field at
        // the recycled cell.
        View[] views = ((ViewHolder) view.getTag()).getParams();
        final FileResource fileResource = (FileResource) object;
        LinearLayout llPhoto = (LinearLayout) views[0];
        ImageView ivPhoto = (ImageView) views[1];
        LinearLayout llVideo = (LinearLayout) views[2];
        ImageView ivVideoThumbnail = (ImageView) views[3];
        TextView tvTime = (TextView) views[4];
        TextView tvSize = (TextView) views[5];
        checkbox = (CheckBox) views[6];
        // The recycled view's previous listener is detached first, so this setChecked leaves the
        // previously bound resource untouched.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(fileResource.checkStatus);
        if (DownloadedListFragment.isVisibility()) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        // A new listener bound to this call's resource replaces the one detached above.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fileResource.checkStatus = true;
                } else {
                    fileResource.checkStatus = false;
                }
            }
        });
        // Content is rebound with the same type and image rules as onCreateView.
        if ("1".equals(fileResource.type)) {// 照片
            llPhoto.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(fileResource.getPath()))
                ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivPhoto, this.getDisplayImageOptions()[0]);
        } else if ("2".equals(fileResource.type)) {// 视频
            llPhoto.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fileResource.time)) tvTime.setText(Utilities.getTimeFormat(fileResource.time));
            if (!TextUtils.isEmpty(fileResource.fileSize)) tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
            ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, this.getDisplayImageOptions()[1]);

        }
    }

}
