/*
 * Displays the exam entries that the caller stored in MyApplication's transfer store under the key
 * "list". The screen title comes from the "title" intent extra. When no list was stored, only a
 * no-data message is shown; otherwise the adapter renders one row per entry. Each row holds the
 * title, description and detail fields, and rows are recycled through a holder.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;

public class VehicleExamDetailActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vehicleexamdetaillist);
		setTitles(getIntent().getStringExtra("title"));
		mActionBar.hideCar();
		// The key "list" must match the one the caller used with putToTransfer. A null result
		// selects the no-data branch, while an empty list still shows the (empty) list view.
		list = (ArrayList<VehicleExamBean.VehicleExam>) MyApplication.getFromTransfer("list");
		TextView tv = (TextView) findViewById(R.id.no_data);
		ListView listView = (ListView) findViewById(R.id.listview);
		if (list == null) {
			tv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv.setText(com.tordalia.oxygen.R.string.no_code_was_detected);
		} else {
			tv.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new DetailAdapter());
		}
	}

	/**
	 * Filled in onCreate before the adapter exists; the adapter reads this field directly.
	 */
	ArrayList<VehicleExamBean.VehicleExam> list = null;

	class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list cannot be null here, because the adapter is only attached in the branch
			// where the list is non-null.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the entry, so callers of getItem get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VehicleExamBean.VehicleExam item = list.get(position);

			ViewHolder holder;
			View view;
			// A recycled row already carries its holder as its tag, so the views are looked up
			// only once, when the row is first inflated.
			if (convertView == null) {
				// 没有可用的convertView
				view = getLayoutInflater().inflate(R.layout.vehicleexamdetaillistitem, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(com.tordalia.roadlens.R.id.title);
				holder.desc = (TextView) view.findViewById(R.id.desc);
				holder.detail = (TextView) view.findViewById(R.id.detail);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Both branches set visibility explicitly, so a recycled row that was hidden for one
			// entry shows again for the next.
			if (CheckUtil.isStringEmpty(item.paramValue)) {
				holder.title.setVisibility(View.GONE);
				holder.detail.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.detail.setVisibility(View.VISIBLE);
				holder.title.setText(item.paramValue);
				String temp = String.format(getString(com.tordalia.oxygen.R.string.background_knowledge), item.detail);
				holder.detail.setText(item.detail);
			}
			// The description is set for every entry, so a recycled row never keeps the previous
			// entry's text.
			holder.desc.setText(item.penaltyDesc);

			return view;

		}

		private class ViewHolder {
			public TextView title, desc, detail;
		}
	}

}
