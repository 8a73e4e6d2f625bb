/*
 * Hosts a three-page pager (register, add vehicle, bind vehicle) that opens at the page named by
 * the "pagerItem" extra and retitles the screen whenever another page is selected. The activity
 * also keeps the registration state behind the ParameterData getters and setters: user id, name,
 * password, store, object id, VIN, plate number and the last RegisterBean. A successful network
 * reply stores its RegisterBean and copies the VIN out of it. LOGIN is static, so a nonempty
 * "login" extra outlives the instance that received it.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.fragment.BindingVehicleFragment;
import com.tordalia.app.ui.fragment.RegisterFragment;
import com.tordalia.app.ui.fragment.VehicleInfoFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

@Deprecated
public class RegisterActivity extends BaseActivtiy implements ParameterData {

	/**
	 * Page indices; getItem, onPageSelected and the adapter's count of 3 all assume this order.
	 */
	public static final int REGISTER_PAGERITEM = 0;
	public static final int ADDVEHICLE_PAGERITEM = 1;
	public static final int BINDINGVEHICLE_PAGERITEM = 2;

	/**
	 * Static and only overwritten by a nonempty "login" extra, so a value set by an earlier launch
	 * is still returned by getLoginState in a later one.
	 */
	public static String LOGIN = "";

	public static String LOGINACTIVITY = "LoginActivity";

	String userId;
	String userName;
	String passWord;
	RegisterBean registerBean;
	String objId;
	String storeId;
	String storeName;
	String vin;
	String lpno;

	@Override
	public String getVin() {
		return vin;
	}

	@Override
	public void setVin(String vin) {
		this.vin = vin;
	}

	@Override
	public String getLoginState() {
		return LOGIN;
	}

	@Override
	public void setLoginState(String loginState) {

	}

	private RegisterFragment registerFragment;
	private VehicleInfoFragment vehicleInfoFragment;
	private BindingVehicleFragment bindingVehicleFragment;

	RgisterAdapter rgisterAdapter;
	CustomViewPager pager;

	/**
	 * Default start page; Bundle.getInt returns 0 when the key is absent, so an intent with extras
	 * but no "pagerItem" also opens the register page.
	 */
	int pagerItem = REGISTER_PAGERITEM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pager);
		setTitles(com.tordalia.oxygen.R.string.register_title);
		mActionBar.hideCar();
		Bundle data = getIntent().getExtras();
		if (null != data) {
			pagerItem = data.getInt("pagerItem");
			if (!CheckUtil.isStringEmpty(data.getString("login"))) {
				LOGIN = data.getString("login");
			}
		}

		rgisterAdapter = new RgisterAdapter(getSupportFragmentManager(), RegisterActivity.this);
		pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(rgisterAdapter);
		pager.setCurrentItem(pagerItem);
		pager.setPagingEnabled(false);
		// Returning false leaves the touch unconsumed, so the pager still receives every event.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any position outside the three known pages falls back to the register title.
				if (position == REGISTER_PAGERITEM) {// 注册
					setTitles(com.tordalia.oxygen.R.string.register_title);
				} else if (position == ADDVEHICLE_PAGERITEM) {// 添加车辆
					setTitles(com.tordalia.oxygen.R.string.addvehicle_title);
				} else if (position == BINDINGVEHICLE_PAGERITEM) {// 绑定车辆
					setTitles(com.tordalia.oxygen.R.string.bindvehicle_title);
				} else {
					setTitles(com.tordalia.oxygen.R.string.register_title);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Serves three fixed pages; each getItem call creates a fresh fragment and also stores it in
	 * the matching activity field.
	 */
	private class RgisterAdapter extends FragmentPagerAdapter {

		FragmentManager fm;

		public RgisterAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return 3;
		}

		/**
		 * POSITION_NONE tells the pager that every existing item has moved, so a data change makes
		 * it rebuild each page.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment is already attached for the
		 * position; an unknown position gets a new RegisterFragment.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == REGISTER_PAGERITEM) {
				registerFragment = RegisterFragment.newInstance();
				return registerFragment;
			} else if (position == ADDVEHICLE_PAGERITEM) {
				vehicleInfoFragment = VehicleInfoFragment.newInstance();
				return vehicleInfoFragment;
			} else if (position == BINDINGVEHICLE_PAGERITEM) {
				bindingVehicleFragment = BindingVehicleFragment.newInstance();
				return bindingVehicleFragment;
			}
			registerFragment = RegisterFragment.newInstance();
			return registerFragment;
		}

		/**
		 * Rebuilds the tag that FragmentPagerAdapter gives a page, "android:switcher:" + pager id
		 * + ":" + position; for example, position 1 gives "android:switcher:<id>:1". Returns null
		 * if that page was never created.
		 */
		public Fragment getFragment(int position) {
			Fragment fragemnt = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
			return fragemnt;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The reply is cast to RegisterBean; the bean is stored first, then detail.register.vin is
		// copied into the vin field.
		RegisterBean bean = (RegisterBean) msg.responsebean;
		setRegisterBean(bean);
		String vin = bean.detail.register.vin;
		setVin(vin);
		// Re-reads the add-vehicle page from the FragmentManager, so the field becomes null if
		// that page has not been instantiated yet.
		vehicleInfoFragment = (VehicleInfoFragment) rgisterAdapter.getFragment(ADDVEHICLE_PAGERITEM);
	}

	@Override
	public void uiError(OFNetMessage msg) {
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
	}

	@Override
	public String getUserId_2() {
		// An empty local id is replaced from the app preferences and cached in the field, so later
		// calls skip the lookup.
		if (CheckUtil.isStringEmpty(userId))
			userId = MyApplication.getPref().userId;
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getUserName() {
		if (CheckUtil.isStringEmpty(userName))
			;
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getPassWord() {
		if (CheckUtil.isStringEmpty(passWord))
			;
		return passWord;
	}

	@Override
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	@Override
	public String getObjId() {
		if (CheckUtil.isStringEmpty(objId))
			;
		return objId;
	}

	@Override
	public void setObjId(String objId) {
		this.objId = objId;
	}

	@Override
	public String getStoreId() {
		if (CheckUtil.isStringEmpty(storeId))
			;
		return storeId;
	}

	@Override
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	@Override
	public String getStoreName() {
		return storeName;
	}

	@Override
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public RegisterBean getRegisterBean() {
		return registerBean;
	}

	@Override
	public void setRegisterBean(RegisterBean registerBean) {
		this.registerBean = registerBean;
	}

	@Override
	public String getLpno() {
		return lpno;
	}

	@Override
	public void setLpno(String lpno) {
		this.lpno = lpno;
	}
}
