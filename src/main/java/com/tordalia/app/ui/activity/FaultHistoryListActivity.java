/*
 * Shows a paged list of trouble-code history for the default car, using the list handling of
 * AbstractPathLikeListActivity with a FaultHisListAdapter.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.FaultHisListAdapter;
import com.tordalia.app.bean.FaultListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

public class FaultHistoryListActivity extends AbstractPathLikeListActivity<FaultListBean.Fault> {

	public static final int RES_NEEDREFRESH = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RESULT_OK is set as soon as the screen is created, before any list loads.
		setResult(RESULT_OK);
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(com.tordalia.oxygen.R.string.fault_his_title, new FaultHisListAdapter(this, leftActionbarWidth));

	}

	@Override
	protected void getList() {
		if (getIntent() != null) {
			mFootView.showGetingProgress();
			// The request sends pageNo with three empty strings; uiSuccess unwraps
			// detail.troubleCodeList and passes it to the base class.
			netPost("vehicleTroubleCodeHis",PackagePostData.getFaultHis(MyApplication.getDefaultCar().objId, "", "", "", pageNo), FaultListBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		FaultListBean fListbean = (FaultListBean) msg.responsebean;
		super.uiSuccess(msg, fListbean.detail.troubleCodeList);
	}


}
