/*
 * Pages through one vehicle's business history using the list handling of
 * AbstractPathLikeListActivity, whose pageNo, mAdapter and mFootView it drives. The vehicle starts
 * as the default car, and actionCarItem switches it. reset clears the rows, sets pageNo to 0 and
 * fetches again. The right button opens AddBusinessHisActivity, and a RES_NEEDREFRESH result from
 * it triggers the same reset.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.BusinessHisListAdapter;
import com.tordalia.app.bean.BusinessHisListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

public class BusinessHistoryListActivity extends AbstractPathLikeListActivity<BusinessHisListBean.Business> {
	/**
	 * Compared with resultCode in onActivityResult; any other result leaves the list unchanged.
	 */
	public static final int RES_NEEDREFRESH = 1000;
	private String carObjId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A default car must exist when this screen opens, since its objId is read directly.
		carObjId = MyApplication.getDefaultCar().objId;
		mActionBar.hideCar();
		initLeftArea(R.dimen.actionbar_leftbtn_width_publiccarlist);
		initParams(com.tordalia.oxygen.R.string.business_his_title, new BusinessHisListAdapter(this, leftActionbarWidth));
		this.setRightBtn(com.tordalia.oxygen.R.string.business_his_add_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BusinessHistoryListActivity.this, AddBusinessHisActivity.class), 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RES_NEEDREFRESH) {
			reset();
		}
	}

	@Override
	protected void getList() {
		mFootView.showGetingProgress();
		// Any pending request under the same thread name is cancelled before the new page is
		// posted.
		cancelNet("vehicleBusinessHisList");
		netPost("vehicleBusinessHisList", PackagePostData.findVehicleBusinessHisList(carObjId, "", pageNo), BusinessHisListBean.class);
	}

	@Override
	public void uiSuccess(final OFNetMessage msg) {
		BusinessHisListBean fListbean = (BusinessHisListBean) msg.responsebean;
		// The page's rows are handed to the parent's two-argument uiSuccess.
		super.uiSuccess(msg, fListbean.detail.vehicleBusinessHisList);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void actionCarItem(CarInfo car) {
		carObjId = car.objId;
		reset();
	}

	private void reset() {
		// The adapter is cleared and redrawn before refetching, so stale rows from the previous
		// vehicle or list never mix with the first page.
		pageNo = 0;
		BusinessHisListAdapter adapter = (BusinessHisListAdapter) mAdapter;
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		getList();
	}

}
