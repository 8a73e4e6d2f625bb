/*
 * Shows a paged list of the vendors taking part in one VIP activity, loaded with the
 * "appActiveVendorList" request. onCreate copies the activity details from the launching Intent,
 * initView asks for page 0 and lets the pull container ask for further pages, and uiSuccess either
 * replaces or extends the adapter's rows depending on requestedPageNo. uiFinish ends the pull
 * indicator after each response. Tapping a row opens MerchantsDetailActivity with that row's
 * vendorId plus every activity detail read here, passed on unchanged.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.AppActiveVendorListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VipActiveVendorActivity extends BaseActivtiy {

	private PullListVeiwContainer pullContainer;
	private ActiveVendorListAdapter adapter;
	private ListView listView;
	/**
	 * These defaults hold only when there is no Intent; getStringExtra returns null for a missing
	 * key, so any absent extra becomes null and is forwarded as null in onItemClick.
	 */
	private String activeId="";
	private String score="";
	private String activityTitle="";
	private String serviceType="";
	private String serviceName="";
	private String vipEndTime="";
	private String vipStartTime="";
	/**
	 * Page number of the most recently sent request, overwritten on every call to
	 * getaAppActiveVendorList; uiSuccess reads it to choose between replacing and appending rows.
	 */
	private int requestedPageNo=0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_vip_active_vendor);
		setTitles("活动商家列表");
		if(getIntent()!=null){
			activeId=getIntent().getStringExtra("activeId");
			score=getIntent().getStringExtra("score");
			activityTitle=getIntent().getStringExtra("activityTitle");
			serviceType=getIntent().getStringExtra("serviceType");
			serviceName=getIntent().getStringExtra("serviceName");
			vipStartTime=getIntent().getStringExtra("vipStartTime");
			vipEndTime=getIntent().getStringExtra("vipEndTime");
		}
		initView();
		setListenter();
	}
	
	private void initView() {
		// uiSuccess and uiFinish use adapter and pullContainer, which are assigned below, so the
		// response to this first request must be delivered after initView returns.
		getaAppActiveVendorList(0,activeId);
		
		pullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		pullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			
			@Override
			public void getCurrentPageData(int pageNo) {
				// The container's page number is passed straight through, so a pull that asks for
				// page 0 clears and reloads the list while higher pages append.
				getaAppActiveVendorList(pageNo,activeId);
			}
		});
		adapter = new ActiveVendorListAdapter(this);
		listView = pullContainer.getListView();
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the row object at this position in the adapter's list, so the
				// cast always matches what uiSuccess added.
				AppActiveVendorListBean.DataList dataList=(AppActiveVendorListBean.DataList) parent.getAdapter().getItem(position);
				Intent intent=new Intent(VipActiveVendorActivity.this, MerchantsDetailActivity.class);
				intent.putExtra("providerId", dataList.vendorId);
				intent.putExtra("activeId", activeId);
				intent.putExtra("score", score);
				intent.putExtra("activityTitle", activityTitle);
				intent.putExtra("serviceType", serviceType);
				intent.putExtra("serviceName", serviceName);
				intent.putExtra("vipStartTime", vipStartTime);
				intent.putExtra("vipEndTime", vipEndTime);
				
				intent.putExtra("isVipActive", true);
				startActivity(intent);
			}
		});
	}

	private void setListenter() {

	}

	/**
	 * The page goes into the post body as text, for example 2 becomes "2"; the name
	 * "appActiveVendorList" tags both the progress HUD and the request and is the threadName
	 * uiSuccess matches on.
	 */
	private void getaAppActiveVendorList(int pageNo,String activeId) { 
		requestedPageNo=pageNo;
		String params=PackagePostData.appActiveVendorList(pageNo+"",activeId);
		showProgressHUD("", "appActiveVendorList");
		netPost("appActiveVendorList", params, AppActiveVendorListBean.class);
	}

	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("appActiveVendorList".equals(msg.threadName)) {
			AppActiveVendorListBean appActiveVendorListBean=(AppActiveVendorListBean) msg.responsebean;
			List<AppActiveVendorListBean.DataList> list=appActiveVendorListBean.detail.dataList;
			
			// A null or empty page changes nothing, so the rows already shown stay, even for a
			// page 0 reload.
			if (list==null||list.size()==0) {
				return;
			}
			// Page 0 replaces the rows shown; a later page is appended to them.
			if (requestedPageNo==0) {
				adapter.clear();
			}
			adapter.getData().addAll(list);
			adapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		// Runs for every finished request, whether it succeeded or failed, so the pull indicator
		// never stays spinning; it runs before the base class handling.
		pullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}
	
	class ActiveVendorListAdapter extends BaseAdapter {

		Context context;
		private DisplayImageOptions displayImageOptions;
		/**
		 * Backing rows for the list; the activity adds to this list in place through getData and
		 * then calls notifyDataSetChanged.
		 */
		List<AppActiveVendorListBean.DataList> list=new ArrayList<AppActiveVendorListBean.DataList>();

		public ActiveVendorListAdapter(Context context) {
			super();
			this.context = context;
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);

		}
		
		public void clear(){
			list.clear();
		}
		
		public void setData(List<AppActiveVendorListBean.DataList> list){
			// Replaces the reference rather than copying, so later clear and addAll calls change
			// the caller's list.
			this.list=list;
		}
		
		public List<AppActiveVendorListBean.DataList> getData() {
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
			return position;
		}
		/**
		 * Star views of the row currently being bound; getView reassigns it on every call, so
		 * setStars and setStar only act on the right row when called during getView.
		 */
		private ImageView[] detectVImages = null;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflated without a parent, so the item layout's root layout parameters are not
				// applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.vip_active_vendor_list_item, null);
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.shop_picture);
				viewHolder.detectVStarOne = (ImageView) convertView.findViewById(R.id.detect_ratingBar1);
				viewHolder.detectVStarTwo = (ImageView) convertView.findViewById(R.id.detect_ratingBar2);
				viewHolder.detectVStarThree = (ImageView) convertView.findViewById(R.id.detect_ratingBar3);
				viewHolder.detectVStarFour = (ImageView) convertView.findViewById(R.id.detect_ratingBar4);
				viewHolder.detectVStarFive = (ImageView) convertView.findViewById(R.id.detect_ratingBar5);
				viewHolder.like=(ImageView) convertView.findViewById(R.id.iv_like);
				viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.shop_address);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
				// The holder is stored on the view so a recycled convertView skips the
				// findViewById lookups in the else branch.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			detectVImages = new ImageView[]{viewHolder.detectVStarOne,viewHolder.detectVStarTwo,viewHolder.detectVStarThree,viewHolder.detectVStarFour,viewHolder.detectVStarFive};
			final AppActiveVendorListBean.DataList item = list.get(position);
		
			ImageLoader.getInstance().displayImage(item.logo, viewHolder.picture, displayImageOptions);

			viewHolder.name.setText(item.vendorName);
			viewHolder.address.setText(item.address);
			// len must be whole-number text; Integer.parseInt throws NumberFormatException on text
			// such as "12.5" or on an empty string.
			int distance = Integer.parseInt(item.len);
			// metres to kilometres, rounded to two decimals
			viewHolder.distance.setText(getString(R.string.distance, Math.round(distance / 10.0) / 100.0));
			
			// The score is floored, so "3.7" lights 3 stars; anything 5 or above lights all five
			// and anything below 1 lights none.
			int scoreNum=(int) Math.floor(Double.parseDouble(item.score));
			
			setStars(scoreNum);
			
			return convertView;
		}
		
		/**
		 * Maps a score on a 0 to 100 style scale to stars: 60 or less gives 2, 61 to 75 gives 3,
		 * 76 to 90 gives 4, above 90 gives 5, and null or empty gives 0. For example "80" gives 4.
		 * The score must be whole-number text for parseInt.
		 */
		private void setStar(String score) {
			if (!TextUtils.isEmpty(score)) {
				int a = Integer.parseInt(score);
				if (a <= 60) {
					setStars(2);
				} else if (60 < a && a <= 75) {
					setStars(3);
				} else if (75 < a && a <= 90) {
					setStars(4);
				} else {
					setStars(5);
				}
			} else {
				setStars(0);
			}
		}

		/**
		 * Lights the first num of the five stars and resets the rest. Resetting matters because
		 * recycled rows keep the backgrounds of their previous item.
		 */
		private void setStars(int num) {
			for (int i = 0; i < 5; i++) {
				if (i < num) {
					detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
				} else {
					detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
				}
			}

		}
		
		class ViewHolder {
			ImageView picture,detectVStarOne,detectVStarTwo,detectVStarThree,detectVStarFour,detectVStarFive,like;
			TextView name;
			TextView distance;
			TextView address;
		}
	}
}
