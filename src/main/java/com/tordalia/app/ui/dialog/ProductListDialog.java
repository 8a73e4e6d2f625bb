/*
 * Lists the vehicle products of one brand in a dialog and passes the tapped one to a listener. The
 * constructor posts a request for brandId. A reply with result 0 fills data from the response's
 * dataList, removes the loading footer and refreshes BrandAdapter. A non-zero result or a network
 * failure shows a toast and closes the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class ProductListDialog extends Dialog {

	public ProductListDialog(Context context, String brandId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.brandId = brandId;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(com.tordalia.oxygen.R.string.selectModels);
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer shows while loading; passing false for selectable keeps taps on it away from
		// the click listener.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after all rows, so position still equals the index in data.
				ProductInfo info = mAdapter.getItem(position);

				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		getBrandlist();
	}

	private onItemOnclickListener itemListener;

	public static interface onItemOnclickListener {
		public void onItemClick(ProductInfo info);
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	Context context;
	String brandId;

	TextView mTitle;
	ListView mListview;
	MyFootView mFootView;

	BrandAdapter mAdapter;

	
	/**
	 * Holds the fields a row needs; displacementList is carried through for the listener.
	 */
	public class ProductInfo {
		public String productName;
		public String productId;
		public String displacementList;
	}

	private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();

	private void getBrandlist() {
		String operatorCorpId="";
		if("".equals(MyApplication.getDefaultCar()==null ? MyApplication.getPref().operatorCorpId : MyApplication.getDefaultCar().vspId)){
			operatorCorpId = MyApplication.getPref().operatorCorpId;
		}
		// The request body is built from brandId, with an empty second argument.
		String params = PackagePostData.vehicleProductInfoV3(brandId,"");

		// Each request gets a new thread group named after this class.
		ThreadGroup mThreadGroup = new ThreadGroup(this.getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup ,"vehicleProductInfoV2", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				// Result 0 marks success, and only then is data cleared and refilled.
				if (msg.responsebean.result == 0) {
					data.clear();
					VehicleProductInfoV2Bean beans = (VehicleProductInfoV2Bean) msg.responsebean;
					ArrayList<VehicleProductInfoV2Bean.SeriesInfo> productList = beans.detail.dataList;
					for (VehicleProductInfoV2Bean.SeriesInfo seriesInfo : productList) {
						ProductInfo info = new ProductInfo();
						info.productId = seriesInfo.id;
						info.productName = seriesInfo.name;
						info.displacementList = seriesInfo.displacementList;
						data.add(info);
					}
					// The footer is removed only on success; the other outcomes close the dialog
					// instead.
					mListview.removeFooterView(mFootView);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		net.post(MyApplication.APP_URL, VehicleProductInfoV2Bean.class, params, null);
	}

	/**
	 * Row views reuse convertView and keep their TextView in the tag.
	 */
	private class BrandAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public BrandAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductInfo getItem(int position) {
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
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}

			ProductInfo info = getItem(position);
			name.setText(info.productName);

			return convertView;
		}
	}
}
