/*
 * Statistics screen whose ViewPager holds day, week and month page fragments under a
 * TabPageIndicator, created through the child fragment manager. The action bar shows the car
 * selector with this fragment as its IActionBarCarItem, plus a settings button. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy. Car-change events and car
 * picks call notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, the pager
 * rebuilds the current pages. uiSuccess also clears the stored navigation-task preferences after
 * "closeNavigateTask".
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import de.greenrobot.event.EventBus;

/**
 * 统计页面（日/周/月数据）
 */
public class CarDataFragment extends BaseFragment implements IActionBarCarItem, IActionCarBtn {
	

	public CarInfo curCarInfo;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;
	private FragmentPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflated with no parent, so layout_* attributes on the root are ignored.
		View view = inflater.inflate(R.layout.chart_data_pager, null);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {

		setTitles(com.tordalia.oxygen.R.string.statistics);
		mActionBar.getLeftView().setVisibility(View.INVISIBLE);
		mActionBar.showCar(this);
		// Set again after showCar so the left view ends GONE and takes no layout space.
		mActionBar.getLeftView().setVisibility(View.GONE);
		setRightImageBtn(R.drawable.cxz_common_navi_button_settings, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		mIndicator = (TabPageIndicator) findView(R.id.indicator);
		mPager = (ViewPager) findView(R.id.pager);
		// The child manager ties the page fragments to this fragment's lifecycle.
		adapter = new InfoPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(adapter);

		// Called after setAdapter, because the indicator builds its tabs from the adapter's titles
		// and count.
		mIndicator.setViewPager(mPager);
	}
	

	public class InfoPagerAdapter extends FragmentPagerAdapter{

		public InfoPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}
		/**
		 * The order must match getItem: 0 is day, 1 is week, 2 is month.
		 */
		private final int[] CONTENT = new int[]{com.tordalia.oxygen.R.string.day_data,com.tordalia.oxygen.R.string.week_data,com.tordalia.oxygen.R.string.month_data};
		
		@Override
		public CharSequence getPageTitle(int position ) {
			return getResources().getString(CONTENT[position]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE; // 刷新的是page一定要返回这个,为了在Framgent显示数据适配器 数据变化后立即刷新
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = StatisticsDayDataFragment.newInstance();
			} else if (position == 1) {
				fragment = StatisticsWeekDataFragment.newInstance();
			} else {
				fragment = StatisticsMonthDataFragment.newInstance();
			}
			return fragment;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Paired with unregister in onDestroy. The onEventMainThread handler is delivered on the
		// UI thread.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Refreshes the car icon and selector, then rebuilds the pages for the new car state.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event){
		mActionBar.setCarBtnIcon();
		mActionBar.showCar(this);
		adapter.notifyDataSetChanged();
		if (MyApplication.getDefaultCar() == null) {
			
		}
	}

	@Override
	public void onClick() {

	}


	@Override
	public void actionCarItem(CarInfo carInfo) {
		// A car picked from the selector rebuilds all pages.
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Other request names are ignored here.
		if ("closeNavigateTask".equals(msg.threadName)) {
			SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharepre.edit();
			// Writing null removes the key, so all seven navigation-task values are cleared, and
			// commit writes them synchronously.
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.commit();
		}
	}
}
