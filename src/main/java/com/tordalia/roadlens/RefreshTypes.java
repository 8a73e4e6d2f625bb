/*
 * Holds the string names of refresh events. TYPE_* values name what changed, and EXTRA_* values
 * name keys for the data that goes with an event. Each value is identical to its field name, so no
 * two constants share a value.
 */
package com.tordalia.roadlens;

/**
 * Refresh action types.
 */
public final class RefreshTypes {

    /**
     * The private constructor makes this a pure constant holder of which no instance can be
     * created.
     */
    private RefreshTypes() {
        // Non-instantiable class
    }

    /**
     * These are compile-time constants, which Java copies into each class that reads them, so a
     * changed value reaches only users that are recompiled.
     */
    public static final String TYPE_DOWNLOAD_STATE_CHANGED = "TYPE_DOWNLOAD_STATE_CHANGED";
    public static final String TYPE_DOWNLOAD_PROGRESS_CHANGED = "TYPE_DOWNLOAD_PROGRESS_CHANGED";
    public static final String TYPE_DOWNLOAD_CHANGED = "TYPE_DOWNLOAD_CHANGED";
    public static final String TYPE_DELETE_SERVER_CHANGED = "TYPE_DELETE_SERVER_CHANGED";
    public static final String TYPE_DELETE_LOCAL_CHANGED = "TYPE_DELETE_LOCAL_CHANGED";
    public static final String TYPE_DELETE_RECORDED_CHANGED = "TYPE_DELETE_RECORDED_CHANGED";
    /**
     * 改动下载后列表
     */
    public static final String TYPE_DOWNLOAD_DOWNLOADED_CHANGED = "TYPE_DOWNLOAD_DOWNLOADED_CHANGED";
    /**
     * 更改进度
     */
    public static final String TYPE_DOWNLOAD_PROGRESS_CHANGED_DETAIL = "TYPE_DOWNLOAD_PROGRESS_CHANGED_DETAIL";
    public static final String TYPE_DELETE_SDCARD = "TYPE_DELETE_SDCARD";
    /**
     * 更改密码
     */
    public static final String TYPE_CHANGE_PASSWORD = "TYPE_CHANGE_PASSWORD";
    public static final String TYPE_CHANGE_MYY = "TYPE_CHANGE_MYY";
    /**
     * 缴费成功，刷新缴费
     */
    public static final String TYPE_BUY = "TYPE_BUY";

    /**
     * 修改告警音后
     */
    public static final String TYPE_CHANGE_CAREYES_VOLUME = "TYPE_CHANGE_CAREYES_VOLUME";

    public static final String TYPE_IS_DELETE = "TYPE_IS_DELETE";
    public static final String TYPE_SYNC_LIST_UPDATE = "TYPE_SYNC_LIST_UPDATE";

    /**
     * These two keys differ only by a suffix, but as whole strings they are distinct, so an equals
     * check always tells them apart.
     */
    public static final String TYPE_UPLOAD = "TYPE_UPLOAD";
    public static final String TYPE_UPLOAD_FILE = "TYPE_UPLOAD_FILE";

    /**
     * 本地删除数据适配的整体改动
     */
    public static final String TYPE_DELETE_LOCAL_DATA_NOTIFY = "TYPE_DELETE_LOCAL_DATA_NOTIFY";

    /**
     * 删除，添加相关操作。
     */
    public static final String EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE = "EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE";

    /**
     * 添加到已下载队列中
     */
    public static final String EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE = "EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE";

    /**
     * 下载中的进度
     */
    public static final String EXTRA_DOWNLOAD_PROGRESS_ID = "EXTRA_DOWNLOAD_PROGRESS_ID";

    /**
     * 下载的状态id
     */
    public static final String EXTRA_DOWNLOAD_STATE_ID = "EXTRA_DOWNLOAD_STATE_ID";

    public static final String TYPE_LOOK_COUNT = "TYPE_LOOK_COUNT";

}
