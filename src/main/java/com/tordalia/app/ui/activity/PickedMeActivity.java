/*
 * Screen where the current user, as receiver, sees a list of users and vehicles, searches it by
 * user name or by lpno, and sends a pick-me-up request for a tapped row. On start it loads the
 * existing list with pickMeUpList and takes the last known position and address from LocManager;
 * the map screen can replace that place through onActivityResult. Every request goes through
 * netPost under a thread name, and uiSuccess, uiFailure and uiFinish branch on that name to fill
 * the one shared adapter. currentPage, pages, getNext and isFirst are shared by the search button,
 * the radio group, the scroll listener and these callbacks, and together they drive paging.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PickedMeViewAdapter;
import com.tordalia.app.bean.SearchUserOrVehBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.oxygen.util.LocationConvert;

import java.util.ArrayList;

public class PickedMeActivity extends BaseActivtiy implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView addressText;
	private ListView searchquickList;
	private ImageButton searchBtn, locationBtn;
	private RadioGroup radioGroup;
	protected MyFootView mFootView;
	private PickedMeViewAdapter pickedMeViewAdapter;
	/**
	 * Zero-based page index; requests send it, and each list or search reply overwrites it with
	 * the server's pageNo.
	 */
	private int currentPage = 0;
	/**
	 * Cleared just before a scroll-triggered page request and set back in uiFinish, so scrolling
	 * starts one page load at a time.
	 */
	private boolean getNext = true;
	/**
	 * Total page count from the last list or search reply; 0 until a reply arrives or after the
	 * radio group changes.
	 */
	private int pages = 0;
	public int checkedId;
	/**
	 * Kept as strings because they are passed straight into the pickMeUp post data.
	 */
	private String latitude, longtitude, address; // 经纬度
	private MyEditText searchEdit;
	private String userName;
	private String lpno;
	private final static int RCODE = 0;
	private LinearLayout ll_location;
	/**
	 * Stays true until a searchUserOrVeh reply arrives, so scroll paging is off while the list
	 * only holds pickMeUpList results.
	 */
	private boolean isFirst = true;
	private String receivedUsreId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickedme_dialog);
		setTitles(getString(com.tordalia.oxygen.R.string.pickedme));
		setRightBtn(com.tordalia.oxygen.R.string.clear, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cleanPickMeUp();
			}
		});
		// The logged-in user's id from prefs acts as the receiver id for the list, clear and
		// pick-me-up requests.
		receivedUsreId=MyApplication.getPref().userId;
		searchEdit = (MyEditText) findViewById(R.id.searchquicktext);
		searchBtn = (ImageButton) findViewById(R.id.searchquickbtn);
		locationBtn = (ImageButton) findViewById(R.id.location);
		
		searchBtn.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		
		radioGroup = (RadioGroup) findViewById(R.id.rg_changsearch);
		radioGroup.setOnCheckedChangeListener(this);
		
		addressText = (TextView) findViewById(R.id.address);
		
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);
		
		searchquickList = (ListView) findViewById(R.id.searchquickList);
		
		pickedMeViewAdapter = new PickedMeViewAdapter(this);
		
		mFootView = new MyFootView(PickedMeActivity.this);
		// The footer is added before setAdapter, as older Android versions require, and false
		// keeps it unselectable.
		searchquickList.addFooterView(mFootView, null, false);
		searchquickList.setAdapter(pickedMeViewAdapter);
		pickedMeViewAdapter.setListItemClickListener(listItemClickListener);
		searchquickList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部时加载下一页
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					if (!isFirst && getNext) {
						// With pages 3, page 1 moves on to page 2, and page 2 stops because 2 is
						// not below 2.
						if (currentPage < pages - 1) {
							getNext = false;
							currentPage++;
							searchUserVeh();
						}
					}
				}
				
			}
		});
		pickMeUpList();
		LocManager loc = LocManager.getInstance();
		// Position is read once here; later only the map screen's result changes it.
		latitude = String.valueOf(loc.getMyLatitude());
		longtitude = String.valueOf(loc.getMyLongitude());
		address = loc.getAddress();
		addressText.setText(address);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(ll_location)) {
			// 地址修改
			Intent intent = new Intent(PickedMeActivity.this, MyLocationMapActivity.class);
			startActivityForResult(intent, RCODE);
		} else if (v.equals(searchBtn)) {
			// Resetting to page 0 makes searchUserVeh clear the old rows before the new search.
			currentPage = 0;
			int checkId = radioGroup.getCheckedRadioButtonId();
			// getValue must run before searchUserVeh, since it sets the userName and lpno that the
			// request sends.
			getValue(checkId);
			searchUserVeh();
			hideKeyboard();
			
		} else if (v.equals(locationBtn)) {
			// 重新定位，用地图选取
			Intent intent = new Intent(PickedMeActivity.this, MyLocationMapActivity.class);
			startActivityForResult(intent, RCODE);
			
		}
	}
	
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the caught NullPointerException
			// covers that case.
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
			
		}
	}
	
	public void pickMeUpList() {
		String params = PackagePostData.pickMeUpList(receivedUsreId,currentPage);
		netPost("pickMeUpList", params, SearchUserOrVehBean.class);
	}
	
	/*
	 * 当前接收人搜索用户车辆信息
	 */
	public void searchUserVeh() {
		// Only a fresh search clears the rows; later pages are appended by uiSuccess.
		if (currentPage == 0) {
			// 清空界面数据
			pickedMeViewAdapter.getData().clear();
			pickedMeViewAdapter.notifyDataSetChanged();
		}
		String params = PackagePostData.searchUserOrVeh(userName, lpno, currentPage);
		netPost("searchUserOrVeh", params, SearchUserOrVehBean.class);
	}
	
	/*
	 * 清空被接车辆车辆列表
	 */
	public void cleanPickMeUp() {
		String params= PackagePostData.cleanPickMeUp(receivedUsreId);
		netPost("cleanPickMeUp", params, OFBaseBean.class);
	}
	
	/*
	 * 发送接车请求
	 */
	public void pickMeUp(String receivedUsreId, String userId, String vehicleId) {
		// Sends whatever location is current, either the LocManager values from onCreate or the
		// point picked on the map.
		netPost("pickMeUp", PackagePostData.pickMeUp(receivedUsreId, longtitude, latitude, userId, vehicleId, address), OFBaseBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("pickMeUp".equals(msg.threadName)) {
			OFBaseBean of = msg.responsebean;
			if ((of.result) == 0) { // 接车成功后提示
				Toast.makeText(PickedMeActivity.this, R.string.pickedmeactivity_msg1, Toast.LENGTH_SHORT).show();
				
			}
		} else if ("searchUserOrVeh".equals(msg.threadName)) {
			isFirst = false;
			SearchUserOrVehBean searchUserOrVehBean = (SearchUserOrVehBean) msg.responsebean;
			// The server's page number replaces the local one, so the next scroll request
			// continues from it.
			currentPage = searchUserOrVehBean.pageNo;
			pages = searchUserOrVehBean.pages;
			if (currentPage == 0) {
				pickedMeViewAdapter.getData().clear();
			}
			ArrayList<SearchUserOrVehBean.DataBean> dataList = searchUserOrVehBean.detail.dataList;
			for (SearchUserOrVehBean.DataBean dataBean : dataList) {
				pickedMeViewAdapter.getData().add(dataBean);
			}
			// pageNo 2 of 3 shows the all-loaded text, pageNo 0 of 3 shows the loading text, and
			// pages 0 with no rows shows the no-message text.
			if ((currentPage + 1) == pages) {
				mFootView.showGetOverText(this.getString(com.tordalia.oxygen.R.string.getalldata));
			} else if ((currentPage + 1) < pages) {
				mFootView.showGetOverText(this.getString(com.tordalia.oxygen.R.string.nowgetting));
			} else {
				// Returning here skips notifyDataSetChanged and the action-bar change below.
				if (dataList.isEmpty()) {
					mFootView.showGetOverText(this.getString(com.tordalia.oxygen.R.string.no_msg));
					return;
				}
			}
			pickedMeViewAdapter.notifyDataSetChanged();
			mActionBar.setRightImageBtnGone();
		} else if ("cleanPickMeUp".equals(msg.threadName)) {
			OFBaseBean of = msg.responsebean;
			if ((of.result) == 0) { // 清空成功后提示
				Toast.makeText(PickedMeActivity.this, R.string.pickedmeactivity_msg2, Toast.LENGTH_SHORT).show();
			}
			// The rows are dropped whatever result the clear request returns.
			pickedMeViewAdapter.getData().clear();
			pickedMeViewAdapter.notifyDataSetChanged();
		} else if ("pickMeUpList".equals(msg.threadName)) {
			// Same handling as a search reply, except that isFirst is left unchanged.
			SearchUserOrVehBean searchUserOrVehBean = (SearchUserOrVehBean) msg.responsebean;
			currentPage = searchUserOrVehBean.pageNo;
			pages = searchUserOrVehBean.pages;
			if (currentPage == 0) {
				pickedMeViewAdapter.getData().clear();
			}
			ArrayList<SearchUserOrVehBean.DataBean> dataList = searchUserOrVehBean.detail.dataList;
			for (SearchUserOrVehBean.DataBean dataBean : dataList) {
				pickedMeViewAdapter.getData().add(dataBean);
			}
			
			if ((currentPage + 1) == pages) {
				mFootView.showGetOverText(this.getString(com.tordalia.oxygen.R.string.getalldata));
			} else if ((currentPage + 1) < pages) {
				mFootView.showGetOverText(this.getString(com.tordalia.oxygen.R.string.nowgetting));
			} else {
				if (dataList.isEmpty()) {
					mFootView.showGetOverText(this.getString(com.tordalia.oxygen.R.string.no_msg));
					return;
				}
			}
			pickedMeViewAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		// The server's result note is shown in the footer in place of the paging text.
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		// Re-arms the scroll listener once a request has finished.
		getNext = true;
		super.uiFinish(msg);
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		// A failed first page offers the footer's refresh button; a later page shows the error
		// text instead.
		if (currentPage == 0) {
			mFootView.showRefreshButton(msg.errors);
		} else {
			if ("searchUserOrVeh".equals(msg.threadName)) {
				// Rolls back the scroll listener's increment, so failing page 2 returns to 1 and
				// the next scroll asks for page 2 again.
				currentPage--;
			}
			mFootView.showGetOverText(msg.errors);
		}
	}
	
	/*
	 * 清空按钮
	 */
	public void addFooterView() {
		Context context = searchquickList.getContext();
		
		// The list is given as parent only for layout parameters; attachToRoot is false because
		// addFooterView attaches the view.
		View footerContainerView = LayoutInflater.from(context).inflate(R.layout.pickedmefootview, searchquickList,
				false);
		
		View mapButton = footerContainerView.findViewById(R.id.tv_clear);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			
			}
		});
		searchquickList.addFooterView(footerContainerView);
		searchquickList.setFooterDividersEnabled(true);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching the search mode drops the typed text and all paging state, so the next search
		// starts at page 0.
		searchEdit.setText("");
		currentPage = 0;
		pages = 0;
		// The list is cleared and the rows on screen go with it.
		pickedMeViewAdapter.getData().clear();
		pickedMeViewAdapter.notifyDataSetChanged();
		this.checkedId = checkedId;
		
	}
	
	public void getValue(int checkedId) {
		// Only the field picked by the radio button carries the typed text; the other is sent as
		// an empty string.
		if (checkedId == R.id.username) {
			userName = searchEdit.getText().toString();
			lpno = "";
		} else {
			userName = "";
			lpno = searchEdit.getText().toString();
		}
	}
	
	PickedMeViewAdapter.ListItemClickListener listItemClickListener = new PickedMeViewAdapter.ListItemClickListener() {
		@Override
		public void onClick(String userId, String vehicleId) {
			// The receiver comes from prefs; the user and vehicle ids come from the tapped row.
			pickMeUp(receivedUsreId, userId, vehicleId);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a map pick confirmed with RESULT_OK changes the location; a cancelled pick keeps
		// the old one.
		if (requestCode == RCODE && resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("bundle");
			if (bundle != null) {
				address = bundle.getString("mAddress");
				LocationConvert.GeoPoint geoPoint = new LocationConvert.GeoPoint(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
				// The converted point, not the one the map returned, is what pickMeUp later sends.
				LocationConvert.GeoPoint convert = LocationConvert.gcj02ToWgs84(geoPoint);
				latitude = String.valueOf(convert.lat);
				longtitude = String.valueOf(convert.lng);
				addressText.setText(address);
			}
		}
	}
	
}
