/*
 * Lists the user's claim reports page by page in a pull-to-refresh list. getData posts a request
 * tagged piccVehicleDangerList for one page. uiSuccess appends the reply's rows to dataList, which
 * the adapter reads directly, and clears the list first when the reply is page 0. Tapping a row
 * hands the item to ClaimDetailActivity, and an OK result from there reloads from page 0.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PiccVehicleDangerListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import java.util.ArrayList;
import java.util.List;

public class QueryClaimsActivity extends BaseActivtiy {

	private PullListVeiwContainer mPullContainer;
	private ListView mListView;
	private MyAdapter mAdapter;
	private List<PiccVehicleDangerListBean.DataList> dataList;
	public PiccVehicleDangerListBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_claims);
		mActionBar.hideCar();
		mActionBar.setTitles(R.string.query_claims);
		initView();
	}

	private void initView() {
		dataList = new ArrayList<>();
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container asks for further pages through this listener; the first page is requested
		// just below with pageNo 0.
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNo) {
				getData(pageNo);
			}
		});
		mPullContainer.showProgressContainer();
		getData(0);
		mListView = mPullContainer.getListView();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of dataList, so position 1 reads index 0. Rows with
				// abandonStatus "1" only show a toast. Other rows are passed through
				// MyApplication's transfer store together with their index.
				if ("1".equals(dataList.get(position - 1).abandonStatus)) {
					Toast.makeText(QueryClaimsActivity.this, "您已放弃！", Toast.LENGTH_SHORT).show();
				} else {
					MyApplication.putToTransfer("data", dataList.get(position - 1));
					Intent intent = new Intent(QueryClaimsActivity.this, ClaimDetailActivity.class);
					intent.putExtra("position",position-1);
					startActivityForResult(intent, 969);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 969 is the request code used when opening the detail screen. On RESULT_OK the list is
		// fetched again from page 0, which clears the old rows.
		if (requestCode == 969&&resultCode==RESULT_OK) {
			getData(0);
		}
	}

	/**
	 * Adapter over the activity's dataList, with no copy of its own. getCount and getView read the
	 * live list, so every change to it must be followed by notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		public void clear() {
			dataList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_lpno;
			TextView tv_date;
			TextView tv_type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			PiccVehicleDangerListBean.DataList dl = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(QueryClaimsActivity.this).inflate(R.layout.query_claims_item, null);
				holder = new ViewHolder();
				holder.tv_lpno = (TextView) convertView.findViewById(R.id.lpno);
				holder.tv_date = (TextView) convertView.findViewById(R.id.date);
				holder.tv_type = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_date.setText(dl.reportTime);
			holder.tv_lpno.setText(dl.lpno);
			// Abandonment takes precedence over status. abandonStatus "1" shows the abandoned
			// label, status "0" shows the unprocessed label, and anything else shows the server's
			// statusName.
			if("1".equals(dl.abandonStatus)){
				holder.tv_type.setText("已放弃");
			}else if("0".equals(dl.status)){
				holder.tv_type.setText("未处理");
			}else {
				holder.tv_type.setText(dl.statusName);
			}
			return convertView;
		}

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("piccVehicleDangerList".equals(msg.threadName)) {
			bean = (PiccVehicleDangerListBean) msg.responsebean;
			// Page 0 replaces the list while later pages append. For example, page 0 with 10 rows
			// followed by page 1 with 10 rows gives 20, and a new page 0 reply resets the list to
			// its own rows. A reply with a null or empty dataList shows the no-result message
			// instead.
			mPullContainer.setPages(bean.pages);
			if(bean.pageNo==0){
				mAdapter.clear();
			}
			if (bean.detail.dataList==null||bean.detail.dataList.size() == 0) {
				mPullContainer.showEmpty(getString(R.string.no_result));
			} else {
				for (PiccVehicleDangerListBean.DataList iterable_element : bean.detail.dataList) {
					dataList.add(iterable_element);
				}
				mAdapter.notifyDataSetChanged();
				mPullContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		if ("piccVehicleDangerList".equals(msg.threadName)) {
			// Ends the pull-refresh indicator for this request's tag.
			mPullContainer.onRefreshComplete();
		}
	}

	private void getData(int pageNo) {
		showProgressHUD("piccVehicleDangerList");
		String data = PackagePostData.piccVehicleDangerList(pageNo);
		netPost("piccVehicleDangerList", data, PiccVehicleDangerListBean.class);
	}
}
