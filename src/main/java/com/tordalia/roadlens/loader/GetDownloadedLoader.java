/*
 * Builds the list of downloaded files from the local database rather than the network. It reads
 * the current device id from SPManager, asks DataBaseManager for that device's downloaded
 * FileResource entries, and wraps them in a DownloadedCatagory.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DownloadedCatagory;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.SPManager;

import java.util.ArrayList;

import evvirel.commons.ui.BaseTaskLoader;

public class GetDownloadedLoader extends BaseTaskLoader<DownloadedCatagory>{

    /**
     * The Context is kept so the device id is read from SPManager at load time, not at
     * construction, and follows any change made in between.
     */
    private Context mContext;

    public GetDownloadedLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected DownloadedCatagory loadInBackgroundImpl(boolean cancelable) throws Exception {
        DownloadedCatagory downloadedCatagory = new DownloadedCatagory();

        ArrayList<FileResource> fileResources = new ArrayList<>();

        fileResources = DataBaseManager.queryDownloadedInfo(SPManager.getDeviceId(mContext));

        downloadedCatagory.fileResources = fileResources;
        return downloadedCatagory;
    }

    @Override
    protected void onReleaseData(DownloadedCatagory data) {

    }

    
}
