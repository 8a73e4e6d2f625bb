/*
 * Pages through one user's consumption log. Each page load posts
 * roadlenUserTakealookConsumeLogList and stores the reply's page total in pages. merge joins the
 * earlier and new entries, and deliverLoadedResult sets the pager's page count from that total, so
 * it relies on a load having run first.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.GlanceRecord;
import com.tordalia.roadlens.entity.GlanceRecordEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.LoaderResult;

public class GetGlanceRecordLoader extends BaseTaskPageLoader<GlanceRecordEntity>{

    private String userId;
    /**
     * Page total from the latest reply, 0 until the first load; merge copies it onto the merged
     * entity.
     */
    private int pages;

    public GetGlanceRecordLoader(Context context,String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected int getCount(GlanceRecordEntity data) {
        // Counts only the entries of the entity given, so for a freshly loaded page it is that
        // page's size.
        return data.detail.packageLogList.size();
    }

    @Override
    protected GlanceRecordEntity loadPageInBackground(boolean cancelable, int limit, int page) throws Exception {
        Map<String,String> params = new HashMap<>();

        params.put("userId",userId);
        // Page numbers are converted to a 0-based form: page 2 from the pager is sent as "1".
        GlanceRecordEntity glanceRecordEntity = NetManager.doPost("roadlenUserTakealookConsumeLogList",params,""+(page-1),GlanceRecordEntity.class);
        pages = glanceRecordEntity.pages;
        return glanceRecordEntity;
    }

    @Override
    protected GlanceRecordEntity merge(GlanceRecordEntity old, GlanceRecordEntity add) {
        GlanceRecordEntity curGlanceRecordEntity = new GlanceRecordEntity();
        // Old entries come first, then new ones. If either list is null, no combined list is
        // built.
        if (old.detail.packageLogList != null && add.detail.packageLogList != null) {
            ArrayList<GlanceRecord> glanceRecords = new ArrayList<>();
            glanceRecords.addAll(old.detail.packageLogList);
            glanceRecords.addAll(add.detail.packageLogList);
            curGlanceRecordEntity.detail = add.detail;
            curGlanceRecordEntity.detail.packageLogList = glanceRecords;
        }
        curGlanceRecordEntity.pages = this.pages;
        return curGlanceRecordEntity;
    }

    @Override
    protected void onReleaseData(GlanceRecordEntity data) {

    }

    @Override
    protected void deliverLoadedResult(LoaderResult<GlanceRecordEntity> data) {
        if ( this.pages>-1 ){
            setPageCount(pages);
        }
        super.deliverLoadedResult(data);
    }
}
