/*
 * Lists insurance companies fetched from the server and opens a tapped company's page in
 * InsureWebActivity. onCreate attaches an empty adapter and then starts an "insureCorpList" post.
 * The reply reaches uiSuccess as an InsureCorpListBean, whose corpList is swapped into the adapter
 * before the list redraws. Each row shows the company name beside an icon that ImageLoader loads
 * from a URL built on the app's picture prefix.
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
import com.tordalia.app.bean.InsureCorpListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OnlineInsureActivity extends BaseActivtiy {

	ListView mListview;
	OnlineInsureAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineinsure);
		setTitles(getString(com.tordalia.oxygen.R.string.insure_online));
		setRightMenu();

		mListview = (ListView) findView(R.id.listView1);
		// The adapter must exist before getList, because the response handler writes into
		// mAdapter.
		mAdapter = new OnlineInsureAdapter();
		mListview.setAdapter(mAdapter);
		getList();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InsureCorpListBean.Insure item = mAdapter.getItem(position);
				Intent intent = new Intent(OnlineInsureActivity.this, InsureWebActivity.class);
				// Only title and url are passed, and the title is the generic detail string rather
				// than the company name.
				intent.putExtra("title", getString(R.string.detail));
				intent.putExtra("url", item.insureUrl);
				startActivity(intent);
			}
		});
	}

	private void getList() {
		// The same tag names both the progress indicator and the post, and the bean class given
		// here is the type uiSuccess casts the response to.
		showProgressHUD("", "insureCorpList");
		String params = PackagePostData.insureCorpList();
		netPost("insureCorpList", params, InsureCorpListBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		InsureCorpListBean bean = (InsureCorpListBean) msg.responsebean;
		// clear empties whatever list the adapter holds, which after an earlier reply is that
		// reply's own list. setData then points the adapter at the new list by reference, without
		// copying it.
		mAdapter.clear();
		ArrayList<InsureCorpListBean.Insure> data = (ArrayList<InsureCorpListBean.Insure>) bean.detail.corpList;
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();

	}

	private class OnlineInsureAdapter extends BaseAdapter {
		private ArrayList<InsureCorpListBean.Insure> data = new ArrayList<InsureCorpListBean.Insure>();

		public void setData(ArrayList<InsureCorpListBean.Insure> list) {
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
		public InsureCorpListBean.Insure getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.online_insure_item, null);
				mHolder = new ViewHolder();
				mHolder.image = (ImageView) convertView.findViewById(com.tordalia.roadlens.R.id.imageView1);
				mHolder.txtname = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			InsureCorpListBean.Insure item = getItem(position);
			// The URL is vehicle_picUrl with insureIcon appended directly, e.g. "p/" plus "a.png"
			// gives "p/a.png", so the prefix must carry its own separator.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + item.insureIcon, mHolder.image, options);
			mHolder.txtname.setText(item.name);
			return convertView;
		}

	}

	private class ViewHolder {
		public ImageView image;
		public TextView txtname;
	}

}
