/*
 * A list dialog over SelectorInfo items that the caller supplies with setData. Each row shows the
 * item's key or its value, depending on setShowKey. The views are built in the constructor, so the
 * title and data can be set before the dialog is shown. A tap records the item as the current
 * selection for getCurInfo, passes it to the onItemOnclickListener if one is set, and dismisses
 * the dialog.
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

public class PackageSelectorDialog extends Dialog {

	private onItemOnclickListener itemListener;

	private List<SelectorInfo> data = new ArrayList<SelectorInfo>();
	/**
	 * Null until a row is tapped; after dismissal it still holds the last tapped item.
	 */
	private SelectorInfo mCurInfo;

	Context context;
	TextView mTitle;
	ListView mListview;
	SelectorAdapter mAdapter;
	/**
	 * False by default, so rows show value unless setShowKey(true) is called before the rows are
	 * drawn.
	 */
	private boolean showKey;

	public PackageSelectorDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView)findViewById(R.id.dialogtitle);
		// This calls the override below, which writes to mTitle, so mTitle has to be found before
		// this line.
		setTitle(com.tordalia.oxygen.R.string.select);
		mListview = (ListView)findViewById(R.id.listview);
		mAdapter = new SelectorAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectorInfo info = mAdapter.getItem(position);
				mCurInfo = info;
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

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

	/**
	 * Hides the title view entirely rather than clearing its text.
	 */
	public void hintTitle() {
		mTitle.setVisibility(View.GONE);
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public List<SelectorInfo> getData() {
		// Returns the live list; changes made through it reach the screen only after the adapter
		// is notified, which setData does.
		return data;
	}

	public void setData(List<SelectorInfo> data) {
		// Keeps the caller's list itself, which must not be null. The adapter reads this field on
		// every call, so the new list shows once the adapter is notified.
		this.data = data;
		mAdapter.notifyDataSetChanged();
	}

	public class SelectorAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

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
			TextView name = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView)convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView)convertView.getTag();
			}
			SelectorInfo info = getItem(position);
			// showKey is read on every row bind, so a change takes effect the next time the rows
			// redraw.
			if (showKey) {
				name.setText(info.key);
			} else {
				name.setText(info.value);
			}
			return convertView;
		}
	}

	public interface onItemOnclickListener {
		public void onItemClick(SelectorInfo info);
	}

	public SelectorInfo getCurInfo() {
		return mCurInfo;
	}

}
