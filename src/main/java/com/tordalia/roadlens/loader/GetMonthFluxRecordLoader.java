/*
 * Pages through one object's monthly flux records. Each page load posts
 * roadlenAppVehicleMonthFluxRecordList with objId, a 0-based page index and PAGE_SIZE_FLUX, and
 * keeps the reply's totalRecordNum. merge appends the new records after the older ones, and
 * deliverLoadedResult turns the record total into a page count before delivering.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.entity.MonthFluxRecordEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.LoaderResult;

public class GetMonthFluxRecordLoader extends BaseTaskPageLoader<MonthFluxRecordEntity> {
    private String objid;
    /**
     * Total record count reported by the latest page reply. It is 0 until a page has loaded, which
     * yields a page count of 0.
     */
    private int dataCount;
    public GetMonthFluxRecordLoader(Context context,String objid) {
        super(context);
        this.objid = objid;
    }

    @Override
    protected MonthFluxRecordEntity loadPageInBackground(boolean cancelable, int limit, int page) throws Exception {
        Map<String,String> params = new HashMap<>();

        params.put("objId",objid);
        // Page index is 0-based on the wire and the page size is PAGE_SIZE_FLUX, which is also
        // the divisor in deliverLoadedResult.
        MonthFluxRecordEntity entity = NetManager.doPost("roadlenAppVehicleMonthFluxRecordList",params,""+(page-1),""+Constants.PAGE_SIZE_FLUX,MonthFluxRecordEntity.class);
        dataCount = entity.totalRecordNum;
        return entity;
    }

    @Override
    protected MonthFluxRecordEntity merge(MonthFluxRecordEntity old, MonthFluxRecordEntity add) {
        MonthFluxRecordEntity curMonthfluxEntity = new MonthFluxRecordEntity();

        if (old.detail.fluxRecordList != null && add.detail.fluxRecordList != null) {
            ArrayList<MonthFluxRecord> monthFluxRecord = new ArrayList<>();
            monthFluxRecord.addAll(old.detail.fluxRecordList);
            monthFluxRecord.addAll(add.detail.fluxRecordList);
            // The combined list is written into add's detail object, which becomes the merged
            // detail. The total record count is then copied from dataCount.
            curMonthfluxEntity.detail = add.detail;
            curMonthfluxEntity.detail.fluxRecordList = monthFluxRecord;
        }
        curMonthfluxEntity.totalRecordNum = this.dataCount;
        return curMonthfluxEntity;
    }

    @Override
    protected void deliverLoadedResult(LoaderResult<MonthFluxRecordEntity> data) {
        // This is ceiling division of the total by the page size. With a page size of 10, 25
        // records give remainder 5 and 25/10+1 = 3 pages, while 20 records give remainder 0 and
        // exactly 2 pages.
        int rem = dataCount%Constants.PAGE_SIZE_FLUX;/* 区分总数取余后，刚好为0的情况 */
        if ( rem ==0 ){
            setPageCount(dataCount/Constants.PAGE_SIZE_FLUX);
        }else {
            setPageCount(dataCount / Constants.PAGE_SIZE_FLUX + 1);
        }
        super.deliverLoadedResult(data);
    }

    @Override
    protected void onReleaseData(MonthFluxRecordEntity data) {

    }

    @Override
    protected int getCount(MonthFluxRecordEntity data) {
        // Returns the size of the given entity's record list; after a merge this covers all pages
        // loaded so far.
        return data.detail.fluxRecordList.size();
    }
}
