/*
 * Lists message types with unread counts and lets the user turn reminders for each type on or off
 * for a chosen car. The right action-bar button toggles between two modes. The first press asks
 * the server for the current switch values and shows the car picker. The second press sends only
 * the flags that differ from those loaded values. Server replies come back through uiSuccess,
 * uiError and uiFailure, matched by the thread name passed to netPost. The enum constants in
 * typeDatas carry the unread counts and switch flags and are changed in place, while mSwitchStates
 * keeps the loaded values so edits can be compared or rolled back.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetMsgRemindBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.activity.message.MessageTypeAdapter;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SectionedAdapter;
import com.tordalia.app.ui.widget.IActionBarCarItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTypeActivity extends BaseActivtiy implements IActionBarCarItem {

	private ListView mListView;
	/**
	 * Sent as attributeName in every object of the switchMsgRemind payload.
	 */
	public static String AttributeName = "IS_SEND_MSG";
	/**
	 * True between the press that loads the switches and the press that saves them; only the
	 * right-button handler changes it.
	 */
	private boolean mIsSwitch = false;
	private MessageTypeAdapter mAdapter;
	public CarInfo curCarInfo;
	MyMsgReciver mMsgReciver;
	/**
	 * The array is new, but its elements are the enum constants themselves, so setUnread and
	 * setSwitchflag change state shared by every user of those constants.
	 */
	private DNAMessageType typeDatas[] = DNAMessageType.values();
	/**
	 * Matches typeDatas index by index; entries stay null until a getMsgRemind reply fills them.
	 */
	private String mSwitchStates[] = new String[typeDatas.length];

	class ViewHolder {
		TextView headerText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagetypelist);

		setTitles(R.string.messagealert);

		curCarInfo = MyApplication.getDefaultCar();
		mListView = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageTypeAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DNAMessageType type = mAdapter.getItem(position);
				Intent intent = new Intent(MessageTypeActivity.this, MessageListActivity.class);
				// The type code is passed as a string, e.g. type 3 is sent as "3".
				intent.putExtra("msgType", String.valueOf(type.getType()));

				startActivity(intent);
			}
		});

		mMsgReciver = new MyMsgReciver(); // 创建接收器

		setRightBtn(com.tordalia.oxygen.R.string.switchflag, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This fixed username only gets a toast, and the mode does not change.
				if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					Toast.makeText(MessageTypeActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
				} else {
					if (MyApplication.getDefaultCar() == null) {
						Toast.makeText(MessageTypeActivity.this, com.tordalia.oxygen.R.string.has_not_add_car, Toast.LENGTH_LONG).show();
					} else {
						int isBind = MyApplication.getDefaultCar().isBind;
						// Only a bound car (isBind == 1) whose existsContract is "0" is stopped
						// here; unbound cars go on to the switch logic.
						if (isBind == 1) {
							String existsContract = MyApplication.getDefaultCar().existsContract;
							if ("0".equals(existsContract)) {
								Toast.makeText(MessageTypeActivity.this, com.tordalia.oxygen.R.string.not_addservice_msg, Toast.LENGTH_SHORT).show();
								return;
							}
						}

						// In the save branch switchMsgRemind uses curCarInfo, which the car picker
						// may have changed while editing.
						if (mIsSwitch) {
							mActionBar.setRightBtn(com.tordalia.oxygen.R.string.switchflag);
							mActionBar.showCar(null);
							switchMsgRemind();
							mIsSwitch = false;
						} else {
							// The adapter only enters switch mode when the reply reaches
							// uiSuccess, not on this press.
							getMsgRemind();
							mActionBar.setRightBtn(R.string.switchsave);
							mActionBar.showCar(MessageTypeActivity.this);
							mIsSwitch = true;
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume shows view mode: the car picker is hidden, the label is restored, and unread
		// counts are reloaded.
		mActionBar.showCar(null);
		mActionBar.setRightBtn(com.tordalia.oxygen.R.string.switchflag);
		freshData();
		// While registered, the receiver reacts to the com.tordalia.msg.receiver action; onDestroy
		// unregisters it.
		registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver")); // 注册接收器
	}

	@Override
	protected void onDestroy() {
		if (mMsgReciver != null)
			unregisterReceiver(mMsgReciver);
		super.onDestroy();
	}

	private class MyMsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the adapter leaves switch mode and redraws; mIsSwitch and the action bar are
			// not touched.
			if (mAdapter != null) {
				mAdapter.setmIsSwitch(false);
				mAdapter.notifyDataSetChanged();
			}

		}

	}

	private void freshData() {
		int len = typeDatas.length;
		for (int i = 0; i < len; ++i) {
			DNAMessageType type = typeDatas[i];
			// Counts are looked up by the type code as a string, and a missing key counts as 0.
			int unread = (MyApplication.messageCounts.get(String.valueOf(type.getType())) == null ? 0 : MyApplication.messageCounts.get(String.valueOf(type
					.getType())));
			type.setUnread(unread);
		}
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}

	SectionedAdapter adapter = new SectionedAdapter() {

		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			holder = new ViewHolder();
			// A new row is inflated on every call rather than reusing convertView.
			convertView = getLayoutInflater().inflate(R.layout.maintainguide_listitem, null);
			holder.headerText = (TextView) convertView.findViewById(R.id.maintainguide_name);

			holder.headerText.setText(caption);
			return (convertView);
		}
	};

	private void getMsgRemind() {
		// With no car selected, no request is sent and no progress HUD is shown.
		if (curCarInfo != null) {
			showProgressHUD("", "getMsgRemind");
			String params = PackagePostData.getMsgRemind(curCarInfo.objId);
			netPost("getMsgRemind", params, GetMsgRemindBean.class);
		}
	}

	// true when the current switch flags equal the loaded ones
	private boolean switchHasChange() {
		String[] curSwitchStates = new String[typeDatas.length];
		for (int i = 0; i < typeDatas.length; ++i) {
			DNAMessageType type = typeDatas[i];
			curSwitchStates[i] = type.getSwitchflag();
		}
		// Arrays.equals compares entry by entry, e.g. {"1","0"} against {"1","0"} gives true.
		return Arrays.equals(mSwitchStates, curSwitchStates);
	}

	private void switchMsgRemind() {
		if (curCarInfo != null) {
			// When nothing changed, no request is sent and the list just leaves switch mode.
			if (switchHasChange()) {
				mAdapter.setmIsSwitch(false);
				mAdapter.notifyDataSetChanged();
			} else {
				JSONArray array = new JSONArray();
				try {
					for (int i = 0; i < typeDatas.length; ++i) {
						DNAMessageType type = typeDatas[i];
						// Only changed types are sent, e.g. loaded {"1","0"} and current {"1","1"}
						// send one object with the second type's serviceId and attributeValue "1".
						if (!type.getSwitchflag().equals(mSwitchStates[i])) {
							JSONObject jobj = new JSONObject();
							jobj.put("serviceId", type.getServiceId());
							jobj.put("attributeName", AttributeName);
							jobj.put("attributeValue", type.getSwitchflag());
							array.put(jobj);
						}
					}
				} catch (JSONException e) {
					// The error is only logged, and the request still goes out with the objects
					// added before it.
					e.printStackTrace();
				}

				// The thread name matches the one checked in uiSuccess, uiError and uiFailure.
				showProgressHUD("", "switchMsgRemind");
				String getMsgRemind = PackagePostData.switchMsgRemind(curCarInfo.objId, array);
				netPost("switchMsgRemind", getMsgRemind, null);
			}
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getMsgRemind".equals(msg.threadName)) {
			GetMsgRemindBean bean = (GetMsgRemindBean) msg.responsebean;
			ArrayList<GetMsgRemindBean.ServiceAttr> attrs = bean.detail.serviceAttrList;
			for (int i = 0; i < typeDatas.length; ++i) {
				DNAMessageType type = typeDatas[i];
				// Each type starts at "0", so a type with no matching attribute stays off; if
				// several attributes share its serviceId, the last one wins.
				type.setSwitchflag("0");
				for (GetMsgRemindBean.ServiceAttr attr : attrs) {
					try {
						// An attribute with a non-numeric serviceId is skipped alone.
						int serviceId = Integer.parseInt(attr.serviceId);
						if (type.getServiceId() == serviceId) {
							type.setSwitchflag(attr.attributeValue);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// The loaded value is stored only after all attributes are checked, which makes it
				// the baseline for later diffs and rollbacks.
				mSwitchStates[i] = type.getSwitchflag();
			}
			mAdapter.setmIsSwitch(true);
			mAdapter.notifyDataSetChanged();

		} else if ("switchMsgRemind".equals(msg.threadName)) {
			Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.set_sucess, Toast.LENGTH_LONG).show();
			mAdapter.setmIsSwitch(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only a failed save is rolled back; a failed load leaves the flags as they are.
		if ("switchMsgRemind".equals(msg.threadName)){
			resetSwitch();
		}
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		if ("switchMsgRemind".equals(msg.threadName)){
			resetSwitch();
		}
		super.uiFailure(msg);
	}

	private void resetSwitch() {
		for (int i = 0; i < typeDatas.length; ++i) {
			DNAMessageType type = typeDatas[i];
			// Each flag goes back to its loaded value, undoing edits made in switch mode.
			type.setSwitchflag(mSwitchStates[i]);
		}
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void actionCarItem(CarInfo car) {
		// Picking a car reloads that car's switches, and a later save is sent for this car.
		curCarInfo = car;
		getMsgRemind();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
