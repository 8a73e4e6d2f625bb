/*
 * Shows paged booking history for the default car on top of the paging list base class: getList
 * requests one page, and uiSuccess hands that page's items back to the base class.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.OnlineBookingHisListAdapter;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

public class OnlineBookingHisListActivity extends OnlineAbstractPathLikeListActivity<OnlineBookingHisBean.Item> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLeftArea(R.dimen.actionbar_leftbtn_width_onlinebookinghistory);
        initParams(com.tordalia.oxygen.R.string.bookinghis_title, new OnlineBookingHisListAdapter(this, leftActionbarWidth));
    }

    @Override
    protected void getList() {
        // Any earlier request under the same tag is cancelled before a new one is posted. Without
        // a default car an empty car id is sent. Each page asks for 10 items, numbered by the
        // inherited pageNo.
        cancelNet("onlineBookingHist");
        String carObjId;
        if (MyApplication.getDefaultCar() == null) {
            carObjId = "";
        } else {
            carObjId = MyApplication.getDefaultCar().objId;
        }
        mFootView.showGetingProgress();
        netPost("onlineBookingHist", PackagePostData.onlineBookingHis(carObjId, MyApplication.getPref().userId, pageNo, 10), OnlineBookingHisBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        OnlineBookingHisBean fListbean = (OnlineBookingHisBean) msg.responsebean;
        super.uiSuccess(msg, fListbean.detail.list);
    }

}
