/*
 * Lists the insurance policies of the default car. vehiclePolicyList posts the car's lpno and
 * objId, both when the screen opens and on every pull-to-refresh. uiSuccess gives a non-empty
 * result to the adapter or shows an empty message, and uiFinish ends the refresh. Tapping a row
 * opens VehiclePolicyDetailActivity with that row's policyNo.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.vehiclePolicyListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import java.util.ArrayList;
import java.util.List;

public class MyVehiclePolicyActivity extends BaseActivtiy{
	
	private PullListVeiwContainer pullListVeiwContainer;
	private ListView listView;
	private InsuranceListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_vehicle_policy);
		setTitles(R.string.my_insurance);
		initView();
		setListenter();
	}
	
	private void initView(){
		pullListVeiwContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		pullListVeiwContainer.setRefreshDataListener( new PullListVeiwContainer.RefreshDataListener() {
			// currentPage is ignored, so each refresh reloads the whole list.
			public void getCurrentPageData(int currentPage) {
				vehiclePolicyList();
			}
		});
		listView = pullListVeiwContainer.getListView(); 
		adapter  = new InsuranceListAdapter(this);
		listView.setAdapter(adapter);
		// Initial load; it needs the adapter already attached to the list view.
		vehiclePolicyList();
	}
	
	private void setListenter(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns the adapter's DataList entry at the tapped position.
				vehiclePolicyListBean.DataList  dataList = (vehiclePolicyListBean.DataList) parent.getAdapter().getItem(position);
				Intent intent=new Intent(MyVehiclePolicyActivity.this,VehiclePolicyDetailActivity.class);
				intent.putExtra("policyNo", dataList.policyNo);
				startActivity(intent);
			}
		});
	}
	
	public void vehiclePolicyList() {
		showProgressHUD("", "vehiclePolicyList");
		String params = PackagePostData.vehiclePolicyList(MyApplication.getDefaultCar().lpno,
						MyApplication.getDefaultCar().objId);
		netPost("vehiclePolicyList", params, vehiclePolicyListBean.class);
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if("vehiclePolicyList".equals(msg.threadName)){
			vehiclePolicyListBean bean = (vehiclePolicyListBean) msg.responsebean;
			List<vehiclePolicyListBean.DataList> Data = bean.detail.dataList;
			// Only a non-empty result replaces the adapter's list. A null or empty result just
			// shows the empty message.
			if(Data==null||Data.size()==0){
				pullListVeiwContainer.showEmpty("目前没有保单");
			}else{
				adapter.setData(Data);
				pullListVeiwContainer.hideEmpty();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the pull-to-refresh animation before the base class finishes its own handling of
		// the request.
		pullListVeiwContainer.onRefreshComplete();
		super.uiFinish(msg);
	}
	
	
	/**
	 * Backs the list with one DataList per row. The item id is the row position.
	 */
	class InsuranceListAdapter extends BaseAdapter{
		List<vehiclePolicyListBean.DataList> Data =new ArrayList<vehiclePolicyListBean.DataList>();
		private Context context;
		
		public InsuranceListAdapter(Context context){
			this.context=context;
		}
		
		public void clear() {
			Data.clear();
		}

		public void setData(List<vehiclePolicyListBean.DataList> Data) {
			// Keeps the caller's list itself rather than a copy; notifyDataSetChanged is needed to
			// redraw.
			this.Data = Data;
		}

		public List<vehiclePolicyListBean.DataList> getData() {
			return Data;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView==null){
				viewHolder = new ViewHolder();
				// Inflates with no parent only when no recycled row is passed in. The ViewHolder
				// saved in the tag saves repeating findViewById on reuse.
				convertView=LayoutInflater.from(context).inflate(R.layout.item_for_my_vehicle_policy, null);
				viewHolder.policy_riskCode = (TextView) convertView.findViewById(R.id.policy_riskCode);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.policy_time = (TextView) convertView.findViewById(R.id.policy_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			vehiclePolicyListBean.DataList  dataList=Data.get(position);
			// Only riskCode "DAA" and "DZA" set a label. Any other code sets no text.
			if(dataList.riskCode.equals("DAA")){
				viewHolder.policy_riskCode.setText("商业险");
			}
			if(dataList.riskCode.equals("DZA")){
				viewHolder.policy_riskCode.setText("交强险");
			}
			// isValid is compared as a string: "0" and "1" each set a status text, and any other
			// value sets none.
			if("0".equals(dataList.isValid)){
				viewHolder.status.setText("过期");
			}
			if("1".equals(dataList.isValid)){
				viewHolder.status.setText("有效");
			}
			String timefarmat = getResources().getString(R.string.policy_time);
			// The policy_time resource is a format with two placeholders. Each is filled with a
			// date, a space, the hour and an hour suffix, so startDate "S" with startHour "8"
			// gives "S 8时".
			String time = String.format(timefarmat, dataList.startDate+" "+dataList.startHour+"时",dataList.endDate+" "+dataList.endHour+"时");
			viewHolder.policy_time.setText(time);
			return convertView;
		}

		class ViewHolder {
			TextView policy_riskCode;
			TextView policy_time;
			TextView status;
		}
	}
}
