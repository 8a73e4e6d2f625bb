/*
 * Pages through one vehicle's flux package usage log. Each page load posts
 * roadlenVehicleUseAdditionFluxPackageLogList and stores the server's page total in pages. merge
 * appends new entries after the earlier ones, and deliverLoadedResult hands that total to the
 * pager before delivering, so a load must run before delivery.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;

import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseTaskPageLoader;
import evvirel.commons.ui.LoaderResult;

public class GetFlowBuyLoader extends BaseTaskPageLoader<FlowBuyEntity>{
    private String vehicleId;
    private int pages;

    public GetFlowBuyLoader(Context context, String vehicleId) {
        super(context);
        this.vehicleId = vehicleId;
    }

    @Override
    protected FlowBuyEntity loadPageInBackground(boolean cancelable, int limit, int page) throws Exception {
        Map<String,String> params = new HashMap<>();

        params.put("vehicleId",vehicleId);
        // The pager's page number is shifted down by one, so page 1 is requested as "0" and page 3
        // as "2".
        FlowBuyEntity flowBuyEntity =  NetManager.doPost("roadlenVehicleUseAdditionFluxPackageLogList",params,""+(page-1),FlowBuyEntity.class);
        pages = flowBuyEntity.pages;
        return flowBuyEntity;
    }

    @Override
    protected int getCount(FlowBuyEntity data) {
        return data.detail.packageLogList.size();
    }

    @Override
    protected FlowBuyEntity merge(FlowBuyEntity old, FlowBuyEntity add) {
        FlowBuyEntity curFileListEntity = new FlowBuyEntity();
        if (old.detail.packageLogList != null && add.detail.packageLogList != null) {
            ArrayList<FlowBuy> flowBuys = new ArrayList<>();
            flowBuys.addAll(old.detail.packageLogList);
            flowBuys.addAll(add.detail.packageLogList);
            // The merged entity shares add's detail object, whose list is replaced by the combined
            // one. If either list is null, nothing is concatenated and detail stays as the new
            // entity was constructed.
            curFileListEntity.detail = add.detail;
            curFileListEntity.detail.packageLogList = flowBuys;
        }
        curFileListEntity.pages = this.pages;
        return curFileListEntity;
    }

    @Override
    protected void onReleaseData(FlowBuyEntity data) {

    }

    @Override
    protected void deliverLoadedResult(LoaderResult<FlowBuyEntity> data) {
        // A negative total leaves the pager's previous page count unchanged; pages is 0 before the
        // first load.
        if ( this.pages>-1 ){
            setPageCount(pages);
        }
        super.deliverLoadedResult(data);
    }
}
