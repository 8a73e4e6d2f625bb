/*
 * Shows the 4S store tied to the user's default car and, below it, a sticky-header list of that
 * store's advisers grouped by department. onCreate binds the views, keeps the default car and
 * wires a map button, then sends two tagged requests at once. uiSuccess tells the replies apart by
 * tag: the "departmentDetail" reply fills the store card and the map coordinates, and the
 * "gjauthAdvisers" reply is flattened into adapter rows. Both requests fall back to the operator's
 * department id when there is no default car or it has no authId.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.Advisers4sAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SosPositionBean;
import com.tordalia.app.bean.StaffListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class Introduce4sListActivity extends BaseActivtiy {

	/**
	 * Shared by every instance of the activity; the default 4S picture shows while loading and for
	 * an empty URL, and images are cached in memory and on disc.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zjt_4s_picture_default)
			.showImageForEmptyUri(R.drawable.zjt_4s_picture_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	private View intro4s;
	private StickyListHeadersListView intro4sOtherList;
	private Advisers4sAdapter adapter;
	private ImageView intro4s_pic;
	private TextView intro4s_name_text;
	private TextView intro4s_distance_text;
	private TextView intro4s_contact_text;
	private TextView intro4s_contactphone_text;
	private TextView intro4s_salephone_text;
	private TextView intro4s_customerphone_text;
	private TextView intro4s_desc_text;
	/**
	 * Default car read once in onCreate. getAuthAdvisers picks its id from this field, while
	 * departmentDetail looks the default car up again.
	 */
	private CarInfo curCarInfo;
	/**
	 * Store coordinates as text. They stay null until the departmentDetail reply arrives, and the
	 * map button forwards them as they are.
	 */
	private String intro4s_longitude;
	private String intro4s_latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce4s_list);
		setTitles(R.string.introduce4s);

		intro4s = this.findViewById(R.id.intro4s);
		intro4s_name_text = (TextView) findViewById(R.id.intro4s_name);
		intro4s_distance_text = (TextView) findViewById(R.id.intro4s_distance);
		intro4s_pic = (ImageView) findViewById(R.id.intro4s_pic);
		intro4s_contact_text = (TextView) findViewById(R.id.intro4s_contact);
		intro4s_contactphone_text = (TextView) findViewById(R.id.intro4s_contactphone);
		intro4s_salephone_text = (TextView) findViewById(R.id.intro4s_salephone);
		intro4s_customerphone_text = (TextView) findViewById(R.id.intro4s_customerphone);
		intro4s_desc_text = (TextView) findViewById(R.id.intro4s_desc);
		intro4sOtherList = (StickyListHeadersListView) findViewById(R.id.intro4s_otherlist);

		adapter = new Advisers4sAdapter(this);
		intro4sOtherList.setAdapter(adapter);

		// Must be set before the two requests below, since both read curCarInfo to choose the ids
		// they send.
		curCarInfo = MyApplication.getDefaultCar();
		// The listener reads the name, contact and phone from the TextViews when it is clicked, so
		// it passes whatever the store card shows at that moment.
		setRightBtn(com.tordalia.oxygen.R.string.map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), PoiSearchResultMapActivity.class);
				intent.putExtra("poi_id", "0");
				intent.putExtra("poi_name", intro4s_name_text.getText().toString());
				intent.putExtra("poi_contracter", intro4s_contact_text.getText().toString());
				intent.putExtra("poi_tele", intro4s_contactphone_text.getText().toString());
				intent.putExtra("poi_type", getText(R.string.address4s));
				intent.putExtra("longitudeString", intro4s_longitude);
				intent.putExtra("latitudeString", intro4s_latitude);
				startActivity(intent);
			}
		});
		// Both requests are in flight together and may answer in either order; each reply only
		// touches the views for its own tag.
		departmentDetail();
		getAuthAdvisers();

	}

	public void departmentDetail() {
		showProgressHUD("", "departmentDetail");
		// Example: with no default car, or a car whose authId is null or "", the operator's
		// department id is used; otherwise the car's authId is used.
		String storeId = MyApplication.getDefaultCar() == null || TextUtils.isEmpty(MyApplication.getDefaultCar().authId) ? MyApplication.getPref().operatorDeptId
				: MyApplication.getDefaultCar().authId;
		netPost("departmentDetail", PackagePostData.departmentDetail(storeId, curCarInfo == null ? "" : curCarInfo.objId,
				LocManager.getInstance().getMyLatitude() + "", LocManager.getInstance().getMyLongitude() + ""), SosPositionBean.class);
	}

	private void getAuthAdvisers() {
		showProgressHUD("", "gjauthAdvisers");
		// Same fallback as departmentDetail, but it is judged on curCarInfo through
		// AndroidUtils.isStringEmpty.
		netPost("gjauthAdvisers",
				PackagePostData.queryStaffList(curCarInfo == null ? MyApplication.getPref().operatorDeptId
						: (AndroidUtils.isStringEmpty(curCarInfo.authId) ? MyApplication.getPref().operatorDeptId : curCarInfo.authId)),
				StaffListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The tag compared here is the first argument passed to netPost for the request that
		// produced this reply.
		if (msg.threadName.equals("departmentDetail")) {
			intro4s.setVisibility(View.VISIBLE);
			SosPositionBean bean = (SosPositionBean) msg.responsebean;
			intro4s_name_text.setText(bean.detail.deptName);
			intro4s_distance_text.setText(bean.detail.distance);
			intro4s_contact_text.setText(bean.detail.contactPerson);
			intro4s_contactphone_text.setText(bean.detail.contactPersonPhone);
			intro4s_salephone_text.setText(bean.detail.salePhone);
			intro4s_customerphone_text.setText(bean.detail.servicePhone);
			intro4s_desc_text.setText(bean.detail.deptNote);
			imageLoader.displayImage(bean.detail.picUrl, intro4s_pic, options);
			intro4s_longitude = bean.detail.longitude;
			intro4s_latitude = bean.detail.latitude;
		} else if (msg.threadName.equals("gjauthAdvisers")) {
			// The adapter's own list is cleared and refilled in place, so notifyDataSetChanged at
			// the end is enough to redraw it.
			ArrayList<Advisers4sAdapter.Advisers4s> date = adapter.getData();
			date.clear();// 先清空数据
			StaffListBean bean = (StaffListBean) msg.responsebean;
			int type = 0;
			// Departments are flattened into one adviser row per staff member. The group index
			// only grows when a department name differs from the entry just before it. Example:
			// departments A, A, B, A give types 0, 0, 1, 2, so a name that comes back after a
			// different one starts a new group.
			for (int i = 0; i < bean.detail.dataList.size(); i++) {
				// a new header group starts whenever the department name changes
				if (i < 1) {
				} else {
					// Compares with the previous department entry even when that entry had no
					// staff, so an empty department still takes part in the name comparison.
					if (!bean.detail.dataList.get(i - 1).deptName.equals(bean.detail.dataList.get(i).deptName)) {
						type++;
					}
				}
				for (int j = 0; j < bean.detail.dataList.get(i).staffList.size(); j++) {
					StaffListBean.StaffList temp = bean.detail.dataList.get(i).staffList.get(j);
					Advisers4sAdapter.Advisers4s advisers4s = new Advisers4sAdapter.Advisers4s();
					advisers4s.userId = temp.userId;
					advisers4s.name = temp.name;
					advisers4s.station = "";
					advisers4s.phone = temp.phone;
					advisers4s.picUrl = temp.picUrl;
					// The adapter uses adviserType as the sticky-header group and adviserTypeName
					// as that header's text.
					advisers4s.adviserType = type;
					advisers4s.adviserTypeName = bean.detail.dataList.get(i).deptName;
					date.add(advisers4s);
				}

			}
			adapter.notifyDataSetChanged();// 修改数据通知刷新
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Error and failure handling is left entirely to the base activity.
		super.uiError(msg);

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}
}
