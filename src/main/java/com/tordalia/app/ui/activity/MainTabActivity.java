/*
 * Shows the app's four main tabs in a pager and keeps the user's car list and default car in line
 * with the server. onCreate builds the pager and indicator, registers a broadcast receiver and the
 * EventBus, then requests the car list. The same request runs again on each cars broadcast or
 * NoticeRefreshDataEvent. uiSuccess filters the returned cars, picks and stores the default car in
 * preferences and MyApplication, and posts update events; uiError clears both. Tab switches start
 * or pause roadlens playback on the my-car tab, and fetch score and gold for the home and
 * person-center tabs, which are written into the fragments cached in datas.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateCarInfoFirstEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.HomePageFragment;
import com.tordalia.app.ui.fragment.MyCarMapFragment;
import com.tordalia.app.ui.fragment.NewPersonCenterFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.IconPagerAdapter;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainTabActivity extends BaseActivtiy {

	TabFixedPageIndicator mIndicator = null;
	CustomViewPager mPager = null;

	/**
	 * Filled by the TabAdapter constructor and handed out by getItem, then updated in instantiateItem
	 * with the fragments the pager actually attaches (restored ones included). Index order is fixed (0
	 * home, 1 my car, 2 data, 3 person center) and the casts elsewhere depend on it.
	 */
	private Fragment[] datas = new Fragment[4];

	/**
	 * Set by the first back press and cleared by a delayed Runnable 2000 ms later; a second back
	 * press while it is true exits the app.
	 */
	private boolean doubleBackToExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);

		FragmentPagerAdapter adapter = new TabAdapter(getSupportFragmentManager());

		mPager = (CustomViewPager) findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		// With four tabs, a limit of three pages on each side means no page is torn down on a
		// switch, so the fragments in datas stay attached and their casts below keep working.
		mPager.setOffscreenPageLimit(3);
		mIndicator = (TabFixedPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The my-car tab sets the static showPlay flag before startTask and roadlensPlay,
				// because onKeyUp reads that flag to handle back in landscape.
				if (position == 1) {
					if (datas == null)
						return;
					if (datas[position] != null) {
						RoadLensHomeFragment.showPlay = true;
						((MyCarMapFragment) datas[position]).startTask();
						((MyCarMapFragment) datas[position]).roadlensPlay();
					}
				} else if (position == 0 || position == 3) {
					// The position goes along with the request and comes back in msg.object, so
					// uiSuccess updates only the tab that asked; tabs 1 and 2 never request a
					// score.
					showProgressHUD("vipScoreRemain");
					String vipScoreRemain = PackagePostData.vipScoreRemain();
					netPost("vipScoreRemain", vipScoreRemain, VipScoreRemainBean.class, position);
				}
				// Leaving tab 1 for any other tab clears showPlay and pauses playback; tab 2 gets
				// only this pause and no request.
				if (position != 1) {
					RoadLensHomeFragment.showPlay = false;
					if (datas[1] != null) {
						((MyCarMapFragment) datas[1]).roadlensPause();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		registerReciver();
		EventBus.getDefault().register(this);
		getMyCar(true);
	}

	public void setmIndicatorShow(boolean show) {
		if (show) {
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			mIndicator.setVisibility(View.GONE);
		}
	}
	
	public int getCurTabSelectIndex() {
		return mPager == null ? 0 : mPager.getCurrentItem();
	}

	public void setTabText(String text) {
		// Assumes the indicator's second child, the my-car tab, is a TextView; a different tab
		// layout would make this cast throw.
		View layout = mIndicator.getIcs().getChildAt(1);
		TextView textView = (TextView) layout;
		textView.setText(text);
	}
	
	public boolean isSelectMyCar() {
		return getCurTabSelectIndex() == 1;
	}

	/**
	 * getItem returns the fragments built in the constructor, so it reads from datas rather than
	 * creating new ones.
	 */
	class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		/**
		 * getCount takes its value from this array, so tab_name must have no more entries than the
		 * four slots in datas and ICONS, or getItem and getIconResId would index past them.
		 */
		private final String[] CONTENT = getResources().getStringArray(R.array.tab_name);
		private final int[] ICONS = new int[] { R.drawable.home_page_icon_selector, R.drawable.mycar_icon_indicator_selector, R.drawable.data__icon_indicator_selector,
				R.drawable.person_center_icon_indicator_selector };

		public TabAdapter(FragmentManager fm) {
			super(fm);
			datas[0] = new HomePageFragment();
			datas[1] = new MyCarMapFragment();
			datas[2] = new CarDataFragment();
			datas[3] = new NewPersonCenterFragment();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public String getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public Fragment getItem(int position) {
			return datas[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			datas[position] = fragment;
			return fragment;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}

	/**
	 * On the first call, from onCreate, this creates the receiver and registers it for the cars
	 * action, so each such broadcast triggers a quiet car-list reload.
	 */
	private void registerReciver() {
		if (mRereshCarsReceiver == null) {
			mRereshCarsReceiver = new RereshMyCarsReciver();
		} else {
			unregisterReceiver(mRereshCarsReceiver);
			mRereshCarsReceiver = null;
		}
		registerReceiver(this.mRereshCarsReceiver, new IntentFilter("com.tordalia.cars.receiver"));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private class RereshMyCarsReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.d(TAG, "onReceive RereshMyCarsReciver----");
			getMyCar(false);
		}

	}

	/**
	 * EventBus delivers this handler on the main thread, so it may start the request directly;
	 * false means no progress dialog.
	 */
	public void onEventMainThread(NoticeRefreshDataEvent event) {
		getMyCar(false);
	}

	/**
	 * isHint is true only on the first load from onCreate. It is sent as the request's tag, and
	 * uiFinish passes it on to HomePageFragment.initData.
	 */
	private void getMyCar(boolean isHint) {
		if (isHint)
			showProgressHUD("", "availableObjList");
		String getMyCarlist = PackagePostData.availableObjList();
		netPost("availableObjList", getMyCarlist, AvailableObjListBean.class, isHint);
	}

	public void goPiccAddcarActivity() {
		// A missing extra gives -1, so the dialog appears only when the starter explicitly passed
		// a count of 0.
		int signinCount = getIntent().getIntExtra("signinCount", -1);
		if (signinCount == 0) {
			final OFAlertDialog dialog = new OFAlertDialog(this);
			dialog.setTitles(com.tordalia.oxygen.R.string.notice);
			dialog.setMessage(R.string.isgotopiccaddcaractivity);
			dialog.setPositiveButton(getString(com.tordalia.oxygen.R.string.go_to));
			dialog.setNegativeButton(getString(R.string.cancle));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainTabActivity.this, PICCCarAddActivity.class);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the bus and the receiver are released here so no event or broadcast reaches a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		if (mRereshCarsReceiver != null) {
			unregisterReceiver(mRereshCarsReceiver);
			mRereshCarsReceiver = null;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("availableObjList".equals(msg.threadName)) {
			AvailableObjListBean bean = (AvailableObjListBean) msg.responsebean;
			// The response's privateList is copied into newCarList below; only that filtered list
			// is stored and used to choose the default car.
			ArrayList<CarInfo> list = bean.detail.privateList;
			ArrayList<CarInfo> newCarList = new ArrayList<CarInfo>();

			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			if (list != null && list.size() > 0) {
				newCarList.clear();
				for (int i = 0; i < list.size(); i++) {
					if (!"".equals(list.get(i).lpno)) {
						newCarList.add(list.get(i));// skip cars with an empty plate number
					}
				}
			}

			// Example: cars [A lpno "", B, C], saved default id equal to C.objId: newCarList is
			// [B, C], the loop finds C at index 1, and mycars, defaultPrivIndex 1 and C's objId
			// are saved.
			if (newCarList.size() > 0) {
				editor.putString("mycars", OFJsonUtil.getJsonFromObject(newCarList));
				int defaultPrivIndex = 0;
				CarInfo defaultCar = null;
				if (TextUtils.isEmpty(MyApplication.getPref().defaultPrivObjId)) {
					defaultCar = newCarList.get(0);
					defaultPrivIndex = 0;
				} else {
					// The scan does not stop at a match, so if two cars shared an objId the later
					// one would become the default.
					for (int i = 0; i < newCarList.size(); i++) {
						CarInfo c = newCarList.get(i);
						if (MyApplication.getPref().defaultPrivObjId.equals(c.objId)) {
							defaultCar = c;
							defaultPrivIndex = i;
						}
					}
				}
				if (defaultCar == null) {
					// saved default car is no longer in the list
					defaultCar = newCarList.get(0);
					defaultPrivIndex = 0;
				}
				// The chosen car is stored in MyApplication and also written to preferences, so
				// both hold the same default.
				MyApplication.setDefaultCar(defaultCar);

				editor.putInt("defaultPrivIndex", defaultPrivIndex);
				editor.putString("defaultPrivObjId", defaultCar.objId);
				editor.commit();
			} else {
				// An empty filtered list, including one where every plate was empty, clears the
				// stored cars and the default car.
				editor.putString("mycars", null);
				editor.commit();
				MyApplication.setDefaultCar(null);
			}

			// Listeners are told after the preferences are committed, so they read the new car
			// list when they react.
			EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
			EventBus.getDefault().post(new UpdateCarChangeEvent());
		} else if ("vipScoreRemain".equals(msg.threadName)) {
			VipScoreRemainBean bean = (VipScoreRemainBean) msg.responsebean;
			// msg.object is the tab position passed in onPageSelected; only 0 and 3 are ever sent.
			int position = (Integer) msg.object;
			switch (position) {
			case 0:
				((HomePageFragment) datas[0]).setValue(bean.detail.score, bean.detail.gold);
				break;
			case 3:
				((NewPersonCenterFragment) datas[3]).setValue(bean.detail.score, bean.detail.gold);
				break;
			default:
				break;
			}
		}
		super.uiSuccess(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed car-list request clears the stored data and posts the same events as an empty
		// list, so listeners handle both cases alike.
		if ("availableObjList".equals(msg.threadName)) {
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("mycars", null);
			editor.commit();
			MyApplication.setDefaultCar(null);

			EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
			EventBus.getDefault().post(new UpdateCarChangeEvent());
		}
	}

	public void onClick4S(View view) {
		Intent intent = new Intent(this, ShoppingMallActivity.class);
		startActivity(intent);
	}

	public void onClickBox(View view) {
		Intent intent = new Intent(this, ServiceForCarActivity.class);
		startActivity(intent);
	}

	public void onClickMsg(View view) {
		Intent intent = new Intent(this, MessageTypeActivity.class);
		startActivity(intent);
	}

	public void onClickRescue(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "拨打95518", "取消" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://95518"));
					startActivity(intent);
					break;

				default:
					dialog.dismiss();
					break;
				}
			}
		});
		builder.show();
	}

	public void onClickInsure(View view) {
		// Without a default car the insurance screen is not opened, and the user is offered the
		// add-car screen instead.
		if (MyApplication.getDefaultCar() != null) {
			Intent intent = new Intent(this, InsureActivity.class);
			startActivity(intent);
		} else {
			showInsureDialog();
		}
	}

	RereshMyCarsReciver mRereshCarsReceiver;
	/**
	 * Created once by showSerContactOutofdateDialog and reused on later calls.
	 */
	OFAlertDialog dialog;

	private void showInsureDialog() {
		final OFAlertDialog dialog1 = new OFAlertDialog(this);
		dialog1.setTitles(com.tordalia.oxygen.R.string.notice);
		dialog1.setMessage(R.string.joinus);
		dialog1.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivity.this, CarAddActivity.class);
				startActivity(intent);
			}
		});
		dialog1.show();
	}

	private int getScreenOri() {
		int orientation = getResources().getConfiguration().orientation;
		return orientation;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. While playback is active
			// in landscape, back asks for a rotation through the broadcast and is consumed.
			if (RoadLensHomeFragment.showPlay && getScreenOri() == 2) {
				sendBroadcast(new Intent("change_orientation_filter").putExtra("change_orientation", false));
				return true;
			}
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
				return true;
			} else {
				doubleBackToExit = true;
				Toast.makeText(this, getString(com.tordalia.oxygen.R.string.double_back_exit), Toast.LENGTH_SHORT).show();
				// The Handler posts to the main thread, so the flag is reset there and the exit
				// window lasts 2000 ms from the first press.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
			}
			// The first press returns false after showing the toast and arming the flag.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * When vehicleEdit is false, object is ignored and messageId picks the action; when it is
	 * true, object must be a VehiclePropertyBean.BasicProperty.
	 */
	public void showSkipDialog(final int messageId, final boolean vehicleEdit, final Object object) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(com.tordalia.oxygen.R.string.notice);
		dialog.setMessage(messageId);
		dialog.setPositiveButton(com.tordalia.oxygen.R.string.go_to, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!vehicleEdit) {
					// The no-vehicle message, or a missing default car, switches to tab 3 and
					// opens the add-car screen.
					if (messageId == com.tordalia.oxygen.R.string.notice_no_vehicle) {
						mIndicator.setCurrentItem(3);
						startActivity(new Intent(MainTabActivity.this, CarAddActivity.class));
					} else {
						Intent intent = new Intent(MainTabActivity.this, CarSetNoActivity.class);
						VehicleBean.Vehicle bean = new VehicleBean.Vehicle();
						if (MyApplication.getDefaultCar() == null) {
							mIndicator.setCurrentItem(3);
							startActivity(new Intent(MainTabActivity.this, CarAddActivity.class));
						} else {
							// The default car's id, bind flag, plate and name are copied into a
							// Vehicle bean handed over through MyApplication's transfer store
							// under "carInfo", which CarSetNoActivity is started after.
							CarInfo carinfo = MyApplication.getDefaultCar();
							bean.objId = carinfo.objId;
							bean.isbind = String.valueOf(carinfo.isBind);
							bean.lpno = carinfo.lpno;
							bean.idName = carinfo.idName;
							MyApplication.putToTransfer("carInfo", bean);
							startActivity(intent);
						}
					}
				} else {
					// The edit screen receives the property as a JSON extra; a null object leaves
					// the dialog without opening anything.
					if (object != null) {
						VehiclePropertyBean.BasicProperty basic = (VehiclePropertyBean.BasicProperty) object;
						String json = OFJsonUtil.getJsonFromObject(basic);
						Intent intent = new Intent(MainTabActivity.this, MyVehcileBasicEdit.class);
						intent.putExtra("json", json);
						startActivity(intent);
					}
				}
			}
		});

		dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing())
					dialog.dismiss();
			}
		});
		// dialog is a new instance on each call, so this check holds on the first show.
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	public void setCurrentItem(int num) {
		mIndicator.setCurrentItem(num);
	}

	public void showSerContactOutofdateDialog() {
		// The dialog and its listener are built only on the first call; later calls show the same
		// instance again.
		if (dialog == null) {
			dialog = new OFAlertDialog(this);
			dialog.setTitles(com.tordalia.oxygen.R.string.notice);
			dialog.setMessage(com.tordalia.oxygen.R.string.issercontactoutofdate);
			dialog.setPositiveButton(getString(com.tordalia.oxygen.R.string.outofdate_msg1));
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.outofdate_msg2));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainTabActivity.this, PaymentPackageListActivity.class);
					intent.putExtra("vehicleId", MyApplication.getDefaultCar().objId);
					intent.putExtra("lpno", MyApplication.getDefaultCar().lpno);
					startActivity(intent);
				}
			});
		}
		// Prevents stacking a second show while the shared dialog is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Runs after super.uiFinish. msg.object is the isHint Boolean from getMyCar, so the home
		// fragment can tell the first load from later refreshes.
		if ("availableObjList".equals(msg.threadName) && datas[0] != null) {
			((HomePageFragment) datas[0]).initData((Boolean) msg.object);
		}
	}
}
