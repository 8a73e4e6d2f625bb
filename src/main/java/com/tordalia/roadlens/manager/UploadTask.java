/*
 * Queues files for upload to a server. For each resource it builds a FileInfo with an MD5 and asks
 * a loader whether the server already holds that MD5. Only when the loader reports "0" does it
 * record a pending entry in FileInfoDao and hand the FileInfo to a single background thread. That
 * thread posts a multipart form, updates the DAO's progress and state from the upload progress
 * callback, and shows results as toasts posted to the main looper. A static flag set by
 * stopCurUploadTask is polled in that callback to abort the upload in progress. DAO entries are
 * keyed by resource id, type 1 and the device id from SPManager.
 */
package com.tordalia.roadlens.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.DrviceResourceEntity;
import com.tordalia.roadlens.entity.FileInfo;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.loader.DrviceResourceExistsLoader;
import com.tordalia.roadlens.loader.FileUploadLoader;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.FileUploadUtil;
import com.tordalia.roadlens.util.download.FileInfoDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.GenericAppCompatActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class UploadTask {
    private Activity activity;
    private Context context;
    /**
     * Stored by stopCurUploadTask and called from the progress callback that sees the stop flag;
     * being static, it is shared by every UploadTask instance.
     */
    private static OnStopCurTaskListener onStopCurTaskListener;
    /**
     * Cleared by the first progress callback that observes it, so one request aborts one upload;
     * if nothing is uploading, it stays set until the next upload's first callback.
     */
    private static boolean isStopCurUploadTask = false;//停止当前的上传任务
   /**
    * Because it has one thread, queued uploads run one after another in the order they were
    * submitted, across all instances.
    */
   public static ExecutorService pool = Executors.newSingleThreadExecutor();//单例的线程池，指挥呗实例化一次，节约资源和避免资源抢夺
    /**
     * Counter behind generateLoaderId; each instance starts at 0.
     */
    private int loaderId = 0;

    public UploadTask(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Only converts each resource and starts its existence check; the upload itself happens later
     * and asynchronously, and only if the server reports the MD5 as absent.
     */
    public void upLoadFile(ArrayList<FileResource> fileResources, String deviceId, boolean isNeedNotify) {
        for (FileResource fileResource : fileResources) {
            File file = new File(fileResource.getPath());
            FileInfo fileinfo = new FileInfo();
            fileinfo.resourceId = fileResource.resourceId;
            fileinfo.fileName = fileResource.fileName;
            // A non-empty type takes precedence over fileType.
            if (!TextUtils.isEmpty(fileResource.type)) {//有的传这个type，有的传fileType
                fileinfo.fileType = fileResource.type;
            } else {
                fileinfo.fileType = fileResource.fileType;
            }
            fileinfo.bussinessType = fileResource.bussinessType;
            fileinfo.eventType = fileResource.eventType;
            fileinfo.deviceId = deviceId;
            // Creation time is the display date and the display time joined by a single space.
            fileinfo.fileCreateTime = fileResource.getShowDate() + " " + fileResource.getShowTime();
            fileinfo.memo = "1";
            fileinfo.file = file;
            if (!TextUtils.isEmpty(fileResource.thumbImageUrl))
                fileinfo.thumbImageFile = new File(fileResource.thumbImageUrl);
            fileinfo.posLongitude = fileResource.posLongitude;
            fileinfo.posLatitude = fileResource.posLatitude;
            fileinfo.location = fileResource.location;
            fileinfo.vehicleSpeed = fileResource.speed;
            fileinfo.vehicleAltitude = fileResource.altitude;
            // If the file is missing, the stack trace is printed and md5 is left unassigned, but
            // the existence check still starts.
            try {
                fileinfo.md5 = Utilities.getMd5ByFile(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            fileinfo.isNeedNotify = isNeedNotify;
            initExistsLoad(fileinfo);
            LogManager.logE(UploadTask.class, "fileResource=" + fileinfo.resourceId);
        }
    }


    /**
     * Runs DrviceResourceExistsLoader through the activity's support LoaderManager, so activity
     * must be a GenericAppCompatActivity or the cast throws ClassCastException; the upload
     * decision is made in the loader's listener, not in onLoadSuccess.
     */
    public void initExistsLoad(final FileInfo fileInfo) {
        // A fresh id per call keeps restartLoader from replacing a check still running for another
        // file; ids 1, 2, 3 are passed as 2, 3, 4.
        int loaderId = generateLoaderId();
        ((GenericAppCompatActivity) activity).getSupportLoaderManager().restartLoader(loaderId + 1, null, new BaseLoaderCallbacks<DrviceResourceEntity>() {
            @Override
            public Loader<LoaderResult<DrviceResourceEntity>> onCreateLoader(int id, Bundle args) {
                return new DrviceResourceExistsLoader(context, SPManager.getDeviceId(MyApplication.APP_CONTEXT),
                        fileInfo.md5, new DrviceResourceExistsLoader.OnLoaderListener() {
                    @Override
                    public void onLoader(DrviceResourceEntity entity) {
                        // An exists value of "0" lets the upload proceed; any other value only
                        // shows the already-exists toast when notification is requested.
                        if ("0".equals(entity.detail.exists)) {
                            if (fileInfo.isNeedNotify) {
                                // Toasts are posted to the main looper so they appear on the UI
                                // thread, whichever thread calls the listener.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastManager.showLong(activity, "开始上传");
                                    }
                                });
                            }
                            // Any earlier entry for this resource, type 1 and device is deleted
                            // before the new state 7 entry is added, so the DAO keeps one entry
                            // per resource.
                            FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fileInfo.resourceId, 1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                            com.tordalia.roadlens.util.download.FileInfo fi = new com.tordalia.roadlens.util.download.FileInfo(fileInfo);
                            fi.setState(7);
                            FileInfoDao.getInstance().add(fi);
                            PhotoDownloadService.notifyUiUpdate(MyApplication.APP_CONTEXT);
                            // The entry must be in the DAO before the task runs, because MyThread
                            // skips the upload when it cannot find it.
                            pool.execute(new MyThread(fileInfo));

                        } else {
                            if (fileInfo.isNeedNotify) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastManager.showLong(activity, "文件已存在");
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<DrviceResourceEntity>> loader, DrviceResourceEntity result, boolean fromCache) {

            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<DrviceResourceEntity>> loader, Exception e, boolean fromCache) {
                // A failed check only shows a short toast; nothing is recorded or uploaded.
                ToastManager.showShort(context, "检查文件是否存在失败！");
            }
        });
    }


    /**
     * Upload job. It is passed to pool.execute, so run executes on the pool's thread rather than
     * on a thread of its own. It also receives FileUploadUtil progress callbacks and can cancel
     * the transfer by returning false.
     */
    private class MyThread extends Thread implements FileUploadUtil.FileUploadListener {

        private FileInfo file;
        /**
         * Time of the last UI notification, 0 until the first progress callback.
         */
        private long preTime = 0;

        public MyThread(FileInfo file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                com.tordalia.roadlens.util.download.FileInfo tempfi = FileInfoDao.getInstance().getByResourceidAndTypeAndDeviceId(file.resourceId, 1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                // The upload runs only while the DAO still holds the entry added in
                // initExistsLoad; otherwise run returns without doing anything.
                if (tempfi != null) {
                    // Moves the entry to state 6 and broadcasts a list refresh before any bytes
                    // are sent.
                    updateFi();

                    Map<String, String> params = new HashMap<>();
                    FileUploadUtil.FileUploadInfo info1 = null;
                    long fileSize = file.file.length();
                    if ("2".equals(file.fileType)) {//视频
                        // For fileType "2" a micro thumbnail is made from the file and sent as an
                        // extra part. Its size is measured by PNG-encoding it in memory. If no
                        // thumbnail can be made, the null bitmap makes compress throw, which the
                        // catch block turns into state 8.
                        info1 = new FileUploadUtil.FileUploadInfo();
                        info1.setFileFormName("thumbImageFile");
                        info1.setFileNewName(file.fileName);
                        info1.setUploadBitmap(ThumbnailUtils.createVideoThumbnail(file.file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));
                        long thumbFileSize = bitmap2InputStream(info1.getUploadBitmap(), 100).available();
                        params.put("thumbFileSize", thumbFileSize + "");//视频要获取缩略图的文件/相片字节数
                        // Altitude and speed default to "0" here; the later puts overwrite them
                        // when the record has non-empty values.
                        params.put("vehicleAltitude", "0");
                        params.put("vehicleSpeed", "0");
                    }
                    params.put("fileSize", fileSize + "");
                    params.put("fileName", file.fileName);
                    if (!TextUtils.isEmpty(file.requestId))
                        params.put("requestId", file.requestId);
                    params.put("fileType", file.fileType);
                    // These two are sent as fixed values, not the ones copied from the
                    // FileResource.
                    params.put("bussinessType", "2");
                    params.put("eventType", "0");
                    params.put("deviceId", file.deviceId);
                    params.put("fileCreateTime", file.fileCreateTime);
                    params.put("memo", file.memo);
                    params.put("md5", file.md5);
                    FileUploadUtil.FileUploadInfo info2 = new FileUploadUtil.FileUploadInfo();
                    info2.setUploadFile(file.file);
                    info2.setFileFormName("file");
                    info2.setFileNewName(file.fileName);
                    params.put("posLongitude", file.posLongitude);
                    params.put("posLatitude", file.posLatitude);
                    if (!TextUtils.isEmpty(file.location))
                        params.put("location", file.location);
                    if (!TextUtils.isEmpty(file.deviceEventId))
                        params.put("deviceEventId", file.deviceEventId);
                    if (!TextUtils.isEmpty(file.vehicleSpeed))
                        params.put("vehicleSpeed", file.vehicleSpeed);
                    if (!TextUtils.isEmpty(file.vehicleAltitude))
                        params.put("vehicleAltitude", file.vehicleAltitude);

                    // The thumbnail part, when present, is placed before the file part.
                    FileUploadUtil.FileUploadInfo[] infos = null;
                    if (info1 != null) {
                        infos = new FileUploadUtil.FileUploadInfo[]{info1, info2};
                    } else {
                        infos = new FileUploadUtil.FileUploadInfo[]{info2};
                    }
                    LogManager.logE(FileUploadLoader.class, "result=" + ",params=" + params);
                    // A null reply is treated as an interrupted upload and only logged; the DAO
                    // entry keeps whatever the progress callbacks last wrote.
                    byte[] ret = FileUploadUtil.uploadForm(params, "https://fs.example/fs/roadlens/upload", this, infos);

                    if (ret != null) {
                        final String result = new String(ret, "UTF-8");
                        final JSONObject jo = new JSONObject(result);
                        // A result of "0" means success; a missing field throws JSONException,
                        // which the outer catch handles.
                        String sign = jo.getString("result");
                        LogManager.logE(FileUploadLoader.class, "result=" + result);
                        if (!"0".equals(sign)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastManager.showLong(MyApplication.APP_CONTEXT, jo.getString("resultNote"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Throwing after posting the server's note sends control to the catch
                            // block, so a rejected upload also gets state 8 and the network error
                            // toast.
                            throw new CodeException(sign, jo.getString("resultNote"));
                        } else {
                            if (file.isNeedNotify) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastManager.showLong(activity, "上传成功！");
                                    }
                                });

                            }
                        }
                    } else {
                        LogManager.logE(FileUploadLoader.class, "result=" + "文件上传中断了。。。");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, including JSON errors and server rejection, marks the entry state
                // 8 and refreshes the UI.
                FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(8, file.resourceId, 1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.showLong(MyApplication.APP_CONTEXT, "网络连接异常，请稍后重试");
                    }
                });
                PhotoDownloadService.notifyUiUpdate(MyApplication.APP_CONTEXT);
            }
        }

        private void updateFi() {
            FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(6, file.resourceId, 1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
            GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
        }

        @Override
        public boolean onProgressUpdate(int readSize, int memorySize, int fileSize) {
            FileInfoDao.getInstance().updateProgressByResourceidAndTypeAndDeviceId(file.resourceId, 1, readSize, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
            if (readSize == 100) {
                FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(file.resourceId, 1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
            }
            // UI notifications are throttled: the first callback and completion always notify, and
            // others only once 300 ms have passed since the last one. With callbacks at 0, 120 and
            // 310 ms, the first and last notify.
            if (preTime == 0 || readSize == 100) {
                PhotoDownloadService.notifyUiUpdate(MyApplication.APP_CONTEXT);
                preTime = System.currentTimeMillis();
            } else {
                long curTime = (System.currentTimeMillis() - preTime);
                if (curTime >= 300) {
                    PhotoDownloadService.notifyUiUpdate(MyApplication.APP_CONTEXT);
                    preTime = System.currentTimeMillis();
                }
            }
            // The flag is reset here, so the listener runs once per stop request.
            if (isStopCurUploadTask) {
                FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(8, file.resourceId, 1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
                if (onStopCurTaskListener != null) {
                    onStopCurTaskListener.onStopCurTask();
                }
                isStopCurUploadTask = false;
                return false;
            }
            return true;
        }
    }

    public void share(FileResource file, String deviceId) {
        ArrayList<FileResource> arrayList = new ArrayList<>();
        arrayList.add(file);
    }


    /**
     * Only raises the flag; the running upload stops at its next progress callback, where the
     * listener is also called.
     */
    public static void stopCurUploadTask(OnStopCurTaskListener onStopCurTaskListener) {
        UploadTask.onStopCurTaskListener = onStopCurTaskListener;
        isStopCurUploadTask = true;
    }

    public interface OnStopCurTaskListener {
        void onStopCurTask();
    }

    private int generateLoaderId() {
        // Wraps by resetting to -1, so the id after Integer.MAX_VALUE is 0; otherwise ids run 1,
        // 2, 3 and so on.
        if (this.loaderId == Integer.MAX_VALUE) {
            this.loaderId = -1;
        }
        return ++this.loaderId;
    }


    /**
     * 计算文件的MD5的值
     *
     * @throws FileNotFoundException
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        // Maps the whole file read-only and digests it. Converting through BigInteger drops
        // leading zero nibbles, so a digest starting with byte 0x0f yields a hex string starting
        // with "f" and shorter than 32 characters. Any error after the file is opened is printed
        // and null is returned.
        String value = null;
        FileInputStream in = new FileInputStream(file);
        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private static InputStream bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores quality; the whole encoding is held in
        // memory.
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
