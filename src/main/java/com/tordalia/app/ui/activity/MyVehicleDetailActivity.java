/*
 * Shows a vehicle's archive in three pager tabs for base, sale and insurance information, each a
 * fragment that receives the same VehiclePropertyBean. onCreate builds the tabs, picks the
 * starting tab from the info_kind extra and requests the property for the objId extra. uiSuccess
 * then pushes the response into all three fragments and posts an UpdateVehicleInfoEvent with the
 * plate number and idName. The edit button calls gotoEdit on whichever tab currentFragment names.
 * If MyApplication has no default car, only a toast is shown and none of this setup runs.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.event.UpdateVehicleInfoEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.VehicleInsurInfoFragment;
import com.tordalia.app.ui.fragment.VehilceBaseInfoFragment;
import com.tordalia.app.ui.fragment.VehilceSaleInfoFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyVehicleDetailActivity extends BaseActivtiy {

	/**
	 * Values of the info_kind extra that pick the starting tab; any other non-empty value selects
	 * the insurance tab.
	 */
	static final public String VEHICLE_BASEINFO = "baseinfo";
	static final public String VEHICLE_SALEINFO = "saleinfo";
	static final public String VEHICLE_INSURANCEINFO = "insuranceinfo";
	/**
	 * Loaded in onCreate. getCount uses its length while getItem indexes dataFragment, so the
	 * array must not hold more entries than the three fragments.
	 */
	private static String[] tabtitles;

	TabPageIndicator indicator;
	ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();
	FragmentPagerAdapter mAdapter;

	VehilceBaseInfoFragment baseFragment;

	VehilceSaleInfoFragment saleFragment;
	/**
	 * Index of the shown tab, 0 by default; the edit button sends any value other than 0 or 1 to
	 * the insurance tab.
	 */
	int currentFragment;

	VehicleInsurInfoFragment insurFragment;
	/**
	 * Vehicle id for the property request, set from the objId extra and replaced by actionCarItem.
	 */
	private String objId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicledetail);
		if (MyApplication.getDefaultCar() == null) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
		} else {
			objId=getIntent().getStringExtra("objId");
			setTitles(com.tordalia.oxygen.R.string.archives);
			setRightBtn(com.tordalia.oxygen.R.string.edit, new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
						Toast.makeText(MyVehicleDetailActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
					} else {
						// All three fragment fields are assigned later in this same branch, so
						// they are set by the time this button can be tapped.
						if (currentFragment == 0) {
							baseFragment.gotoEdit();
						} else if (currentFragment == 1) {
							saleFragment.gotoEdit();
						} else {
							insurFragment.gotoEdit();
						}
					}
				}
			});
			mActionBar.hideCar();
	
			info_kind = getIntent().getStringExtra("info_kind");
			// Pages restored by the FragmentManager after recreation are reused so the fields
			// refer to the attached fragments.
			Fragment restored = findPage(0);
			baseFragment = restored instanceof VehilceBaseInfoFragment ? (VehilceBaseInfoFragment) restored : new VehilceBaseInfoFragment();
			restored = findPage(1);
			saleFragment = restored instanceof VehilceSaleInfoFragment ? (VehilceSaleInfoFragment) restored : new VehilceSaleInfoFragment();
			restored = findPage(2);
			insurFragment = restored instanceof VehicleInsurInfoFragment ? (VehicleInsurInfoFragment) restored : new VehicleInsurInfoFragment();
	
			dataFragment.add(baseFragment);
			dataFragment.add(saleFragment);
			dataFragment.add(insurFragment);
			tabtitles = getResources().getStringArray(com.tordalia.oxygen.R.array.tabtitles);
			mAdapter = new VehicleDetailAdapter(getSupportFragmentManager());
	
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(mAdapter);
			// With three pages, a limit of 2 keeps every page attached wherever the user is, so
			// all three fragments stay created to receive showVehicleDetail.
			pager.setOffscreenPageLimit(2);
	
			indicator = (TabPageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
	
			// setCurrentItem runs before the page listener is registered below, so currentFragment
			// is set by hand here; a null or empty info_kind leaves tab 0.
			if (info_kind != null && !"".equals(info_kind)) {
				if (VEHICLE_BASEINFO.equals(info_kind)) {
					indicator.setCurrentItem(0);
					currentFragment = 0;
				} else if (VEHICLE_SALEINFO.equals(info_kind)) {
					indicator.setCurrentItem(1);
					currentFragment = 1;
				} else {
					indicator.setCurrentItem(2);
					currentFragment = 2;
				}
			}
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageSelected(int position) {
					currentFragment = position;
				}
	
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
				}
	
				@Override
				public void onPageScrollStateChanged(int state) {
	
				}
			});
	
			startProperty();
		}
	}

	
	/**
	 * Reloads the property for the current objId; onCreate, onActivityResult and actionCarItem
	 * call it.
	 */
	public void startProperty() {
		getVehicleDetail(objId);
	}

	/**
	 * FragmentPagerAdapter tags the fragments it adds as "android:switcher:<container id>:<item
	 * id>". With the default item id equal to the position, this finds the fragment restored for
	 * that page, or null on a fresh start.
	 */
	private Fragment findPage(int position) {
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** Access Data */
	public void getVehicleDetail(String vehicleId) {
		// "vehicleProperty" names the request, and uiSuccess matches on the same string.
		this.showProgressHUD("", "vehicleProperty");
		String vedioJsonString = PackagePostData.vehicleProperty(vehicleId);
		this.netPost("vehicleProperty", vedioJsonString, VehiclePropertyBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
			if (null != baseFragment) {
				// The event is posted only when baseFragment is set, and before any fragment shows
				// the data.
				EventBus.getDefault().post(new UpdateVehicleInfoEvent(vehiclePropertyBean.detail.basicProperty.licensePlateNo,vehiclePropertyBean.detail.basicProperty.idName));
				baseFragment.setVehicleDetail(vehiclePropertyBean);
				baseFragment.showVehicleDetail();
			}
			if (null != saleFragment) {
				saleFragment.setVehicleDetail(vehiclePropertyBean);
				saleFragment.showVehicleDetail();
			}
			if (null != insurFragment) {
				insurFragment.setVehicleDetail(vehiclePropertyBean);
				insurFragment.showVehicleDetail();
			}
		}
	}

	String info_kind = null;

	/**
	 * Hands back the fragments built in onCreate. For pages the FragmentManager already holds
	 * under their tag, getItem is not called, which is why onCreate reuses those instances.
	 */
	class VehicleDetailAdapter extends FragmentPagerAdapter {

		FragmentManager fm;

		public VehicleDetailAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int i) {
			return dataFragment.get(i);
		}

		@Override
		public int getCount() {
			return tabtitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabtitles[position];
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload; other results leave the shown data as it is.
		if(resultCode==RESULT_OK){
			startProperty();
		}
	}
	
	/**
	 * Switches to another vehicle and reloads all three tabs with its property.
	 */
	public void actionCarItem(CarInfo car){
		objId=car.objId;
		startProperty();
	}
}
