/*
 * A second-hand vehicle list that can be filtered by year, brand, price and city and is loaded
 * from the server one page at a time. onCreate builds the three filter button groups and the list
 * with its footer, then asks for page 0. A filter click or a city pick resets the page to 0 and
 * calls getGrid again. Scrolling to the bottom asks for the next page while pages remain. The
 * getNext flag lets at most one scroll-driven request run at a time: it is closed before each
 * request and reopened in uiFinish. Results from uiSuccess are appended to secondHandCarList,
 * which the adapter displays.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.SecondHandCarAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.view.OFTabBarButton;
import com.tordalia.app.ui.widget.MyFootView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * The action bar, the right button, search_title and search_rigth_btn, and the
 * netPost/uiSuccess/uiFinish request cycle all come from MenuPathActivity; showSearch is
 * overridden here to open the city picker.
 */
public class SecondHandCarActivity extends MenuPathActivity {
	private LinearLayout layout;
	private RadioGroup rg_year; // 年份
	private RadioGroup rg_brand; // 品种
	private RadioGroup rg_price; // 价格
	DisplayImageOptions options;
	private ListView secondHandCarListView;
	private SecondHandCarAdapter secondHandCarAdapter;
	ArrayList<SecondHandCarBean.SecondHandCar> secondHandCarList = new ArrayList<SecondHandCarBean.SecondHandCar>();
	MyFootView footview;
	/**
	 * These are the filter values sent with every list request. The year, brand and price values
	 * stay null until a button in that group is clicked; cityId starts from the saved preference.
	 */
	String yearName, brandsId, priceName, cityId;
	/**
	 * Each of these holds the label of the button last clicked in its group, and empty means none
	 * has been clicked yet. A click on the same label is ignored, and onResume only checks the
	 * first button of a group that is still empty.
	 */
	String tempYear = "", tempBrands = "", tempPrice = "";
	/**
	 * The page index is zero-based, and rows (10) is the page size sent to the server.
	 */
	private int currentPage = 0;
	private final int rows = 10;
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * This flag gates scroll-driven loads. It is cleared before any request and set back to true
	 * in uiFinish.
	 */
	private boolean getNext = true;
	/**
	 * This is the total page count last reported by the server; it is 0 until a response arrives.
	 */
	private int pages = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);
		initArcMenu();
		setTitles(R.string.secondcard_title);
		mActionBar.hideCar();
		setRightBtn(R.string.secondhandcaractivity_rightbtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selling a car needs a default car with a non-empty objId; without one, only a
				// toast is shown.
				if (MyApplication.getDefaultCar() == null || MyApplication.getDefaultCar().objId == null
						|| "".equals(MyApplication.getDefaultCar().objId)) {
					showToast(getString(R.string.secondhandcaractivity_rightbtn_toast));
				} else {
					Intent intent = new Intent(SecondHandCarActivity.this, SellCarActivity.class);
					startActivity(intent);
				}
			}
		});
		search_title.setText(MyApplication.getPref().cityName);
		search_rigth_btn.setText(getString(com.tordalia.oxygen.R.string.selectcity));

		cityId = MyApplication.getPref().cityId;
		android.widget.RadioGroup.LayoutParams params_rb = new android.widget.RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_rb.setMargins(10, 5, 10, 5);
		rg_year = (RadioGroup) findViewById(R.id.rg_year);
		rg_brand = (RadioGroup) findViewById(R.id.rg_brand);
		rg_price = (RadioGroup) findViewById(R.id.rg_price);
		// Each entries array is paired by index with its value array. The label shown at index i
		// sends the value at index i, so each value array must be at least as long as its entries
		// array.
		String years[] = getResources().getStringArray(R.array.year_entries);
		String yearValues[] = getResources().getStringArray(R.array.year_value);
		String brands[] = getResources().getStringArray(R.array.brand_entries);
		String brandsValues[] = getResources().getStringArray(R.array.brand_value);
		String prices[] = getResources().getStringArray(R.array.price_entries);
		String priceVaules[] = getResources().getStringArray(R.array.price_value);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.defultcaricon)
				.showImageForEmptyUri(R.drawable.defultcaricon).cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		secondHandCarListView = (ListView) findViewById(R.id.listview);
		footview = new MyFootView(this);
		// The footer is added before setAdapter and is not selectable; it shows the loading or
		// end-of-data state.
		secondHandCarListView.addFooterView(footview, null, false);
		secondHandCarAdapter = new SecondHandCarAdapter(this, secondHandCarList);
		secondHandCarListView.setAdapter(secondHandCarAdapter);
		secondHandCarAdapter.setSecondHandCarItemListener(secondHandCarItemListener);
		footview.showGetingProgress();
		int year_count = years.length;
		int brand_count = brands.length;
		int price_count = prices.length;
		for (int i = 0; i < year_count; i++) {
			rg_year.addView(insertYear(years[i], yearValues[i], i), params_rb);
		}
		for (int j = 0; j < brand_count; j++) {
			rg_brand.addView(insertBrand(brands[j], brandsValues[j]), params_rb);
		}
		for (int k = 0; k < price_count; k++) {
			rg_price.addView(insertPrice(prices[k], priceVaules[k]), params_rb);
		}
		secondHandCarListView.setClickable(false);
		secondHandCarListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer. For example, with 10 rows plus the footer
				// the total is 11, so first visible 5 plus 6 visible equals 11, which counts as
				// the bottom.
				if (totalItemCount == firstVisibleItem + visibleItemCount && getNext) { // 是否滑到底部，数据加载完毕
					// With pages = 3 the valid pages are 0, 1 and 2. Once currentPage is 2, the
					// check 2 < 2 fails and no further request is made.
					if (currentPage < pages - 1) {
						getNext = false;
						currentPage++;
						getGrid();
					}
				}
			}
		});
		getGrid();
	}

	@Override
	public void onResume() {
		// Checks the first button of each group after a delay, once the buttons from `onCreate`
		// are in place; a group the user has already chosen in keeps its choice.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tempYear.length() == 0) {
					RadioButton radioButton = (RadioButton) rg_year.getChildAt(0);
					radioButton.setChecked(true);
				}
				if (tempBrands.length() == 0) {
					RadioButton radioButton2 = (RadioButton) rg_brand.getChildAt(0);
					radioButton2.setChecked(true);
				}
				if (tempPrice.length() == 0) {
					RadioButton radioButton3 = (RadioButton) rg_price.getChildAt(0);
					radioButton3.setChecked(true);
				}
			}
		}, 1000L);
		super.onResume();
	}

	/**
	 * Page 0 means a new filter or city, so the old rows, page count and request go before the
	 * new request; later pages append to the list.
	 */
	public void getGrid() {
		if (currentPage == 0) {
			pages = 0;
			// Any list request still running is cancelled, so a reply for the old filter cannot
			// arrive after the list has been cleared.
			cancelNet("getSecondhandVehicleList");
			secondHandCarAdapter.clear();
			secondHandCarAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		// The authority id defaults to the operator's department and is replaced by the default
		// car's authId when that is non-empty.
		String authById = MyApplication.getPref().operatorDeptId;
		String authId_temp = "";
		if (MyApplication.getDefaultCar() != null) {
			authId_temp = MyApplication.getDefaultCar().authId;
		}
		if(!TextUtils.isEmpty(authId_temp)){
			authById = authId_temp;
		}
		String postParam = PackagePostData.getSecondhandVehicleList(yearName, brandsId, priceName, cityId, authById,
				rows, currentPage);
		netPost("getSecondhandVehicleList", postParam, SecondHandCarBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		SecondHandCarBean secondCarBean = (SecondHandCarBean) netMessage.responsebean;
		// A response for a page other than the one last requested belongs to an earlier filter
		// and is dropped; otherwise the page number and page count come from the server.
		if (secondCarBean.pageNo != currentPage) {
			return;
		}
		currentPage = secondCarBean.pageNo;
		pages = secondCarBean.pages;
		// New rows are appended, so pages build up in order until getGrid clears the list on page
		// 0.
		ArrayList<SecondHandCarBean.SecondHandCar> resultlist = secondCarBean.detail.vehicleList;
		int count = resultlist.size();
		for (SecondHandCarBean.SecondHandCar secondHandCar : resultlist) {
			secondHandCar.picUrl = secondHandCar.picUrl;
			secondHandCarList.add(secondHandCar);
		}
		// A page with rows shows the getalldata text in the footer, and an empty page shows the
		// no_msg text.
		if (count > 0) {
			footview.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
		} else {
			footview.showGetOverText(getString(com.tordalia.oxygen.R.string.no_msg));
		}
		secondHandCarAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// The server's resultNote replaces the loading indicator in the footer.
		footview.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// The page increment made by the scroll listener is undone, so the next scroll to the
		// bottom retries the same page; page 0 is never decremented.
		if (currentPage > 0) {
			currentPage--;
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// The gate reopens after every outcome, whether success, error or failure.
		getNext = true;
		super.uiFinish(netMessage);
	}

	/** 年份添加 */
	private View insertYear(final String years, final String id, int i) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(years, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tempYear.equals(radioButton.getText().toString())) {
					tempYear = radioButton.getText().toString();
					yearName = id;
					currentPage = 0;
					// Closing the gate here keeps scroll events, which clearing the list can fire,
					// from asking for another page while this reload is running.
					getNext = false;
					getGrid();
				}
			}
		});

		return radioButton;
	}

	/** 品种添加 */
	private View insertBrand(final String brands, final String id) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(brands, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tempBrands.equals(radioButton.getText().toString())) {
					tempBrands = radioButton.getText().toString();
					brandsId = id;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});

		return radioButton;
	}

	/** 价格添加 */
	private View insertPrice(final String prices, final String id) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(prices, R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tempPrice.equals(radioButton.getText().toString())) {
					tempPrice = radioButton.getText().toString();
					priceName = id;
					currentPage = 0;
					getNext = false;
					getGrid();
				}
			}
		});

		return radioButton;
	}

	/**
	 * Opens the detail screen for the tapped vehicle. The id is passed under "recUid", which
	 * SecondHandCarDetailActivity reads.
	 */
	SecondHandCarAdapter.SecondHandCarItemListener secondHandCarItemListener = new SecondHandCarAdapter.SecondHandCarItemListener() {
		@Override
		public void onClick(String vehicleId) {
			Intent intent = new Intent(SecondHandCarActivity.this, SecondHandCarDetailActivity.class);
			intent.putExtra("recUid", vehicleId);
			startActivity(intent);
		}
	};

	@Override
	public void showSearch() {
		// The city dialog is built on first use and reused afterwards. Picking a city resets
		// paging just as a filter click does, and then updates the title.
		if (mDialog == null) {
			mDialog = new CityTreeFirstLetterListDialog(this, "");
			mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo cityTreeFirstLetterInfo) {
					cityId = cityTreeFirstLetterInfo.cityId;
					currentPage = 0;
					getNext = false;
					getGrid();
					search_title.setText(cityTreeFirstLetterInfo.cityName);
				}

			});

		}
		mDialog.show();
	}

}
