/*
 * Requests the daily flux records of one object for a given year and month through
 * roadlenAppVehicleDailyFluxRecordList and returns the parsed DayFluxRecordEntity.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.DayFluxRecordEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskLoader;

public class GetDayFluxRecordLoader extends BaseTaskLoader<DayFluxRecordEntity> {
    private String objId;
    private String recYear;
    private String recMonth;

    /**
     * Year and month are passed through as strings exactly as given; no formatting or range check
     * happens here.
     */
    public GetDayFluxRecordLoader(Context context, String objid, String recYear, String recMonth ) {
        super(context);
        this.objId = objid;
        this.recYear = recYear;
        this.recMonth = recMonth;
    }

    @Override
    protected void onReleaseData(DayFluxRecordEntity data) {

    }

    @Override
    protected DayFluxRecordEntity loadInBackgroundImpl(boolean cancelable) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        // All three keys are always put, even when a value is null, since HashMap accepts null
        // values.
        params.put("objId", objId);
        params.put("recYear", recYear);
        params.put("recMonth", recMonth);

        return NetManager.doPost("roadlenAppVehicleDailyFluxRecordList", params, DayFluxRecordEntity.class);
    }
}
