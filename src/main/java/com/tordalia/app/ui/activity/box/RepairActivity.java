/*
 * Lists accessory and repair companies fetched by an "accessoryCorpList" post and opens a tapped
 * company's url in InsureWebActivity. onCreate attaches an empty adapter and starts the request,
 * and uiSuccess casts the reply to RepairBean and hands its corpList to the adapter. Rows show the
 * name with an icon fetched by ImageLoader. The screen reuses the onlineinsure list layout and the
 * online_insure_item row layout.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RepairBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RepairActivity extends BaseActivtiy {
	ListView mListview;
	RepairActivity.OnlineInsureAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineinsure);
		setTitles(getString(com.tordalia.oxygen.R.string.auto_parts));
		setRightMenu();

		mListview = (ListView) findView(R.id.listView1);
		// Created before the request goes out, so uiSuccess has an adapter to refill.
		mAdapter = new OnlineInsureAdapter();
		mListview.setAdapter(mAdapter);
		getList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RepairBean.Repair item = mAdapter.getItem(position);
				Intent intent = new Intent(RepairActivity.this, InsureWebActivity.class);
				intent.putExtra("title", getString(R.string.detail));
				// The detail screen gets the generic detail title, and the company name is not
				// passed on.
				intent.putExtra("url", item.url);
				startActivity(intent);
			}
		});
	}

	private void getList() {
		showProgressHUD("", "accessoryCorpList");
		String params = PackagePostData.accessoryCorpList();
		netPost("accessoryCorpList", params, RepairBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		RepairBean bean = (RepairBean) msg.responsebean;
		// Clearing empties the old list object. The new reply list is then held by reference, and
		// notifyDataSetChanged redraws the rows from it.
		mAdapter.clear();
		ArrayList<RepairBean.Repair> data = (ArrayList<RepairBean.Repair>) bean.detail.corpList;
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();

	}

	private class OnlineInsureAdapter extends BaseAdapter {
		private ArrayList<RepairBean.Repair> data = new ArrayList<RepairBean.Repair>();

		public void setData(ArrayList<RepairBean.Repair> list) {
			this.data = list;
		}

		public void clear() {
			this.data.clear();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public RepairBean.Repair getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;

			// The row is inflated with a null parent and tagged with its ViewHolder, so recycled
			// rows skip the id lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.online_insure_item, null);
				mHolder = new ViewHolder();
				mHolder.image = (ImageView) convertView.findViewById(com.tordalia.roadlens.R.id.imageView1);
				mHolder.txtname = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			RepairBean.Repair item = getItem(position);
			// The icon URL is vehicle_picUrl with item.icon appended directly, e.g. "p/" plus
			// "b.png" gives "p/b.png".
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + item.icon, mHolder.image, options);
			mHolder.txtname.setText(item.name);
			return convertView;
		}

	}

	private class ViewHolder {
		public ImageView image;
		public TextView txtname;
	}

}
