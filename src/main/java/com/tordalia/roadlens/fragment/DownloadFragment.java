/*
 * Shows one device's upload and download records as a list with thumbnails, status icons and
 * progress bars, and lets the user pause, resume, retry, stop or delete them. FileInfoDao is
 * queried on a background thread, and the merged result is posted to the main thread, where the
 * adapter's list is replaced in place. A broadcast with ACTION_REFRESH_PROGRESS_UI asks for a
 * reload. While a finger is moving over the list, that reload is held back and run once the
 * gesture ends, so rows don't change under the user. Taps on a row's status icon are sent to
 * PhotoDownloadService or UploadTask by the record's type and state. Long presses ask for
 * confirmation before a record is deleted.
 */
package com.tordalia.roadlens.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.tordalia.roadlens.util.net.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;

/**
 * The fragment is its own long-click and touch listener for the list. Both flags below are read
 * and written only from main-thread callbacks.
 */
public class DownloadFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private static final String TAG = DownloadFragment.class.getSimpleName();

    ListView listView;

    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);

    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);

    /**
     * Shared DAO instance used both for the list query and for deleting records.
     */
    private FileInfoDao fileInfoDao = FileInfoDao.getInstance();

    /**
     * Built in onCreateView with the host activity, and used only to restart an existing upload.
     */
    private UploadTask uploadTask;

    private TextView tv_not_data;
    
    /**
     * Read once in onCreateView, and used to limit every list query to this device.
     */
    private String deviceId;

    /**
     * Set when a refresh broadcast arrives mid-gesture, so that one reload runs on ACTION_UP or
     * ACTION_CANCEL. Several broadcasts during one gesture give a single reload.
     */
    private boolean isCacheRefresh = false;

    /**
     * True only after an ACTION_MOVE. A tap without movement therefore never defers a refresh.
     */
    private boolean isTouch = false;

    public final static String ACTION_REFRESH_PROGRESS_UI = "com.tordalia.REFRESH_PROGRESS_UI";

    /**
     * Registered without a Handler, so onReceive runs on the main thread, the same thread as
     * onTouch.
     */
    private BroadcastReceiver refreshProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While the list is being touched the refresh is deferred until the touch ends
            if (isTouch) {
                isCacheRefresh = true;
            } else {
                refreshFileList();
            }
        }
    };

    /**
     * Used to bring background query results back onto the UI thread and to delay the first load.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call starts a new thread. There is no cancellation, so overlapping calls each post
     * their own result, and the last one to post wins.
     */
    private void refreshFileList() {
        new Thread() {
            public void run() {
                // Type 1 records are taken in every state. Type 0 records are fetched only for
                // states 0, 1, 2 and 4, so type 0 records in any other state never appear.
                List<FileInfo> uploadFis = fileInfoDao.findByTypeAndDeviceId(1, deviceId);
                List<FileInfo> dlFis = fileInfoDao.findByStateAndTypeAndDeviceId(0, 0, deviceId);
                List<FileInfo> wtFis = fileInfoDao.findByStateAndTypeAndDeviceId(1, 0, deviceId);
                List<FileInfo> psFis = fileInfoDao.findByStateAndTypeAndDeviceId(2, 0, deviceId);
                List<FileInfo> dfFis = fileInfoDao.findByStateAndTypeAndDeviceId(4, 0, deviceId);

                // A null result from any query is skipped, so a failed query shrinks the list
                // instead of aborting the refresh.
                final List<FileInfo> list = new ArrayList<FileInfo>();
                if (uploadFis != null) {
                    list.addAll(uploadFis);
                }
                if (dlFis != null) {
                    list.addAll(dlFis);
                }
                if (wtFis != null) {
                    list.addAll(wtFis);
                }
                if (psFis != null) {
                    list.addAll(psFis);
                }
                if (dfFis != null) {
                    list.addAll(dfFis);
                }
                // The order comes from FileInfo's natural ordering, not from the order in which
                // the queries were appended.
                if (list.size() > 0) {
                    Collections.sort(list);
                }
                // Views and the adapter's backing list may only be touched on the main thread,
                // because ListView reads that list during layout.
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (list.isEmpty()) {
                            tv_not_data.setVisibility(View.VISIBLE);
                        } else {
                            tv_not_data.setVisibility(View.GONE);
                        }
                        // The adapter set in onCreateView is reused. Its live list is cleared and
                        // refilled, and notifyDataSetChanged then redraws it, so scroll position
                        // survives. An empty result shows the no-data label and leaves the list
                        // empty.
                        FileListAdapter adapter = (FileListAdapter) listView.getAdapter();
                        adapter.getList().clear();
                        adapter.getList().addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    public DownloadFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Must be read before any refresh runs, since every query filters on this id.
    	deviceId = SPManager.getDeviceId(getActivity());
    	
        uploadTask = new UploadTask(getActivity(), getActivity());

        // This registration is paired with the unregister in onDestroy. Unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(refreshProgressReceiver, new IntentFilter(ACTION_REFRESH_PROGRESS_UI));

        View layout = inflater.inflate(R.layout.fragment_download, null);

        listView = (ListView) layout.findViewById(R.id.lv_download);
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        // Starts with an empty list, and refreshFileList fills it later by mutating this same list
        // instance.
        listView.setAdapter(new FileListAdapter(new ArrayList<FileInfo>()));

        tv_not_data = (TextView) layout.findViewById(R.id.tv_not_data);

        // The first load runs one second after the view is created. The wait is on the main
        // looper, and the query itself then runs on a worker thread.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                refreshFileList();
            }
        }, 1000);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshProgressReceiver);
    }

    /**
     * Binds FileInfo records to row views. The list it holds is shared by reference with
     * refreshFileList, which rewrites it.
     */
    private class FileListAdapter extends BaseAdapter {

        /**
         * Holds a row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public View rootView;

            public ImageView image;

            public ImageView iv_flag;

            public TextView tv_download_address;

            public TextView tv_download_date;

            public TextView tv_download_progress;

            public ProgressBar pb_download;

            public ImageView iv_shade;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                // Storing the holder as the root view's tag is what lets getView recover it from
                // convertView.
                this.rootView.setTag(this);

                image = (ImageView) rootView.findViewById(R.id.image);
                iv_flag = (ImageView) rootView.findViewById(R.id.iv_flag);
                tv_download_address = (TextView) rootView.findViewById(R.id.tv_download_address);
                tv_download_date = (TextView) rootView.findViewById(R.id.tv_download_date);
                tv_download_progress = (TextView) rootView.findViewById(R.id.tv_download_progress);
                pb_download = (ProgressBar) rootView.findViewById(R.id.pb_download);
                iv_shade = (ImageView) rootView.findViewById(R.id.iv_shade);
            }
        }

        private List<FileInfo> list = new ArrayList<FileInfo>();

        /**
         * Keeps the caller's list rather than a copy, so outside changes show up after
         * notifyDataSetChanged.
         */
        public FileListAdapter(List<FileInfo> list) {
            this.list = list;
        }

        public List<FileInfo> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_download_item, null);
                viewHolder = new ViewHolder(rootView);
            } else {
                // A recycled row still shows the previous item, so every field below is set again,
                // including visibility and the click listener.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FileInfo fi = list.get(position);

            FileResource curFileResource = fi.parseJsonStrToFileResource();
            // The thumbnail placeholder follows the parsed resource: "1" in type or fileType uses
            // the picture background, and "2" uses the video background. Anything else falls back
            // to the record's own thumbnail URL with the picture background.
            if ("1".equals(curFileResource.type) || "1".equals(curFileResource.fileType)) {
                ImageLoader.getInstance().displayImage(curFileResource.thumbImageUrl, viewHolder.image, pictureOptions);
            } else if ("2".equals(curFileResource.type) || "2".equals(curFileResource.fileType)) {
                ImageLoader.getInstance().displayImage(curFileResource.thumbImageUrl, viewHolder.image, videoOptions);
            } else {
                ImageLoader.getInstance().displayImage(fi.getThumbImageUrl(), viewHolder.image, pictureOptions);
            }

            viewHolder.iv_flag.setImageResource(fi.getStateIconResId());
            // The shade overlay is shown only for states 1 and 7.
            if (fi.getState() == 1 || fi.getState() == 7) {
                viewHolder.iv_shade.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_shade.setVisibility(View.GONE);
            }
            // A null or empty location shows a fixed placeholder text.
            if (fi.getLocation() != null && fi.getLocation().length() > 0) {
                viewHolder.tv_download_address.setText(fi.getLocation());
            } else {
                viewHolder.tv_download_address.setText("未知位置");
            }
            viewHolder.tv_download_date.setText(fi.getDate() + "  " + fi.getTime());

            // Progress is shown as a percent of a fixed maximum of 100. For example, progress 45
            // gives "45%" and a bar filled to 45 of 100.
            viewHolder.tv_download_progress.setText(fi.getProgress() + "%");
            // Type 1 rows get the blue bar and all other types the green one.
            if (fi.getType() == 1) {
                viewHolder.pb_download.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
            } else {
                viewHolder.pb_download.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
            }
            viewHolder.pb_download.setMax(100);
            viewHolder.pb_download.setProgress(fi.getProgress());

            // A fresh listener is attached on each bind, so a recycled icon acts on the record it
            // now shows and not on the one it showed before.
            viewHolder.iv_flag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // For type 0, state 0 pauses, state 2 starts the download again and state 4
                    // offers removal. For type 1, state 8 starts the upload and state 6 stops it
                    // without deleting. Other combinations do nothing.
                    if (fi.getType() == 0) {
                        if (fi.getState() == 0) {
                            pauseDownload(fi);
                        } else if (fi.getState() == 2) {
                            DownloadFragment.this.startDownLoad(fi);
                        } else if (fi.getState() == 4) {
                            downloadFail(fi);
                        }
                    } else if (fi.getType() == 1) {
                        if (fi.getState() == 8) {
                            startUpload(fi);
                        } else if (fi.getState() == 6) {
                            stopUpload(fi, false);
                        }
                    }
                }
            });

            return viewHolder.rootView;
        }
    }

    /**
     * Returning true consumes the long press in every case, even for types with no dialog, so no
     * normal item click follows.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FileListAdapter adapter = (FileListAdapter) parent.getAdapter();
        List<FileInfo> list = adapter.getList();
        final FileInfo fi = list.get(position);
        if (fi.getType() == 0) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.hint)).setMessage(getString(R.string.sure_delete_download)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Deletion of a download record is handed to PhotoDownloadService. No local
                    // refresh is started here.
                    PhotoDownloadService.deleteDownload(getActivity(), fi);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        } else if (fi.getType() == 1) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.hint)).setMessage(getString(R.string.sure_delete_upload)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A record in state 6 is stopped first, and deleted only inside the stop
                    // callback. Any other upload record is deleted at once, the list is reloaded,
                    // and a sync-list refresh is sent.
                    if (fi.getState() == 6) {
                        stopUpload(fi, true);
                    } else {
                        FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                        refreshFileList();
                        GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        }

        return true;
    }

    /**
     * Returning false leaves scrolling and item clicks to the ListView. Cancel is handled like up,
     * so a gesture stolen by a parent still clears the flag and runs the pending reload.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                if (isCacheRefresh) {
                    isCacheRefresh = false;
                    refreshFileList();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                if (isCacheRefresh) {
                    isCacheRefresh = false;
                    refreshFileList();
                }
                break;
        }
        return false;
    }

    /**
     * UploadTask calls back once the current upload has stopped. Only then is the record deleted,
     * when isDel is set, and the list is reloaded whether or not anything was deleted.
     */
    private void stopUpload(final FileInfo fi, final boolean isDel) {
        UploadTask.stopCurUploadTask(new UploadTask.OnStopCurTaskListener() {
            public void onStopCurTask() {
                if (isDel) {
                    FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("TYPE_IS_DELETE", true);
                    GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
                }
                refreshFileList();
            }
        });
    }

    /**
     * Rebuilds the file object from the record's stored JSON, so the existing upload is restarted
     * rather than a new one being created.
     */
    private void startUpload(final FileInfo fi) {
        uploadTask.initExistsLoad(fi.parseJsonStrToFile());
    }

    /**
     * Asks before removing a download record in state 4. On confirm, the record is deleted from
     * the DAO and the list is reloaded, while cancel leaves it unchanged.
     */
    private void downloadFail(final FileInfo fi) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.hint)).setMessage(getString(R.string.photo_download_fail)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                refreshFileList();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).create();
        dialog.show();

    }

    /**
     * Nothing is queued without a connection. Channel 1 records also need
     * RoadLensHomeFragment.isRoadWifi to be true, and a toast is shown otherwise. In each allowed
     * case the single record is wrapped in a list because downloadFiles takes a list.
     */
    private void startDownLoad(final FileInfo fi) {
        if (NetUtil.isConnected(getActivity())) {
            if (fi.getChannel() == 1) {
                if (RoadLensHomeFragment.isRoadWifi(getActivity())) {
                    List<FileInfo> fis = new ArrayList<FileInfo>();
                    fis.add(fi);
                    PhotoDownloadService.downloadFiles(fis, getActivity());
                } else {
                    ToastManager.showLong(getActivity(), R.string.roadlens_download_fail);
                }
            } else {
                List<FileInfo> fis = new ArrayList<FileInfo>();
                fis.add(fi);
                PhotoDownloadService.downloadFiles(fis, getActivity());
            }
        } else {
            ToastManager.showLong(getActivity(), R.string.not_net);
        }
    }

    /**
     * Pausing goes by resource id and type, not by the FileInfo object, and the list is updated
     * later by the next refresh broadcast.
     */
    private void pauseDownload(final FileInfo fi) {
        PhotoDownloadService.pauseDownload(getActivity(), fi.getResourceid(), fi.getType());
    }

}
