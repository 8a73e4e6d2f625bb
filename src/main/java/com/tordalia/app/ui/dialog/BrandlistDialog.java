/*
 * Shows a dialog that lists vehicle brands fetched from the server and hands the tapped brand to a
 * registered listener before closing. Construction inflates the layout, attaches a loading footer
 * and the adapter, and sends the request right away, so the list fills in asynchronously. On a
 * zero result the shared data list is replaced, optionally headed by an "all" entry, and the
 * footer is removed. Any other result, or a network failure, closes the dialog.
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
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.BrandBean.BrandInfo;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class BrandlistDialog extends Dialog {
	MyFootView mFootView;
	ListView mListview;
	BrandAdapter mAdapter;
	Context context;
	TextView mTitle;
	private onItemOnclickListener itemListener;

	/**
	 * Zero sends empty enterprise and operator ids; any other value derives them from the default
	 * car or the stored operator preferences.
	 */
	int flag = 0;
	public BrandlistDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		initDialog();
	}
	
	public BrandlistDialog(Context context,int flag) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		// flag must be assigned before initDialog, because initDialog starts the request and the
		// request reads flag.
		this.flag = flag;
		initDialog();
	}

	private void initDialog() {
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(com.tordalia.oxygen.R.string.selectBrand);
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added as not selectable, so clicks land only on data rows, whose positions
		// index data directly.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new BrandAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the "all" entry is present it sits at position 0 with an empty id, and the
				// listener receives it like any other brand.
				BrandInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}

		});

		getBrandlist();
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	/**
	 * Shared by the adapter and the response handler; it is cleared and refilled only on a zero
	 * result.
	 */
	private ArrayList<BrandInfo> data = new ArrayList<BrandBean.BrandInfo>();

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
		public BrandInfo getItem(int position) {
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
				// The tag holds the name TextView, so recycled rows skip findViewById.
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			BrandInfo info = getItem(position);
			name.setText(info.name);
			return convertView;
		}

	}

	private void getBrandlist() {
		{
			String enterId;
			String operatorId;
			if(flag == 0){
				enterId = "";
				operatorId = "";
			}else{
				// For a non-zero flag, each id comes from the default car when one exists,
				// otherwise from the stored operator preferences. Only an empty string, not null,
				// triggers the fallback to the preference value; for example, a car whose vspId is
				// "" yields operatorCorpId.
				if (MyApplication.getDefaultCar()==null) {
					enterId =MyApplication.getPref().operatorCorpId;
				}else{
					enterId = MyApplication.getDefaultCar().vspId;
				}
				if("".equals(enterId)){
					enterId = MyApplication.getPref().operatorCorpId;
				}
				
				if (MyApplication.getDefaultCar()!=null) {
					operatorId = MyApplication.getDefaultCar().authId;
				}else{
					operatorId =MyApplication.getPref().operatorDeptId;
				}
				if("".equals(operatorId)){
					operatorId = MyApplication.getPref().operatorDeptId;
				}
			}
			String params = PackagePostData.getBrandInfoV3(enterId,operatorId);
			OFNetWorkThread net = new OFNetWorkThread(null, "vehicleBrandInfo", new OFNetHandler() {
				@Override
				public void onSuccess(OFNetMessage msg) {
					BrandBean brandBean = (BrandBean) msg.responsebean;
					ArrayList<BrandInfo> brandList = (ArrayList<BrandInfo>) brandBean.detail.dataList;
					if (brandBean.result == 0 ) {
						data.clear();
						// isAll is read here, when the response arrives, not when the request is
						// sent, so setIsAll called right after construction still applies.
						if(isAll){
							BrandInfo all = new BrandInfo();
							all.id = "";
							all.name = context.getString(R.string.chat_nearby_con_all);
							data.add(all);
						}
						for (BrandInfo brand:brandList) {
							data.add(brand);
						}
						// Removing the footer ends the loading indication once the rows are in
						// place.
						mListview.removeFooterView(mFootView);
						mAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
						dismiss();
					}
					super.onSuccess(msg);
				}

				@Override
				public void onFailure(OFNetMessage msg) {
					// The footer shows the error text, but the dialog is dismissed straight after.
					mFootView.showGetOverText(msg.errors);
					dismiss();
					super.onFailure(msg);
				}
			});

			net.post(MyApplication.APP_URL, BrandBean.class, params, null);
		}
	}

	public interface onItemOnclickListener {
		public void onItemClick(BrandInfo storedata);
	}

	boolean isAll = true;

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}

}
