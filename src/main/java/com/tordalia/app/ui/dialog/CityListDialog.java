/*
 * Shows a dialog listing cities grouped under sticky province headers and returns the tapped city
 * to a listener before closing. The city list is fetched lazily in show when no rows are loaded.
 * It is flattened from provinces into one row per city and displayed through an adapter that
 * builds both rows and headers from the same list. A non-zero result or a network failure shows a
 * toast and closes the dialog, and the progress bar is hidden in both cases.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityBean;
import com.tordalia.app.bean.CityBean.CityInfo;
import com.tordalia.app.bean.CityBean.ProvinceInfo;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class CityListDialog extends Dialog {
	StoreAdapter mAdapter;
	Context context;
	TextView mTitle;
	StickyListHeadersListView mListview;
	ProgressBar mProbar;
	String cityId;
	private onItemOnclickListener itemListener;

	/**
	 * Unlike the brand dialog, no request is made during construction; loading waits for show.
	 */
	public CityListDialog(Context context,String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(com.tordalia.oxygen.R.string.selectcity_title);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityListInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	@Override
	public void show() {
		// A successful non-empty load is kept across later shows, while an empty list, including
		// one left by an empty server reply, triggers a new request each time the dialog is shown.
		if (data.size() <= 0) {
			getStorelist();
		}
		super.show();
	}

	/**
	 * Flattened city rows in province order; the adapter reads rows, headers and header ids from
	 * the same positions in this list.
	 */
	private ArrayList<CityListInfo> data = new ArrayList<CityListDialog.CityListInfo>();

	private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private LayoutInflater inflater;

		public StoreAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CityListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			CityListInfo info = getItem(position);

			name.setText(info.cityName);
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView txt_title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
				txt_title = (TextView) convertView.findViewById(R.id.headtext);
				convertView.setTag(txt_title);
			} else {
				txt_title = (TextView) convertView.getTag();
			}
			// The header for a position is the province name copied into that row, so every city
			// of a province shows the same header text.
			CityListInfo info = getItem(position);
			txt_title.setText(info.provinceName);

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Header ids come from parsing provinceId as an integer. A non-numeric id is logged
			// and falls back to 0, so such rows share an id with any province whose id is "0". For
			// example, provinceId "33" gives header id 33.
			long strHead = 0;
			CityListInfo info = getItem(position);
			try {
				int headid = Integer.parseInt(info.provinceId);
				strHead = headid;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return strHead;
		}

	}

	/**
	 * One flattened row, with province fields copied from the parent province and city fields from
	 * the city entry; the loading code never sets displayOrder.
	 */
	public class CityListInfo {
		public String displayOrder;
		public String provinceId;
		public String cityName;
		public String provinceName;
		public String cityId;
	}

	public interface onItemOnclickListener {
		public void onItemClick(CityListInfo storedata);
	}

	private void getStorelist() {
		// The progress bar stays visible for the whole request and is hidden in both callbacks.
		mProbar.setVisibility(View.VISIBLE);
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				if (msg.responsebean.result == 0) {
					// Previous rows are discarded before rebuilding. For example, two provinces
					// with 3 and 2 cities produce 5 rows, and the first three carry the first
					// province's id and name.
					data.clear();
					CityBean beans = (CityBean) msg.responsebean;
					ArrayList<ProvinceInfo> provinceList = beans.detail.provinceList;
					for (int i = 0; i < provinceList.size(); i++) {
						ProvinceInfo ctemp = provinceList.get(i);
						String provinceId = ctemp.provinceId;
						String provinceName = ctemp.provinceName;
						ArrayList<CityInfo> cityList = ctemp.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityInfo temp = cityList.get(j);
							CityListInfo info = new CityListInfo();
							info.provinceId = provinceId;
							info.provinceName = provinceName;
							info.cityId = temp.cityId;
							info.cityName = temp.cityName;
							data.add(info);
						}
					}
					// The adapter reads data directly, so this refresh is what makes the new rows
					// and headers appear.
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});

		String params = PackagePostData.getCityList("");
		net.post(MyApplication.APP_URL, CityBean.class, params, null);
	}

}
