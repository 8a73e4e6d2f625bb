/*
 * Lists the accounts saved in the local login database and lets the user switch to, add or delete
 * one. Tapping a row signs in again with that row's stored username and password. On success,
 * clear wipes the cached preferences, LoginActivity.parseLogin refills them, the push token is
 * synced, and the app restarts on the main or merchant screen. Long-pressing a row asks before
 * deleting it, and deleting the current account sends the user to the login screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.AddressPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

public class LogoutActivity extends BaseActivtiy {
	private ListView userList;
	private LoginUserDBHelper dbHelper;
	private ArrayList<LoginUserInfo> users;
	private OFAlertDialog deleteDialog;
	/**
	 * Row picked by the last tap or long press. The delete dialog and the signin reply both read
	 * it, so it must be set before either runs.
	 */
	private LoginUserInfo selectedUserInfo;
	private UserListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		setTitles(getString(com.tordalia.oxygen.R.string.accountmag));
		// 增加账号
		setRightBtn(com.tordalia.oxygen.R.string.addaccount, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens login with isBack true, so back there returns normally, then finishes this
				// screen.
				startLogin(true);
				onBackPressed();
			}
		});

		userList = (ListView) findViewById(R.id.userlist);
		dbHelper = new LoginUserDBHelper();
		dbHelper.open(this);
		// Loaded once; the adapter wraps this same list object, not a copy.
		users = dbHelper.getAllUsers();
		dbHelper.close();

		listAdapter = new UserListAdapter(users);
		userList.setAdapter(listAdapter);

		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops photo transfers before signing in as another account.
				PhotoDownloadService.stopAllDownloadAndUpload();
				selectedUserInfo = (LoginUserInfo) listAdapter.getItem(position);
				String uid = selectedUserInfo.getUsername();
				String pwd = selectedUserInfo.getPassword();
				showProgressHUD("", "signin");
				// The reply goes to uiSuccess, or to uiError or uiFailure, which open the login
				// screen.
				netPost("signin", PackagePostData.signin(uid, pwd), SigninBean.class);
			}
		});

		userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedUserInfo = (LoginUserInfo) listAdapter.getItem(position);
				showDeleteDialog();
				return true;
			}
		});
	}

	/**
	 * The dialog is built once and reused. Its listener reads selectedUserInfo at click time, so
	 * it deletes the row most recently long-pressed.
	 */
	public void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new OFAlertDialog(this);
			deleteDialog.setTitles(com.tordalia.oxygen.R.string.remind);
			deleteDialog.setMessage(com.tordalia.oxygen.R.string.isdelaccount);
			deleteDialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					// Removes the same object the adapter returned from the shared list, then
					// deletes the database row by username.
					users.remove(selectedUserInfo);
					dbHelper.open(LogoutActivity.this);
					dbHelper.deleteUser(selectedUserInfo.getUsername());
					dbHelper.close();
					// 删除的是当前用户
					if (selectedUserInfo.getUsername().equalsIgnoreCase(MyApplication.getPref().username)) {
						// For the current account, cached data is wiped and login opens with
						// isBack false, so back there needs a double press to exit. Any other
						// deletion only refreshes the list.
						clear(LogoutActivity.this);
						startLogin(false);
						onBackPressed();
					} else {
						listAdapter.notifyDataSetChanged();
					}

				}
			});
		}

		deleteDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (msg.threadName.equals("signin")) {
			// clear runs before parseLogin so the keys it resets start empty for the new account.
			// The upsert then keeps the chosen account in the database.
			clear(this);
			SigninBean beans = (SigninBean) msg.responsebean;
			LoginActivity.parseLogin(beans, this, selectedUserInfo.getUsername(), selectedUserInfo.getPassword());
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(selectedUserInfo);
			dbHelper.close();
			// The list contents are unchanged; the refresh only moves the current-user marker,
			// which getView takes from the stored username.
			listAdapter.notifyDataSetChanged();
			PushAgent mPushAgent = PushAgent.getInstance(this);
			String device_token = UmengRegistrar.getRegistrationId(this);
			if (!TextUtils.isEmpty(device_token)) {
				mPushAgent.enable();
				syncPushId(device_token);
			} else {
				mPushAgent.enable(new IUmengRegisterCallback() {

					@Override
					public void onRegistered(String registrationId) {
						String device_token = UmengRegistrar.getRegistrationId(LogoutActivity.this);
						Log.i(TAG, device_token);
						Toast.makeText(LogoutActivity.this, device_token, Toast.LENGTH_LONG).show();
						syncPushId(device_token);
					}
				});
			}
			// Message counts are cleared and every activity is finished, so the new account starts
			// with a fresh stack.
			MyApplication.messageCounts.clear();
			ActivityStack.getActivityManager().finishAllActivity();
			Intent intent = new Intent();
			if ("SpAdminPro".equals(beans.detail.roleId)) {
				intent.setClass(this, MainMerchantActivity.class);
			}else {
				intent.setClass(this, MainTabActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();
		} else if (msg.threadName.equals("syncPushId")) {

		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only a failed signin reacts: the login screen opens without isBack, and this screen
		// stays in the stack.
		if (msg.threadName.equals("signin")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		if (msg.threadName.equals("signin")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Reads userId from the preferences, so it must run after parseLogin has stored the new
	 * account.
	 */
	public void syncPushId(String device_token) {
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, device_token, 0);
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	private void startLogin(boolean isBack) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isBack", isBack);
		startActivity(intent);
	}
	/**
	 * 切换账号，清除本地Preference存储的用户信息
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// Only listed keys are reset: username, mycars and defaultPrivObjId here, then receiveName
		// in the address preferences, and the navigation task keys set to null. Other profile keys
		// stay until parseLogin overwrites them. Each preference file gets its own commit.
		SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("mycars", "");
		editor.putString("username", "");
		editor.putString("defaultPrivObjId", "");
		editor.commit();

		SharedPreferences newsharepre = AddressPrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor neweditor = newsharepre.edit();
		neweditor.putString("receiveName", "");
		neweditor.commit();

		SharedPreferences sharepres = NavigatePrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor editors = sharepres.edit();
		editors.putString("taskId", null);
		editors.putString("startTime", null);
		editors.putString("splatitude", null);
		editors.putString("splongitude", null);
		editors.putString("eplatitude", null);
		editors.putString("eplongitude", null);
		editors.putString("currentStateWord", null);
		editors.commit();
		// Also drops the default car held by MyApplication.
		MyApplication.setDefaultCar(null);

	}

	class UserListAdapter extends BaseAdapter {
		/**
		 * Same ArrayList as users in the activity, so removals there show after
		 * notifyDataSetChanged.
		 */
		ArrayList<LoginUserInfo> list = null;
		LayoutInflater mInflater;

		public UserListAdapter(ArrayList<LoginUserInfo> adapterList) {
			list = adapterList;
			mInflater = LayoutInflater.from(LogoutActivity.this);
		}

		public void setData(ArrayList<LoginUserInfo> data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViews itemViews;

			// New rows inflate logoutitem and keep their two views in the tag, and recycled rows
			// read them back, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.logoutitem, null);
				itemViews = new ItemViews();
				itemViews.tv = (TextView) convertView.findViewById(R.id.username);
				itemViews.vi = convertView.findViewById(R.id.currentuser);
				convertView.setTag(itemViews);
			} else {
				itemViews = (ItemViews) convertView.getTag();
			}

			String username = list.get(position).getUsername();
			// 演示账号显示为 demo
			if (username.equals("10000000002")) {
				itemViews.tv.setText("demo");
			} else {
				itemViews.tv.setText(username);
			}

			// The marker shows on the row whose username matches the stored username, ignoring
			// case; every other row hides it but keeps its space.
			if (username.equalsIgnoreCase(MyApplication.getPref().username)) {
				itemViews.vi.setVisibility(View.VISIBLE);
			} else {
				itemViews.vi.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ItemViews {
			TextView tv;
			View vi;
		}

	}


}
