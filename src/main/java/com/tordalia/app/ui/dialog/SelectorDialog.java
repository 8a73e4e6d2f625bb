/*
 * Shows a list of key/value items supplied by the caller and reports the tapped one. setData swaps
 * in the list that SelectorAdapter reads, showKey chooses whether rows show each item's key or its
 * value, and the last pick stays in mCurInfo for getCurInfo.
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

import com.ixmerio.jiaxingrenbaoapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectorDialog extends Dialog {
	private List<SelectorInfo> data = new ArrayList<SelectorInfo>();
	private SelectorInfo mCurInfo;
	
	public SelectorDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		// This must come after the findViewById above, because this setTitle overload writes to
		// mTitle.
		setTitle(com.tordalia.oxygen.R.string.select);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new SelectorAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectorInfo info = mAdapter.getItem(position);
				// Stored before dismiss so getCurInfo still returns it afterwards; it stays null
				// until the first tap.
				mCurInfo = info;
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}
	
	private boolean showKey;
	
	/**
	 * No refresh is requested here, so only rows bound after this call use the new setting.
	 */
	public void setShowKey(boolean showKey) {
		this.showKey = showKey;
		
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void hintTitle() {
		mTitle.setVisibility(View.GONE);
	}

	private onItemOnclickListener itemListener;

	public static interface onItemOnclickListener {
		public void onItemClick(SelectorInfo info);
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	Context context;

	TextView mTitle;
	ListView mListview;

	SelectorAdapter mAdapter;


	/**
	 * Returns the live list; changes made to it appear only after setData or another refresh.
	 */
	public List<SelectorInfo> getData() {
		return data;
	}

	public void setData(List<SelectorInfo> data) {
		// Keeps the caller's list itself rather than a copy, then redraws the rows.
		this.data = data;
		mAdapter.notifyDataSetChanged();
	}
	
	public SelectorInfo getCurInfo() {
		return mCurInfo;
	}

	public class SelectorAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public SelectorAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SelectorInfo getItem(int position) {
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

			SelectorInfo info = getItem(position);
			if (showKey) {
				name.setText(info.key);
			}else {
				name.setText(info.value);
			}

			return convertView;
		}
	}
}
