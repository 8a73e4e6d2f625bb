/*
 * Shows the details of one second-hand vehicle, whose id arrives in the "recUid" extra. It sends a
 * single detail request. On success it keeps the bean for SecondHandCarData callers, fills the
 * photo pager with the non-empty picture URLs, sets the name, displacement and colour text, and
 * refreshes the three-tab pager. Until that response arrives, getSecondHandCarData returns null.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.fragment.MerchantDescribeFragment;
import com.tordalia.app.ui.fragment.SecondHandCarDetailFragment;
import com.tordalia.app.ui.fragment.VehicleDescribeFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class SecondHandCarDetailActivity extends BaseActivtiy implements SecondHandCarData{
	private SecondHandCarBean secondHandCarBean;
	private TextView tv_productname;
	private TextView tv_displacement;
	private TextView tv_color;
	private String mobilephone;
	private TabPageIndicator indicator;
	private ViewPager mPager;
	/**
	 * mViewPager holds the vehicle photos with a circle indicator, while mPager holds the three
	 * information tabs.
	 */
	private ViewPager mViewPager;
	private pagerAdapter mAdapter;
	private String vehicleId;
	private CarImagePager secondCarImagePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondhanddetail_pager);
		setTitles(com.tordalia.oxygen.R.string.secondcardetail_title);
		mActionBar.hideCar();
		tv_productname=(TextView) findViewById(R.id.productname);
		tv_displacement=(TextView) findViewById(R.id.displacement);
		tv_color=(TextView) findViewById(R.id.color);
		
		//获取viewpage
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		
		mAdapter = new pagerAdapter(getSupportFragmentManager(), this);
		// A limit of 3 keeps all three tabs alive once they have been created.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mAdapter);
		indicator.setViewPager(mPager);
		
		mViewPager  = (ViewPager) findViewById(R.id.secondcarpager);
		secondCarImagePager = new CarImagePager(this);
		mViewPager.setAdapter(secondCarImagePager);
		mViewPager.setOffscreenPageLimit(3);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		
		// The extras must be present, because getExtras would otherwise return null and this line
		// would throw.
		vehicleId = getIntent().getExtras().getString("recUid");
		getSecondhandVehicleInfo();
	}

	public void getSecondhandVehicleInfo() {
		// The HUD is tagged with the same name as the request it covers.
		showProgressHUD("", "getSecondhandVehicleDetail");
		String postParam = PackagePostData.getSecondhandVehicleInfo(vehicleId);
		netPost("getSecondhandVehicleDetail", postParam, SecondHandCarBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		SecondHandCarBean secondCarBean = (SecondHandCarBean) netMessage.responsebean;
		// The bean is stored before the tabs are refreshed, so the rebuilt tabs can read it
		// through getSecondHandCarData.
		setSecondHandCarData(secondCarBean);
		
		if (secondCarBean.detail.picUrl.length > 0) {
			// Empty URL strings are skipped; the rest are appended to the pager's existing data in
			// server order.
			for (String temp : secondCarBean.detail.picUrl) {
				if (!CheckUtil.isStringEmpty(temp)) {
					secondCarImagePager.getData().add(temp);
				}
			}
		}
		secondCarImagePager.notifyDataSetChanged();
		tv_productname.setText(secondCarBean.detail.productName);
		mobilephone=secondCarBean.detail.mobilephone;
		tv_displacement.setText(secondCarBean.detail.displacement);
		tv_color.setText(secondCarBean.detail.color);

		// Together with POSITION_NONE in getItemPosition, this makes the pager drop and re-add
		// every tab instead of keeping the pages built before the data arrived.
		mPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
	}

	/**
	 * A fixed three-tab adapter that maps each position constant to a fragment and a title.
	 */
	public static class pagerAdapter extends FragmentPagerAdapter {
		public static final int SECONDDETAIL_TAB_POSITION = 0;
		public static final int VEHICLEDESCRIBE_TAB_POSITION = 1;
		public static final int MERCHANTDESCRIBE_TAB_POSITION = 2;
		public static final int CONNECTED_TABCOUNT = 3;

		private Context mContext;

		public pagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 would return null, but getCount limits the pager to those
			// three positions.
			BaseFragment fragment = null;
			switch (position) {
			case SECONDDETAIL_TAB_POSITION:
				fragment = SecondHandCarDetailFragment.newInstance();
				break;
			case VEHICLEDESCRIBE_TAB_POSITION:
				fragment = VehicleDescribeFragment.newInstance();
				break;
			case MERCHANTDESCRIBE_TAB_POSITION:
				fragment = MerchantDescribeFragment.newInstance();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An unknown position gets an empty title.
			String title = "";
			switch (position) {
			case SECONDDETAIL_TAB_POSITION:
				title = mContext.getString(com.tordalia.oxygen.R.string.basic_message);
				break;
			case VEHICLEDESCRIBE_TAB_POSITION:
				title = mContext.getString(com.tordalia.oxygen.R.string.vehicle_describe);
				break;
			case MERCHANTDESCRIBE_TAB_POSITION:
				title = mContext.getString(com.tordalia.oxygen.R.string.merchant_describe);
				break;

			default:
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			return CONNECTED_TABCOUNT;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	public SecondHandCarBean getSecondHandCarData() {
		return secondHandCarBean;
	}

	@Override
	public void setSecondHandCarData(SecondHandCarBean carBean) {
		this.secondHandCarBean = carBean;
	}
}
