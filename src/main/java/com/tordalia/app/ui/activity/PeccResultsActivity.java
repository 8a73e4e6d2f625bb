/*
 * Shows the results of a violation query for one vehicle and lets the user open a map for a listed
 * record. onCreate reads the query inputs from the launching intent, attaches the adapter and
 * posts "peccquery". uiSuccess and uiError then branch on the request's thread name. A successful
 * query fills the adapter and then posts "savePeccOperRecord", while a row's map button posts
 * "getPosition", whose reply starts PeccPositionMapActivity. The field where carries the tapped
 * row's address from the click to that reply.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PeccQueryBean;
import com.tordalia.app.bean.PeccQueryBean.PeccQueryItem;
import com.tordalia.app.bean.PositionBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 违章查询结果
 */
public class PeccResultsActivity extends BaseActivtiy {
	/**
	 * The four query inputs come from the intent extras "brandId", "vinNo", "engineNo" and "city".
	 * A missing extra leaves its field null, and the values pass unchanged to both the query and
	 * the saved record.
	 */
	private String mBrandId;
	private String mVinNo;
	private String mEngineNo;
	private String mCityId;
	private ListView mResultList;
	private ListAdapter mAdapter;
	/**
	 * Address of the row whose map button was tapped last. It is set before the "getPosition" post
	 * and read when the reply arrives, so a second tap before that reply overwrites it.
	 */
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_results);
		Intent intent = getIntent();
		mBrandId = intent.getStringExtra("brandId");
		mEngineNo = intent.getStringExtra("engineNo");
		mVinNo = intent.getStringExtra("vinNo");
		mCityId = intent.getStringExtra("city");

		setTitles(mBrandId);

		mResultList = (ListView) findViewById(R.id.pecc_list);
		mAdapter = new ListAdapter(this);
		mResultList.setAdapter(mAdapter);
		// The query is posted once per onCreate, and its result arrives later through uiSuccess or
		// uiError.
		doQuery();
	}

	private void doQuery() {
		String params = PackagePostData.vehiclePeccQueryFor4S(mCityId, mBrandId, mVinNo, mEngineNo);
		netPost("peccquery", params, PeccQueryBean.class);
	}

	/**
	 * Cancels any pending "savePeccOperRecord" call so only the latest one runs. The car id
	 * becomes an empty string when no default car is set, and a null response class is passed
	 * because the reply is not read.
	 */
	private void savePeccOperRecord(String lpno,String vin,String engineNumber,String cityId) {
		this.cancelNet("savePeccOperRecord");
		String params = PackagePostData.savePeccOperRecord(MyApplication.getPref().userId,
				MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId, lpno, vin, engineNumber, cityId);
		netPost("savePeccOperRecord", params, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// threadName matches the name given to netPost, which is how each reply is routed to its
		// branch.
		if (msg.threadName.equals("getPosition")) {
			PositionBean beans = (PositionBean) msg.responsebean;
			// A reply without detail only shows a toast, and no map opens.
			if (beans.detail == null) {
				Toast.makeText(this, R.string.peccresultsactivity_msg, Toast.LENGTH_SHORT).show();
			} else {
				String longitude = beans.detail.longitude;
				String latitude = beans.detail.latitude;

				Intent intent = new Intent(this, PeccPositionMapActivity.class);
				intent.putExtra("mBrandId", mBrandId);
				intent.putExtra("where", where);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivity(intent);
			}
		} else if (msg.threadName.equals("peccquery")) {
			PeccQueryBean bean = (PeccQueryBean) msg.responsebean;
			// Old rows are cleared first, so a repeated reply replaces the list rather than adding
			// to it.
			mAdapter.clear();
			// An empty result becomes one placeholder row holding the server's resultNote, stamped
			// with the current time. It has no address, so its map button stays hidden.
			if (bean.detail.dataList.isEmpty()) {
				PeccQueryItem item = new PeccQueryItem();
				item.detail = bean.resultNote;
				item.date = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
				mAdapter.getDatas().add(item);
			} else {
				mAdapter.getDatas().addAll(bean.detail.dataList);
			}
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
			//查询完毕调用服务器接口保存查询记录
			savePeccOperRecord(mBrandId,mVinNo,mEngineNo,mCityId);			
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Failures of the record save are ignored.
		if(msg.threadName.equals("savePeccOperRecord")){
			//nothing to do
		}else if (msg.threadName.equals("peccquery")) {
			// A failed query also replaces the list with one resultNote row, but no record is
			// saved.
			PeccQueryBean bean = (PeccQueryBean) msg.responsebean;
			mAdapter.clear();
			PeccQueryItem item = new PeccQueryItem();
			item.detail = bean.resultNote;
			item.date = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
			mAdapter.getDatas().add(item);
			mAdapter.notifyDataSetChanged();

		} else if (msg.threadName.equals("getPosition")) {
			PositionBean beans = (PositionBean) msg.responsebean;

			// A failed position lookup still opens the map, with "0" for both coordinates, and
			// then shows the server's note.
			Intent intent = new Intent(this, PeccPositionMapActivity.class);
			intent.putExtra("mBrandId", mBrandId);
			intent.putExtra("where", where);
			intent.putExtra("longitude", "0");
			intent.putExtra("latitude", "0");
			startActivity(intent);

			showToast(beans.resultNote);
		}

	}

	/**
	 * Caches a row's views in the tag of the row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView txt_time, txt_wsh, txt_money, txt_point, txt_where, txt_why;
		public Button btn_map;
	}

	/**
	 * The activity fills the backing list directly through getDatas, so it must call
	 * notifyDataSetChanged after each change.
	 */
	private class ListAdapter extends BaseAdapter {

		private ArrayList<PeccQueryItem> datas = new ArrayList<PeccQueryBean.PeccQueryItem>();
		private Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		public void clear() {
			datas.clear();
		}

		public ArrayList<PeccQueryItem> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public PeccQueryItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows cannot be clicked or selected, and only the map button reacts to touch.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pecc_item, null);
				holder = new ViewHolder();
				holder.txt_time = (TextView) convertView.findViewById(R.id.peccTime);
				holder.txt_wsh = (TextView) convertView.findViewById(R.id.peccWsh);
				holder.txt_money = (TextView) convertView.findViewById(R.id.peccmoney);
				holder.txt_point = (TextView) convertView.findViewById(R.id.peccpoint);
				holder.txt_where = (TextView) convertView.findViewById(R.id.peccPlace);
				holder.txt_why = (TextView) convertView.findViewById(R.id.peccAction);
				holder.btn_map = (Button) convertView.findViewById(R.id.peccMap);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PeccQueryItem item = getItem(position);
			holder.txt_time.setText(item.date);
            
			// Each optional field hides its view when empty, so a recycled row never keeps values
			// from the record it showed before.
			if (TextUtils.isEmpty(item.num)) {
				holder.txt_wsh.setVisibility(View.GONE);
			} else {
				holder.txt_wsh.setVisibility(View.VISIBLE);
				holder.txt_wsh.setText(getString(com.tordalia.oxygen.R.string.pecc_wsh, item.num));
			}

			if (TextUtils.isEmpty(item.money)) {
				holder.txt_money.setVisibility(View.GONE);
			} else {
				holder.txt_money.setVisibility(View.VISIBLE);
				holder.txt_money.setText(getString(com.tordalia.oxygen.R.string.pecc_money, item.money));
			}

			if (TextUtils.isEmpty(item.point)) {
				holder.txt_point.setVisibility(View.GONE);
			} else {
				holder.txt_point.setVisibility(View.VISIBLE);
				holder.txt_point.setText(getString(com.tordalia.oxygen.R.string.pecc_point, item.point));
			}
			setTextValue(holder.txt_where, item.address);
			setTextValue(holder.txt_why, item.detail);
			// The map button asks where the car was at the record's time; uiSuccess "getPosition"
			// opens the map at that point.
			holder.btn_map.setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
			// The listener is set again on every bind so it holds this row's item, not the item
			// the recycled view last showed.
			holder.btn_map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					where = item.address;
					// The position is looked up by the default car's id, or an empty string when
					// there is none, and by the record's date.
					netPost("getPosition", PackagePostData.getPosition(MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId, item.date),
							PositionBean.class);
				}
			});

			return convertView;
		}

		/**
		 * Hides the view for null or empty text. Otherwise it shows and sets the text, so recycled
		 * rows are restored to visible.
		 */
		public void setTextValue(TextView txt, String values) {
			if (TextUtils.isEmpty(values)) {
				txt.setVisibility(View.GONE);
			} else {
				txt.setVisibility(View.VISIBLE);
				txt.setText(values);
			}
		}
	}

}
