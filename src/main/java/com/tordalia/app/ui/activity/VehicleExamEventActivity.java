/*
 * Shows the default car's current fault counts in five categories: power, chassis, body, generic
 * network and other. When a default car exists, onCreate wires up the share button and the
 * category list, fills in the score line, shows five zero-count rows and requests the fault
 * events. uiSuccess rebuilds the rows with the real counts. Tapping a non-empty row puts that
 * category's list into MyApplication's transfer store under "list" and opens
 * VehicleExamDetailActivity. Picking another car through actionCarItem re-requests both the events
 * and the latest exam score.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleExamListAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.HomePageFragment;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class VehicleExamEventActivity extends BaseActivtiy implements IActionBarCarItem {
	/**
	 * Each tag identifies a row; the click handler compares against these to pick the matching
	 * list.
	 */
	private static final String TAB_POWER = "power";
	private static final String TAB_CHASSIS = "chassis";
	private static final String TAB_BODY = "body";
	private static final String TAB_OTHER = "other";
	private static final String TAB_GENERICNETWORK = "genericNetwork";

	ArrayList<VehicleExamBean.VehicleExam> hisTroubleCodeList;
	ArrayList<VehicleExamBean.VehicleExam> otherList;
	/**
	 * The category lists stay null until the first successful response; getSize treats null as
	 * zero entries.
	 */
	ArrayList<VehicleExamBean.VehicleExam> powerList;
	ArrayList<VehicleExamBean.VehicleExam> chassisList;
	ArrayList<VehicleExamBean.VehicleExam> bodyList;
	ArrayList<VehicleExamBean.VehicleExam> genericNetworkList;
	TextView tv_explain;
	/**
	 * Stays "--" unless an intent extra or a response replaces it. parseScore turns this into -1,
	 * which disables sharing.
	 */
	String mScore = "--";

	TextView txt_titlenote;
	/**
	 * An empty id means there is no car. It blocks the history screen and both network requests.
	 */
	String objId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_checkexam);
		setTitles(com.tordalia.oxygen.R.string.current_fault_title);
		mActionBar.showCar(this);

		setRightBtn(com.tordalia.oxygen.R.string.fault_his_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(objId)) {
					Toast.makeText(VehicleExamEventActivity.this, com.tordalia.oxygen.R.string.has_not_add_car, Toast.LENGTH_LONG).show();
				} else {
					startActivity(new Intent(VehicleExamEventActivity.this, FaultHistoryListActivity.class));
				}
			}
		});
		// Without a default car, none of the list, score text or share button is set up, and no
		// request is sent.
		if (MyApplication.getDefaultCar() == null) {
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;
			mScore = getIntent().getStringExtra("scoreValue");
			txt_titlenote = (TextView) findViewById(R.id.checkexamnote);
			tv_explain = (TextView) findViewById(R.id.explain);
			// Each space in the configured text becomes a line break, so every space-separated
			// part shows on its own line.
			tv_explain.setText(MyApplication.getInitPref().moreExamDetail.replace(" ", "\n"));
			shareBtn = (Button) findViewById(R.id.share_btn);
			shareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = getResources().getString(com.tordalia.oxygen.R.string.drying_condition_index);
					// The shared image is a snapshot of the current activity view, taken through
					// AndroidUtils.
					File file = AndroidUtils.DrawCacheView(VehicleExamEventActivity.this);
					String content = "";
					int scoreValue = parseScore(mScore);
					// Score bands: 80 and above, 61 to 79, and 60 or below. For example, 75 gives
					// the middle message. A non-numeric score parses to -1 and falls into the last
					// band.
					if (scoreValue >= 80) {
						content = getResources().getString(com.tordalia.oxygen.R.string.my_drying_condition_index) + scoreValue + getResources().getString(com.tordalia.oxygen.R.string.pay_attention_to_vehicle_safely);
					} else if (scoreValue > 60 && scoreValue < 80) {
						content = getResources().getString(com.tordalia.oxygen.R.string.my_drying_condition_index_only) + scoreValue + getResources().getString(com.tordalia.oxygen.R.string.maintenance_is_not_enough);
					} else if (scoreValue <= 60) {
						content = getResources().getString(com.tordalia.oxygen.R.string.dizzy) + scoreValue + getResources().getString(com.tordalia.oxygen.R.string.need_check);
					}
					AndroidUtils.ShareSDK(VehicleExamEventActivity.this, title, file, title + content);
				}
			});
			systemManageList = (ListView) findViewById(R.id.listview);
			vehicleExamListAdapter = new VehicleExamListAdapter(systemManageList.getContext());
			systemManageList.setAdapter(vehicleExamListAdapter);
			systemManageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					// Rows are keyed by their insertion position, from 0 to 4, so the clicked
					// position maps straight to its row.
					VehicleExamManageListRow row = (VehicleExamManageListRow) vehicleExamListAdapter.getDataMap().get(position);
					Intent intent = new Intent();
					// For each category, an empty or null list only shows a toast and returns.
					// Otherwise the title extra is set and the list goes into the transfer store,
					// where VehicleExamDetailActivity reads it.
					if (row.tag.equals(TAB_POWER)) {
						if (getSize(powerList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, com.tordalia.oxygen.R.string.no_power_system_failure, Toast.LENGTH_SHORT).show();
							return;
						} else {
							intent.putExtra("title", getResources().getString(com.tordalia.oxygen.R.string.power_system_current_fault));
							MyApplication.putToTransfer("list", powerList);
						}
					} else if (row.tag.equals(TAB_CHASSIS)) {
						if (getSize(chassisList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, com.tordalia.oxygen.R.string.no_chassis_system_failure, Toast.LENGTH_SHORT).show();
							return;
						} else {
							intent.putExtra("title", getResources().getString(com.tordalia.oxygen.R.string.chassis_system_current_fault));
							MyApplication.putToTransfer("list", chassisList);
						}

					} else if (row.tag.equals(TAB_BODY)) {
						if (getSize(bodyList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, com.tordalia.oxygen.R.string.no_body_system_failure, Toast.LENGTH_SHORT).show();
							return;
						} else {
							intent.putExtra("title", getResources().getString(com.tordalia.oxygen.R.string.body_system_current_fault));
							MyApplication.putToTransfer("list", bodyList);
						}

					} else if (row.tag.equals(TAB_GENERICNETWORK)) {
						if (getSize(genericNetworkList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, com.tordalia.oxygen.R.string.signal_system_current_fault, Toast.LENGTH_SHORT).show();
							return;
						} else {
							intent.putExtra("title", getResources().getString(com.tordalia.oxygen.R.string.signal_system_current_fault));
							MyApplication.putToTransfer("list", genericNetworkList);
						}

					} else if (row.tag.equals(TAB_OTHER)) {
						if (getSize(otherList) == 0) {
							Toast.makeText(VehicleExamEventActivity.this, com.tordalia.oxygen.R.string.no_other_events, Toast.LENGTH_SHORT).show();
							return;
						} else {
							intent.putExtra("title", getResources().getString(com.tordalia.oxygen.R.string.current_fault_title));
							MyApplication.putToTransfer("list", otherList);
						}
					}
					intent.setClass(VehicleExamEventActivity.this, VehicleExamDetailActivity.class);
					startActivity(intent);

				}
			});
			// The order matters: setScoreText needs txt_titlenote and shareBtn, which are assigned
			// above. The zero-count rows are visible until the response arrives.
			setScoreText();
			initSystemManageList();
			getVehicleExamEvent();
		}

	}

	private ListView systemManageList;
	private VehicleExamListAdapter vehicleExamListAdapter;
	private Button shareBtn;

	/**
	 * Returns -1 for any text that is not an integer, including "--". For example, "85" gives 85
	 * and "--" gives -1.
	 */
	public int parseScore(String scores) {
		int s;
		try {
			s = Integer.parseInt(scores);
		} catch (NumberFormatException e) {
			s = -1;
			e.printStackTrace();
		}
		return s;
	}

	public void setScoreText() {
		String name;
		if (MyApplication.getDefaultCar() == null) {
			name = "";
		} else {
			name = MyApplication.getDefaultCar().getLpnoName();
		}
		// An empty score is shown as "--" next to the car's plate name.
		String titlenote = String.format(getString(com.tordalia.oxygen.R.string.check_detail_title), name, AndroidUtils.isStringEmpty(mScore) ? "--" : mScore);
		txt_titlenote.setText(titlenote);
		int scoreValue = parseScore(mScore);
		// Sharing is enabled only for a positive score, so both -1 and 0 disable it.
		if (scoreValue <= 0) {
			shareBtn.setEnabled(false);
		} else {
			shareBtn.setEnabled(true);
		}
	}

	/**
	 * Null counts as empty, so categories missing from a response behave like categories with no
	 * faults.
	 */
	public int getSize(ArrayList list) {
		int size;
		if (list == null) {
			size = 0;
		} else {
			size = list.size();
		}
		return size;
	}

	/**
	 * The response comes back to uiSuccess under the thread name "getVehicleExamEvent"; the
	 * progress indicator uses the same tag.
	 */
	private void getVehicleExamEvent() {
		if (!TextUtils.isEmpty(objId)) {
			showProgressHUD("", "getVehicleExamEvent");
			String params = PackagePostData.getVehicleExamEvent(objId);
			netPost("getVehicleExamEvent", params, VehicleExamBean.class);
		}
	}

	/**
	 * No progress indicator is shown for this request; its result only refreshes the score line.
	 */
	private void getLastVehicleExam() {
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.getLastVehicleExamV1(objId);
			netPost("getLastVehicleExamV1", params, GetLastVehicleExamV1Bean.class);
		}

	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// Responses are routed by the thread name given to netPost.
		if ("getVehicleExamEvent".equals(netMessage.threadName)) {
			VehicleExamBean vehicleExamBean = (VehicleExamBean) netMessage.responsebean;
			// Clearing first lets parseArray append the five rows again at keys 0 to 4, in the
			// same order and with the same tags as initSystemManageList.
			vehicleExamListAdapter.clear();
			if (vehicleExamBean.result == 0) {
				powerList = vehicleExamBean.detail.power;
				parseArray(powerList, getResources().getString(com.tordalia.oxygen.R.string.power_system), TAB_POWER, R.drawable.condition_power);
				chassisList = vehicleExamBean.detail.chassis;
				parseArray(chassisList, getResources().getString(com.tordalia.oxygen.R.string.chassis_system), TAB_CHASSIS, R.drawable.condition_chasis);
				bodyList = vehicleExamBean.detail.body;
				parseArray(bodyList, getResources().getString(com.tordalia.oxygen.R.string.body_system), TAB_BODY, R.drawable.condition_body);
				genericNetworkList = vehicleExamBean.detail.genericNetwork;
				parseArray(genericNetworkList, getResources().getString(com.tordalia.oxygen.R.string.signal_system), TAB_GENERICNETWORK, R.drawable.condition_signal);
				otherList = vehicleExamBean.detail.other;
				// Blanking paramValue makes the detail screen hide the title and detail for these
				// entries, leaving only the description.
				if (otherList != null) {
					for (VehicleExamBean.VehicleExam vehicleExam : otherList) {
						vehicleExam.paramValue = "";
					}
				}
				parseArray(otherList, getResources().getString(com.tordalia.oxygen.R.string.other_events), TAB_OTHER, R.drawable.condition_others);
				vehicleExamListAdapter.notifyDataSetChanged();
			}
		} else if ("getLastVehicleExamV1".equals(netMessage.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) netMessage.responsebean;
			// Only an exam result type of "1" supplies a usable score. Any other type shows
			// HomePageFragment.NODATA instead.
			if ("1".equals(bean.detail.examResultType)) {
				mScore = bean.detail.examScore;
			} else {
				mScore = HomePageFragment.NODATA;
			}
			setScoreText();
		}

	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// On an error or a failure, the list falls back to five zero-count rows.
		Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		initSystemManageList();
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
		initSystemManageList();
	}

	/**
	 * Appends one row at key data.size(), keeping the keys contiguous from 0. The count is the
	 * list size, or 0 when the list is null.
	 */
	private void parseArray(ArrayList<VehicleExamBean.VehicleExam> list, String title, String key, int imageid) {
		int size;
		if (list == null) {
			size = 0;
		} else {
			size = list.size();
		}
		Map<Integer, Object> data = vehicleExamListAdapter.getDataMap();
		VehicleExamManageListRow sr = new VehicleExamManageListRow(title, key, imageid, size);
		data.put(data.size(), sr);

	}

	/**
	 * Rebuilds the five category rows with a count of 0. The refresh before refilling removes the
	 * old rows from view first.
	 */
	private void initSystemManageList() {
		Map<Integer, Object> data = vehicleExamListAdapter.getDataMap();
		vehicleExamListAdapter.clear();
		vehicleExamListAdapter.notifyDataSetChanged();
		VehicleExamManageListRow sr1 = new VehicleExamManageListRow(getResources().getString(com.tordalia.oxygen.R.string.power_system), TAB_POWER, R.drawable.condition_power, 0);
		data.put(data.size(), sr1);

		VehicleExamManageListRow sr2 = new VehicleExamManageListRow(getResources().getString(com.tordalia.oxygen.R.string.chassis_system), TAB_CHASSIS, R.drawable.condition_chasis, 0);
		data.put(data.size(), sr2);

		VehicleExamManageListRow sr3 = new VehicleExamManageListRow(getResources().getString(com.tordalia.oxygen.R.string.body_system), TAB_BODY, R.drawable.condition_body, 0);
		data.put(data.size(), sr3);

		VehicleExamManageListRow sr4 = new VehicleExamManageListRow(getResources().getString(com.tordalia.oxygen.R.string.signal_system), TAB_GENERICNETWORK, R.drawable.condition_signal, 0);
		data.put(data.size(), sr4);

		VehicleExamManageListRow sr6 = new VehicleExamManageListRow(getResources().getString(com.tordalia.oxygen.R.string.other_events), TAB_OTHER, R.drawable.condition_others, 0);
		data.put(data.size(), sr6);

		vehicleExamListAdapter.notifyDataSetChanged();

	}

	@Override
	public void actionCarItem(CarInfo carItem) {
		// Switching cars updates objId before sending both requests, because each request is built
		// from it.
		objId = carItem.objId;
		getVehicleExamEvent();
		getLastVehicleExam();
	}

	/**
	 * One row of the category list: display name, category tag used by the click handler, icon
	 * drawable and entry count.
	 */
	public class VehicleExamManageListRow {
		public String name;
		public String tag;
		public int imageId;
		public int count;

		public VehicleExamManageListRow(String name, String tag, int imageId, int count) {
			this.name = name;
			this.tag = tag;
			this.imageId = imageId;
			this.count = count;
		}
	}
}
