/*
 * Lists the default car's expense records for one month in a sticky-header list, along with that
 * month's total cost. The month starts as the current one and changes either through a month
 * picker or through the date returned by AddAccountsActivity. Each change sets startDate and
 * endDate to the month's first and last day and calls getKeepAccount, which empties the list and
 * posts a tagged request. uiSuccess turns the list reply into KeepAccountsInfo rows, and after a
 * successful delete it reloads the month. A tap opens a record's detail, and a long press asks for
 * confirmation before deleting.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.KeepAccountAdapter;
import com.tordalia.app.bean.VehicleBusinessHisListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class KeepAccountsActivity extends BaseActivtiy {
	private KeepAccountAdapter mAdapter;
	private LinearLayout ll_add, ll_date;
	private TextView tv_date, tv_year, tv_expense;
	/**
	 * Selected month as yyyy-MM. It starts at the current month, and a picked month replaces it.
	 */
	private String mDate = "";
	private StickyListHeadersListView mListView;
	/**
	 * First and last day of the selected month as yyyy-MM-dd. Every list request sends them.
	 */
	private String startDate, endDate;
	private OFDatePicker mDatePicker;
	/**
	 * Identifies the AddAccountsActivity result handled in onActivityResult.
	 */
	public static final int REQUEST_CODE_REFRESH = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keep_accounts);
		setTitles(com.tordalia.oxygen.R.string.business_his_title);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_date = (TextView) findViewById(com.tordalia.roadlens.R.id.tv_date);
		tv_expense = (TextView) findViewById(R.id.tv_expense);
		mDate = TimeUtil.getNowTime("yyyy-MM");

		// Splitting "yyyy-MM" on the dash gives the year in strs[0] and the two-digit month in
		// strs[1]. The labels add the 年 and 月 suffixes.
		String strs[] = mDate.split("-");
		String year = strs[0] + "年";
		String date = strs[1] + "月";
		tv_year.setText(year);
		tv_date.setText(date);
		mListView = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mAdapter = new KeepAccountAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is handed to AccountsDetailActivity under the key "info" in the
				// application's transfer store rather than as an intent extra.
				KeepAccountsInfo info = (KeepAccountsInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(KeepAccountsActivity.this, AccountsDetailActivity.class);
				MyApplication.putToTransfer("info", info);
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				final OFAlertDialog mdialog = new OFAlertDialog(KeepAccountsActivity.this);
				mdialog.setTitles(com.tordalia.oxygen.R.string.remind);
				mdialog.setMessage("您确定要删除该条记录吗？");
				mdialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mdialog.dismiss();
						// The row is looked up again by position only after the user confirms. Its
						// objId holds the server's recId (see uiSuccess), and that is the id the
						// delete request sends.
						KeepAccountsInfo info = mAdapter.getItem(position);
						delVehicleBusinessHis(info.objId);
					}
				});
				mdialog.show();
				return true;
			}
		});
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDatePicker = new OFDatePicker(KeepAccountsActivity.this, OFDatePicker.SHOW_MONTH);
				mDatePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(final String date) {
						SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM");
						String today = TimeUtil.getNowTime("yyyy-MM-dd");
						try {
							// Parsing today's yyyy-MM-dd with the yyyy-MM pattern stops after the
							// month, so both values are the first instant of their months. Only a
							// later month is rejected, and the current month passes. Parse errors
							// are only printed, and the picked month is still loaded.
							if (formater.parse(date).getTime() > formater.parse(today).getTime()) {
								Toast.makeText(
										KeepAccountsActivity.this,
										KeepAccountsActivity.this.getResources().getString(
												com.tordalia.oxygen.R.string.not_account_data),
										Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Date selectDate = TimeUtil.formatTimeToDate(date, "yyyy-MM");
						// The range is worked out before the labels and fields are updated. The
						// fields are all set before getKeepAccount, which reads startDate and
						// endDate.
						String strs[] = getBeginAndEndTime(selectDate);
						mDate = date;
						String strs2[] = date.split("-");
						String year = strs2[0] + "年";
						String day = strs2[1] + "月";
						tv_year.setText(year);
						tv_date.setText(day);
						startDate = strs[0];
						endDate = strs[1];
						getKeepAccount();
					}
				});

			}
		});
		ll_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KeepAccountsActivity.this, AddAccountsActivity.class);
				startActivityForResult(intent, REQUEST_CODE_REFRESH);
			}
		});
		// strs is reused here for the range of the current month, so the first load covers this
		// month.
		strs = getBeginAndEndTime(new Date());
		startDate = strs[0];
		endDate = strs[1];
		getKeepAccount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// The returned "date" is split on dashes and parsed as yyyy-MM, so it needs at least a
			// year and a month. The list then jumps to the month of the record just added.
			String result = data.getExtras().getString("date");
			switch (requestCode) {
			case REQUEST_CODE_REFRESH:
				String strs2[] = result.split("-");
				String year = strs2[0] + "年";
				String day = strs2[1] + "月";
				tv_year.setText(year);
				tv_date.setText(day);
				Date selectDate = TimeUtil.formatTimeToDate(result, "yyyy-MM");
				String strs[] = getBeginAndEndTime(selectDate);
				startDate = strs[0];
				endDate = strs[1];
				getKeepAccount();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void getKeepAccount() {
		// Old rows are removed and redrawn before the request goes out, so the previous month's
		// records are not shown while the new month loads.
		mAdapter.getData().clear();
		mAdapter.notifyDataSetChanged();
		showProgressHUD("", "vehicleBusinessHisList");
		String objId = null;
		// With no default car an empty car id is sent.
		if (MyApplication.getDefaultCar() == null) {
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;
		}
		String params = PackagePostData.vehicleBusinessHisList(objId, startDate, endDate);
		netPost("vehicleBusinessHisList", params, VehicleBusinessHisListBean.class);
	}

	private void delVehicleBusinessHis(String recId, int position) {
		showProgressHUD("", "delVehicleBusinessHis");
		String params = PackagePostData.delVehicleBusinessHis(recId);
		netPost("delVehicleBusinessHis", params, OFBaseBean.class, Integer.valueOf(position));
	}

	/**
	 * No response bean class is passed; the delete branch of uiSuccess only matches the tag and
	 * reads nothing from the reply.
	 */
	private void delVehicleBusinessHis(String id) {
		String param = PackagePostData.delVehicleBusinessHis(id);
		showProgressHUD("", "delVehicleBusinessHis");
		netPost("delVehicleBusinessHis", param, null);

	}

	public class KeepAccountsInfo {
		public String recId;
		public String objId;
		public String handleDate;
		public String type;
		public String cost;
		public String latitude;
		public String longitude;
		public String content;
		public String address;
		public int headerCount;
	}

	// returns the first and last day of the month containing the given date
	public String[] getBeginAndEndTime(Date time) {
		String[] beginAndEndtime = new String[2];
		Calendar ca = Calendar.getInstance();
		ca.setTime(time);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		String beginTime = TimeUtil.formatTime(ca.getTime(), "yyyy-MM-dd");
		// Moves to the 1st, steps forward one month and back one day. Example: a date in a 30-day
		// month gives the 1st and the 30th, February in a leap year ends on the 29th, and in
		// December the step goes into January and back to the 31st.
		ca.add(Calendar.MONTH, 1);
		ca.add(Calendar.DAY_OF_MONTH, -1);
		String endTime = TimeUtil.formatTime(ca.getTime(), "yyyy-MM-dd");
		beginAndEndtime[0] = beginTime;
		beginAndEndtime[1] = endTime;
		return beginAndEndtime;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleBusinessHisList".equals(msg.threadName)) {
			VehicleBusinessHisListBean bean = (VehicleBusinessHisListBean) msg.responsebean;
			ArrayList<VehicleBusinessHisListBean.VehicleBusinessInfo> resultlist = bean.detail.vehicleBusinessHisList;
			// A null list leaves the total label and the rows as they were; getKeepAccount has
			// already emptied the rows.
			if (resultlist != null) {
				// An empty or null total shows as "--".
				tv_expense.setText(TextUtils.isEmpty(bean.detail.totalCost) ? "--" : bean.detail.totalCost);
				for (VehicleBusinessHisListBean.VehicleBusinessInfo info : resultlist) {
					KeepAccountsInfo keepInfo = new KeepAccountsInfo();
					// The server's recId is kept in objId. The long-press delete reads it from
					// there.
					keepInfo.objId = info.recId;
					keepInfo.handleDate = info.handleDate;
					keepInfo.type = info.type;
					keepInfo.cost = info.cost;
					keepInfo.latitude = info.latitude;
					keepInfo.longitude = info.longitude;
					keepInfo.content = info.content;
					keepInfo.address = info.address;
					mAdapter.getData().add(keepInfo);
				}
				mAdapter.notifyDataSetChanged();
			}
		} else if ("delVehicleBusinessHis".equals(msg.threadName)) {
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// A whole reload of the current range follows each successful delete, instead of
			// removing a single row.
			getKeepAccount();
		}
	}

	/**
	 * Both overrides are empty and do not call super, so the base activity's error and failure
	 * handling does not run for this screen.
	 */
	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

}
