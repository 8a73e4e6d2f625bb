/*
 * Builds and rebinds one grid cell for a single FileResource: a photo thumbnail, or a video
 * thumbnail with duration, size and a play or stop icon, plus a selection checkbox and a
 * download-status badge. onCreateView inflates the cell, binds it and stores the child views in a
 * WonderfulViewDataHolder tag in a fixed order. onUpdateView reads those views back by index and
 * repeats the same binding on a recycled cell. Both methods attach a listener that writes the
 * checkbox state into fileResource.checkStatus, and it refuses selection when the device's
 * download records already hold the resource. initDownloadStatus picks the badge from what
 * DownloadTask.checkStatus returns.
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
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;

public class WonderfulChildDataHolder extends DataHolder {

    /**
     * Holds the checkbox from the most recent onCreateView or onUpdateView call on this holder;
     * WonderfulDataHolder reaches it to toggle selection from a grid click.
     */
    CheckBox checkbox;

    public WonderfulChildDataHolder(Object data, DisplayImageOptions[] options) {
        super(data, options);
    }

    @Override
    public View onCreateView(final Context context, int position, Object object) {

        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_wonderful, null);
        final FileResource fileResource = (FileResource) object;

        LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.ll_wonderful_photo);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_wonderful_photo);

        LinearLayout llVideo = (LinearLayout) view.findViewById(R.id.ll_wonderful_video);
        ImageView ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_wonderful_video_thumbnail);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_wonderful_video_time);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_wonderful_video_size);
        ImageView play = (ImageView) view.findViewById(R.id.img_play);
        ImageView stop = (ImageView) view.findViewById(R.id.img_stop);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // The listener is cleared before setChecked, so restoring the stored state does not run
        // the download-list check or rewrite checkStatus.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(fileResource.checkStatus);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Loads the records of type 0 for the current device id; if one has the same
                // resourceId as this item, selection is refused with a toast, otherwise
                // checkStatus follows the box. For example, with records "a" and "b" and
                // resourceId "b", the loop stops at index 1 and checkStatus stays false even
                // though the box was just checked. A null or empty record list accepts isChecked
                // as it is.
                FileInfoDao fileInfoDao = FileInfoDao.getInstance();
                List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                if(filelist!=null&&filelist.size()>0)
                {
                    boolean istrue=true;
                    for (int i = 0; i < filelist.size(); i++) {

                        if(filelist.get(i).getResourceid().equals(fileResource.resourceId))
                        {
                            // Only checkStatus is reset here and the box itself stays checked;
                            // setChecked(fileResource.checkStatus) on the next bind brings the two
                            // back in line.
                            fileResource.checkStatus = false;
                             istrue=false;   
                            ToastManager.showShort(context, R.string.isdownloadlist);
                            break;
                        }
                    }
                    if(istrue)
                    {

                        fileResource.checkStatus = isChecked;
                    }
                }
                else {
                    fileResource.checkStatus = isChecked;
                }
            }
        });
        // Disabled so the box does not toggle from its own touches; selection goes through the
        // grid's item click, which calls performClick on it.
        checkbox.setEnabled(false);
        checkbox.setTag(fileResource);
        // Shown only while WonderfulFragment.isVisibility() is true, the same flag that makes a
        // grid click toggle selection instead of opening the video; otherwise the box takes no
        // space.
        if (WonderfulFragment.isVisibility()) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }

        //区分照片和视频，分别用两个控件去加载
        if ("1".equals(fileResource.type)) {
            llPhoto.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);

            // Only an exact empty string falls back to playUrl as the image source; a null
            // thumbImageUrl still takes the thumbnail branch. Option set 0 is used for photos and
            // set 1 for video thumbnails, so the options array needs at least two entries.
            if ("".equals(fileResource.thumbImageUrl)) {
                ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, getDisplayImageOptions()[0]);
            } else {
                ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, getDisplayImageOptions()[0]);
            }

        } else if ("2".equals(fileResource.type)) {
            llPhoto.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);

            // An eventType of "2" shows the stop icon, and any other non-empty value shows the
            // play icon; an empty one leaves both icons unchanged.
            if (!TextUtils.isEmpty(fileResource.eventType)) {
                if (fileResource.eventType.equals("2")) {
                    play.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                } else {
                    stop.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(fileResource.time)) {
                tvTime.setText(Utilities.getTimeFormat(fileResource.time));
            }
            // fileSize must hold a decimal long, or Long.parseLong throws NumberFormatException.
            // When time or size is empty, the TextView keeps whatever text it already had.
            if (!TextUtils.isEmpty(fileResource.fileSize)) {
                tvSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
            }

            ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoThumbnail, getDisplayImageOptions()[1]);
        }
        ImageView ivDownloadStatus = (ImageView) view.findViewById(R.id.ivDownloadStatus);
        // The argument order fixes the indices that onUpdateView and initDownloadStatus read back:
        // 0 photo layout, 1 photo, 2 video layout, 3 video thumbnail, 4 time, 5 size, 6 play, 7
        // stop, 8 checkbox, 9 download-status icon. Changing the order means changing every
        // getParams index.
        WonderfulViewDataHolder wonderfulViewDataHolder = new WonderfulViewDataHolder(llPhoto, ivPhoto, llVideo, ivVideoThumbnail, tvTime, tvSize, play, stop,checkbox, ivDownloadStatus);
        wonderfulViewDataHolder.setFileResource(fileResource);
        view.setTag(wonderfulViewDataHolder);

        // The badge is set on creation as well as on each update, so a cell shows the current
        // download state from its first draw.
        Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
        initDownloadStatus(context, checkObject, wonderfulViewDataHolder);
        

        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object object) {

        // Assumes the view came from onCreateView, whose tag is a WonderfulViewDataHolder; the
        // holder's FileResource is replaced so it points at the item now shown.
        WonderfulViewDataHolder wonderfulViewDataHolder = (WonderfulViewDataHolder) view.getTag();
        View[] views = wonderfulViewDataHolder.getParams();
        final FileResource fileResource = (FileResource) object;

        wonderfulViewDataHolder.setFileResource(fileResource);
        Object checkObject = DownloadTask.checkStatus(context, fileResource.getId());
        initDownloadStatus(context, checkObject, wonderfulViewDataHolder);

        LinearLayout llPhoto = (LinearLayout) views[0];
        ImageView ivPhoto = (ImageView) views[1];

        LinearLayout llVideo = (LinearLayout) views[2];
        ImageView ivVideoThumbnail = (ImageView) views[3];
        TextView tvTime = (TextView) views[4];
        TextView tvSize = (TextView) views[5];
        ImageView play = (ImageView) views[6];
        ImageView stop = (ImageView) views[7];
        checkbox = (CheckBox) views[8];
        checkbox.setTag(null);
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(fileResource.checkStatus);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileInfoDao fileInfoDao = FileInfoDao.getInstance();
                List<FileInfo> filelist = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                if(filelist!=null&&filelist.size()>0)
                {
                    boolean istrue=true;
                    for (int i = 0; i < filelist.size(); i++) {

                        if(filelist.get(i).getResourceid().equals(fileResource.resourceId))
                        {
                            fileResource.checkStatus = false;
                             istrue=false;   
                            ToastManager.showShort(context, R.string.isdownloadlist);
                            break;
                        }
                    }
                    if(istrue)
                    {

                        fileResource.checkStatus = isChecked;
                    }
                }
                else {
                    fileResource.checkStatus = isChecked;
                }
            }
        });
        checkbox.setTag(fileResource);
        checkbox.setEnabled(false);
        if (WonderfulFragment.isVisibility()) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }

        // Same photo and video branching as in onCreateView; for a type other than "1" or "2",
        // both layouts keep the visibility from the cell's previous binding.
        if ("1".equals(fileResource.type)) {
            llPhoto.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);
            llVideo.setVisibility(View.GONE);

            if ("".equals(fileResource.thumbImageUrl)) {
                ImageLoader.getInstance().displayImage(fileResource.playUrl, ivPhoto, getDisplayImageOptions()[0]);
            } else {
                ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivPhoto, getDisplayImageOptions()[0]);
            }
        } else if ("2".equals(fileResource.type)) {
            llPhoto.setVisibility(View.GONE);
            llVideo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fileResource.eventType)) {
                if (fileResource.eventType.equals("2")) {
                    play.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                } else {
                    stop.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                }
            }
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
     * 设置新的下载状态
     */
    public static void initDownloadStatus(final Context context, Object checkObject, WonderfulViewDataHolder wonderfulViewDataHolder) {
        // The result of DownloadTask.checkStatus decides the badge: a DownloadTask shows
        // icon_downloading, a Downloadedable shows icon_downloaded, and anything else, null
        // included, hides the badge. Index 9 is the icon that onCreateView places last in the
        // holder.
        ImageView ivDownloadStatus = (ImageView) wonderfulViewDataHolder.getParams()[9];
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
