/*
 * Shows a paged list of merchants under the parent id from the intent, filtered by area, service
 * type and sort order. onCreate wires three popup filters, reads the current location and sends
 * the first request. Each filter pick updates its filter field and reloads from page 0. Responses
 * come back through uiSuccess, keyed by thread name: merchant pages go into the inner adapter, and
 * the service-type list builds the type popup. The map button and row taps hand data to other
 * screens through MyApplication's transfer store.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.bean.ProviceCityRegionListBean;
import com.tordalia.app.bean.ProviderServiceTypeListBean;
import com.tordalia.app.bean.ReserveMerchantListBean;
import com.tordalia.app.flowlayout.FlowLayout;
import com.tordalia.app.flowlayout.TagAdapter;
import com.tordalia.app.flowlayout.TagFlowLayout;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.popupbuttonlibrary.PopupButton;
import com.tordalia.app.popupbuttonlibrary.adapter.PopupAdapter;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.ThreeListView;
import com.tordalia.app.ui.widget.SpecialPullListVeiwContainer;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecialMerchantsActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {
	private ListView listView;
	List<ProviceCityRegionListBean.CityList> cityList;
	String provinceId,provinceName,cityName,cityId;
	/**
	 * Sort labels and their ids are parallel arrays; the id at the tapped index becomes
	 * mOrderType.
	 */
	public String[] mSort = new String[] { "距离", "评价", "销量" };
	public String[] mSortId = new String[] { "1", "2", "3" };
	/**
	 * Stays null until the providerServiceTypeList response fills mType and mTypeId, so the type
	 * popup has no view before then.
	 */
	public String[] mType;
	public String[] mTypeId;
	SpecialMerchantsAdapter adapter;
	SpecialPullListVeiwContainer mPullContainer;
	PopupButton pbAddress, pbType, pbSort;
	/**
	 * getStringExtra returns null when the extra is absent, which replaces this empty default.
	 */
	String parentId ="";

	/**
	 * Only appCollection sends this value, as its netPost extra; list paging uses the page number
	 * from the pull container.
	 */
	int page = 0;
	int category;
	double geoLat, geoLng;
	
	private String[] regionKeys;
	private String[] regionValues;
	private String mRegionId;
	private String mServiceType;
	private String mOrderType;

	int titleName;
	List<ReserveMerchantListBean.ReserveMerchantListInfo> businesses;
    /**
     * Row last opened in the detail screen; onActivityResult writes the returned favorite status
     * into this same object.
     */
    private ReserveMerchantListBean.ReserveMerchantListInfo mItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_list_activity);
		if (getIntent() != null) {
			parentId = getIntent().getStringExtra("parentId");
		}
		setTitles("服务商家");
		// The map button reads geoLat and geoLng at click time and copies the adapter's current
		// rows into POI objects.
		setRightBtn(com.tordalia.oxygen.R.string.map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecialMerchantsActivity.this, ShopMapActivity.class);
				intent.putExtra("geoLat", geoLat);
				intent.putExtra("geoLng", geoLng);
				List<ReserveMerchantListBean.ReserveMerchantListInfo> list = adapter.getData();
				List<PoiSearchDistanceBean.PoiData> poiList = new ArrayList<PoiSearchDistanceBean.PoiData>();
				for (ReserveMerchantListBean.ReserveMerchantListInfo item : list) {
					PoiSearchDistanceBean.PoiData poiData = new PoiSearchDistanceBean.PoiData();
					// If any row's latitude or longitude is null or not numeric, the parse throws
					// and the whole click returns, so the map screen does not open at all.
					try {
						poiData.latitude = Double.parseDouble(item.latitude);
						poiData.longitude = Double.parseDouble(item.longitude);
					} catch (RuntimeException e) {
						return;
					}
					poiData.name = item.merchantName;
					poiData.telephone = item.telephone;
					poiData.address = item.address;
					poiData.distance = item.distance;
					poiData.logoPic = item.logoUrl;
					poiData.detail = item.merchantDesc;
					poiData.poiId = item.merchantId;
					poiList.add(poiData);
				}
				// The POI list goes to the map screen through the shared transfer store under
				// "businesses", not through intent extras.
				MyApplication.putToTransfer("businesses", poiList);
				startActivity(intent);

			}
		});
		pbAddress = (PopupButton) findViewById(R.id.btn_address);
		pbType = (PopupButton) findViewById(R.id.pb_type);
		pbSort = (PopupButton) findViewById(R.id.pb_sort);
		createPopupView(mSort, mSortId, pbSort, 2);
		mPullContainer = (SpecialPullListVeiwContainer) findViewById(R.id.pullContainer);
		// Pull-to-refresh and load-more call back with a page number and reuse whatever filter
		// fields are set at that moment.
		mPullContainer.setRefreshDataListener(new SpecialPullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNo) {
				reserveMerchantList(parentId, provinceId, cityId, mRegionId,mServiceType, mOrderType, geoLng, geoLat, pageNo);
				
			}
		});
		// Page numbering starts at 0, which matches the initial request and the clear-on-page-0
		// rule in uiSuccess.
		mPullContainer.setFirstPage(0);
		listView = mPullContainer.getListView();
		adapter = new SpecialMerchantsAdapter(this);
		listView.setAdapter(adapter);
		setListenter();
		// Location is read before the first request so that request carries the current
		// coordinates.
		geoLng = LocManager.getInstance().getMyLongitude();
		geoLat = LocManager.getInstance().getMyLatitude();
		// The first load passes empty province and city strings; later loads pass the provinceId
		// and cityId fields, which stay null until the area picker sets them.
		reserveMerchantList(parentId, "", "", mRegionId, mServiceType, mOrderType, geoLng, geoLat, 0);
		getAddressArea();
		getProviderServiceTypeList();

	}

	@Override
	public void onResume() {
		super.onResume();
	}


	private void setListenter() {
		listView.setOnItemClickListener(this);
	}
	
	private void getAddressArea() {
		// The area tree comes from JSON cached in shared preferences; if nothing is cached,
		// pbAddress never gets a popup view.
		String cityregionlist = UserPrefenrence.getSharedPreferences(this).getString("proviceCityRegionList", "");
		if (!TextUtils.isEmpty(cityregionlist)) {
			ProviceCityRegionListBean provinceListBean = OFJsonUtil.getObjectFromJson(cityregionlist,
					ProviceCityRegionListBean.class);
			createPopupView(provinceListBean.detail.provinceList, pbAddress);
			
		}
		
	}
	
	private void getProviderServiceTypeList() {
		String operatorDeptId = MyApplication.getPref().operatorDeptId;
		// Service types are requested only when operatorDeptId is not the empty string.
		if (!"".equals(operatorDeptId)) {
			String post = PackagePostData.providerServiceTypeList(operatorDeptId);
			netPost("providerServiceTypeList", post, ProviderServiceTypeListBean.class);
		}
	}
	
	/**
	 * The page number is passed as netPost's extra object so uiSuccess can read it back from
	 * msg.object; coordinates are sent as strings by concatenation.
	 */
	public void reserveMerchantList(String parentId, String provinceId,String cityId, String regionId, String serviceType, String orderType, double longitude, double latitude, int page) {
		showProgressHUD("reserveMerchantList");
		String post = PackagePostData.reserveMerchantList(parentId, "", provinceId,cityId, regionId, serviceType, orderType, longitude+"", latitude+"", String.valueOf(page));
		showProgressHUD("reserveMerchantList");	
		netPost("reserveMerchantList", post, ReserveMerchantListBean.class, page);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("reserveMerchantList".equals(msg.threadName)) {
			ReserveMerchantListBean bean = (ReserveMerchantListBean) msg.responsebean;
			int curPage = (Integer) msg.object;
			// When the total record count is below Constants.PageNum, the server's page count is
			// used as is; otherwise one extra page is allowed. For example, if pages is 3, the
			// container gets 3 in the first case and 4 in the second.
			if (bean.totalRecordNum < Constants.PageNum) {
				mPullContainer.setPages(bean.pages);
			} else {
				mPullContainer.setPages(bean.pages + 1);
			}
			businesses = bean.detail.dataList;
			// Page 0 means a fresh query (first load, filter change or refresh), so old rows are
			// dropped; any later page appends to them.
			if (curPage == 0) {
				adapter.clear();
			}
			if (businesses != null && businesses.size() != 0) {
				for (ReserveMerchantListBean.ReserveMerchantListInfo business : bean.detail.dataList) {
					adapter.getData().add(business);
				}
			} else {
				// An empty page shows the "no more" label.
				mPullContainer.showEmpty(getResources().getString(com.tordalia.oxygen.R.string.pull_to_refresh_from_bottom_pull_label_no_more));
			}
			// The label shown above is hidden again whenever the response's pageNo is not beyond
			// pages.
			if (bean.pageNo <= bean.pages) {
				mPullContainer.hideEmpty();
			}
			adapter.notifyDataSetChanged();
		}
		if ("providerServiceTypeList".equals(msg.threadName)) {
			ProviderServiceTypeListBean bean = (ProviderServiceTypeListBean) msg.responsebean;
			List<ProviderServiceTypeListBean.DataList> datalist = bean.detail.dataList;
			// Both arrays are sized to the response, and index i of mType pairs with index i of
			// mTypeId for the popup.
			mType = new String[datalist.size()];
			mTypeId = new String[datalist.size()];
			for (int i = 0; i < datalist.size(); i++) {
				ProviderServiceTypeListBean.DataList info = datalist.get(i);
				mType[i] = info.serviceName;
				mTypeId[i] = info.serviceType;
			}
			createPopupView(mType, mTypeId, pbType, 2);
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		// Runs for every finished request, including favorite calls, so the pull indicator always
		// stops.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is stored in mItem so the detail screen's result can update it in place.
		ReserveMerchantListBean.ReserveMerchantListInfo item = (ReserveMerchantListBean.ReserveMerchantListInfo) parent.getAdapter().getItem(position);
		mItem = item;
		Intent intent = new Intent(this, MerchantsDetailActivity.class);
		intent.putExtra("providerId", item.merchantId);
		MyApplication.putToTransfer("merchantinfo", item);
		// Request code 101 is matched in onActivityResult.
		startActivityForResult(intent, 101);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only a RESULT_OK reply with code 101 copies "mCollectStatus" into the tapped row; the
		// redraw then refreshes its heart icon.
		if(requestCode==101&&resultCode==RESULT_OK){
			mItem.collectStatus = data.getStringExtra("mCollectStatus");
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Builds a grid popup from parallel label and id arrays, with the given number of columns. The
	 * pressed button is identified by comparing it with the pbAddress, pbType and pbSort fields,
	 * so those fields must be assigned before this is called. For example, pbSort is set just
	 * before its popup is built.
	 */
	private void createPopupView(final String[] arr, final String[] arrId, final PopupButton popupButton, int number) {
		View popupView;
		LayoutInflater inflater = LayoutInflater.from(this);
		popupView = inflater.inflate(R.layout.popup, null);
		GridView lv = (GridView) popupView.findViewById(R.id.lv);
		lv.setNumColumns(number);
		ArrayList<String> lst = new ArrayList<String>();
		lst.addAll(Arrays.asList(arr));
		final PopupAdapter adapter = new PopupAdapter(this, R.layout.popup_item, lst, R.drawable.popup_normal, R.drawable.popup_press);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
				popupButton.setText(arr[position]);
				String ids =arrId[position];
				if(pbAddress.equals(popupButton)){
					mRegionId = ids;
				}
				if(pbType.equals(popupButton)){
					mServiceType = ids;
				}
				if(pbSort.equals(popupButton)){
					mOrderType = ids;
				}
				// Any pick reloads from page 0 with all current filters and keeps the previous
				// picks of the other filters.
				reserveMerchantList(parentId, provinceId,cityId, mRegionId, mServiceType, mOrderType, geoLng, geoLat, 0);
				popupButton.hidePopup();
			}
		});
		popupButton.setPopupView(popupView);
	}
	
	/**
	 * Builds the three-level province, city and region picker. Each level either finishes the
	 * choice with a "全部" entry or opens the next level.
	 */
	private void createPopupView(final List<ProviceCityRegionListBean.ProvinceList> provinceList,final PopupButton popupButton){
		final ThreeListView tListView;
		tListView = new ThreeListView(this);
		tListView.setprovinceList(provinceList);
		tListView.setListView1OnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				provinceId = provinceList.get(position).provinceId;
				provinceName = provinceList.get(position).provinceName;
				// Choosing "全部" at province level clears province, city and region and reloads at
				// once; any other province opens its city level.
				if ("全部".equals(provinceName)) {
					provinceId = "";
					cityId = "";
					mRegionId = "";
					reserveMerchantList(parentId, "", "",	"", mServiceType, mOrderType, geoLng, geoLat, 0);
					popupButton.setText(provinceName);
					popupButton.hidePopup();
				}else{
					// The chosen province's cities are kept in cityList so level-two clicks index
					// into the same list that is shown.
					cityList = provinceList.get(position).cityList;
					tListView.setCityList(provinceList.get(position).cityList,position);
				}
			}
		});
		tListView.setListView2OnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){			
				cityName = cityList.get(position).cityName;
				// A "全部" city keeps that entry's own cityId, clears the region and labels the
				// button with the province name.
				if ("全部".equals(cityName)) {
					cityId = cityList.get(position).cityId;
					mRegionId = "";
					reserveMerchantList(parentId, provinceId, cityId, mRegionId, mServiceType, mOrderType, geoLng, geoLat, 0);
					popupButton.setText(provinceName);
					popupButton.hidePopup();
				}else{
					
					tListView.setRegionList(cityList.get(position).regionList,position);
				}
			}
		});
		tListView.setListView3OnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				// The city id is taken from the picker, because the level-two click on a real city
				// only opened the region level and set no cityId.
				cityId = tListView.getCityId();
				mRegionId = tListView.getCityRegionList().get(position).regionId;
				String regionName = tListView.getCityRegionList().get(position).regionName;
				reserveMerchantList(parentId, provinceId, cityId, mRegionId, mServiceType, mOrderType, geoLng, geoLat, 0);
				// The button shows the city name when the region entry is "全部", and the region
				// name otherwise.
				popupButton.setText("全部".equals(regionName)?cityName:regionName);
				popupButton.hidePopup();
			}
		});
		popupButton.setPopupView(tListView);
	}

	/**
	 * Rows are backed by list, which the activity fills directly through getData() and clears
	 * through clear().
	 */
	public class SpecialMerchantsAdapter extends BaseAdapter {
		/**
		 * Scratch buffer for the current row's service names; it is filled and cleared within each
		 * getView call.
		 */
		private List<String> mVals = new ArrayList<String>();
		List<ReserveMerchantListBean.ReserveMerchantListInfo> list = new ArrayList<ReserveMerchantListBean.ReserveMerchantListInfo>();
		Context context;
		private DisplayImageOptions displayImageOptions;
		public SpecialMerchantsAdapter(Context context) {
			super();
			this.context = context;
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		}

		public void clear() {
			list.clear();
		}
		
		public List<ReserveMerchantListBean.ReserveMerchantListInfo> getData() {
			return list;
		}

		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Object getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}
		class ViewHolder {
			ImageView picture;
			ImageView detectVStarOne,detectVStarTwo,detectVStarThree,detectVStarFour,detectVStarFive;
			ImageView like;
			TextView name;
			TextView address;
			TextView distance;
			TagFlowLayout flowLayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when none is recycled; its views are looked up once
			// and kept in a ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_special_list, null);
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.shop_picture);
				viewHolder.flowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
				viewHolder.detectVStarOne = (ImageView) convertView.findViewById(R.id.detect_ratingBar1);
				viewHolder.detectVStarTwo = (ImageView) convertView.findViewById(R.id.detect_ratingBar2);
				viewHolder.detectVStarThree = (ImageView) convertView.findViewById(R.id.detect_ratingBar3);
				viewHolder.detectVStarFour = (ImageView) convertView.findViewById(R.id.detect_ratingBar4);
				viewHolder.detectVStarFive = (ImageView) convertView.findViewById(R.id.detect_ratingBar5);
				viewHolder.like = (ImageView) convertView.findViewById(R.id.iv_like);
				viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.shop_address);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ImageView[] detectVImages = new ImageView[]{viewHolder.detectVStarOne,viewHolder.detectVStarTwo,viewHolder.detectVStarThree,viewHolder.detectVStarFour,viewHolder.detectVStarFive};
			final ReserveMerchantListBean.ReserveMerchantListInfo business = list.get(position);
			final ViewHolder holder =  viewHolder;
			// A collectStatus of "1" shows the liked icon; any other value, including null, shows
			// the not-liked icon.
			viewHolder.like.setBackgroundResource("1".equals(business.collectStatus)?R.drawable.icon_like:R.drawable.icon_not_like);
			viewHolder.like.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The icon and collectStatus flip as soon as the request is posted, without
					// waiting for the server's reply.
					if("1".equals(business.collectStatus)){
							appCollectionCancel(business.merchantId, "0");
							holder.like.setBackgroundResource(R.drawable.icon_not_like);
							business.collectStatus = "0";
					}else{
						    appCollection(business.merchantId);
							holder.like.setBackgroundResource(R.drawable.icon_like);
							business.collectStatus = "1";
					}
				}
			});
			// evaluate sets how many of the five star images are lit.
			setStar(business.evaluate, detectVImages);
			
			ImageLoader.getInstance().displayImage(business.logoUrl, viewHolder.picture, displayImageOptions);
			viewHolder.name.setText(business.merchantName);
			viewHolder.address.setText(business.address);
			String[] serviceName = business.serviceNames;
			// serviceNames must not be null, because its length is read directly.
			for(int i = 0 ;i<serviceName.length;i++){
				mVals.add(serviceName[i]);
			}
			
		
			viewHolder.distance.setText(business.distance);
			viewHolder.flowLayout.setAdapter(new TagAdapter<String>(mVals) {

				@Override
				public View getView(FlowLayout parent, int position, String s) {
					TextView tv = (TextView) LayoutInflater.from(SpecialMerchantsAdapter.this.context).inflate(R.layout.tv, holder.flowLayout, false);
					tv.setText(s);
					return tv;
				}
			});
			mVals.clear();
			return convertView;
		}
		
		/**
		 * The score is parsed as a float and truncated. For example, "3.7" gives 3 lit stars, and
		 * an empty or null score gives 0; a non-numeric score throws from parseFloat.
		 */
		private void setStar(final String score, final ImageView[] detectVImages) {
			if (!TextUtils.isEmpty(score)) {
				float fscore = Float.parseFloat(score);
				int numScore = (int) fscore;
				setStars(numScore, detectVImages);
			} else {
				setStars(0, detectVImages);
			}
		}

		private void setStars(int num, final ImageView[] detectVImages) {
			// The first num of the five stars are lit. For example, num 3 lights indices 0 to 2
			// and leaves 3 and 4 normal; values above 5 light all of them and negative values
			// light none.
			for (int i = 0; i < 5; i++) {
				if (i < num) {
					detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
				} else {
					detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
				}
			}
		}
	}
	
	/**
	 * Adds the merchant as a favorite with type "0"; the response is not handled in uiSuccess.
	 */
	public void appCollection(String collectionId) {
		showProgressHUD("appCollection");
		String post = PackagePostData.appCollection(collectionId,"0");
		showProgressHUD("appCollection");
		netPost("appCollection", post, OFBaseBean.class, page);
	}
	
	/**
	 * Cancelling a favorite also sends the vipId stored in the app's preferences.
	 */
	private void appCollectionCancel(String collectionId,String collectionType){
		String postData = PackagePostData.appCollectionCancel(MyApplication.getPref().vipId, collectionId, collectionType);
		showProgressHUD("", "appCollectionCancel");
		netPost("appCollectionCancel", postData, OFBaseBean.class);
	}
}
