/*
 * Shows a dialog with a title, a list and a close button. The list shows the first of several
 * parallel string arrays. Tapping a row collects the entry at that position from every array,
 * passes them to the listener and closes the dialog. Setters return the dialog so calls can be
 * chained. The listener is read at tap time, so it may be set before or after setAdapterData.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * 列表Dialog
 *
 */

public class OFAlertListDialog extends Dialog {

	public void setOnListItemClickListener(OnListItemClickListener onItemClick) {
		mItemListener = onItemClick;
	}

	private TextView mTitle;
	private ListView mListView;
	private Button mNegativeBtn;
	private ListAdapter mAdapter;
	private Context mContext;
	/**
	 * Null is allowed: a tap then only closes the dialog.
	 */
	public OnListItemClickListener mItemListener;

	public OFAlertListDialog(Context context) {
		super(context, R.style.OF_AlertDialog);
		this.mContext = context;

		// The content view must be set before the findViewById lookups below, or they find
		// nothing.
		this.setContentView(R.layout.of_alert_list_dialog);
		mTitle = (TextView) this.findViewById(R.id.alertTitle);
		mListView = (ListView) this.findViewById(R.id.alertlist);
		mNegativeBtn = (Button) this.findViewById(R.id.button1);
		mNegativeBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OFAlertListDialog.this.dismiss();
			}
		});
	}

	public OFAlertListDialog setTitles(CharSequence msg) {
		mTitle.setText(msg);
		return this;
	}

	public OFAlertListDialog setTitles(int msgId) {
		mTitle.setText(msgId);
		return this;
	}

	/**
	 *
	 * @param strings
	 *            字符串数组集合,列表显示第一个数组的内容,点击某项时按位置取出每个数组中的对应项 如[[1,2,3],[a,b,c]]为一列表有3项
	 */
	public OFAlertListDialog setAdapterData(final String[]... strings) {
		// Null or empty input returns early and leaves any earlier adapter and click handler in
		// place.
		if (strings == null || strings.length == 0) {
			return this;
		}
		// Each array after the first needs at least as many entries as the first, since a tapped
		// position indexes every array.
		final int length = strings.length;
		mAdapter = new ListAdapter(strings[0]);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mItemListener != null) {
					// With [[1,2,3],[a,b,c]], tapping position 1 builds ["2","b"].
					String[] items = new String[length];
					for (int i = 0; i < length; i++) {
						items[i] = strings[i][position];
					}
					mItemListener.onItemClick(items);
				}
				// The dialog closes on every tap, with or without a listener.
				OFAlertListDialog.this.dismiss();
			}
		});
		return this;
	}

	private class ListAdapter extends BaseAdapter {

		private String[] data = new String[0];
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public ListAdapter(String[] data) {
			// The array passed in replaces the empty default and is kept as is, not copied.
			this.data = data;
		}

		public int getCount() {
			return data.length;
		}

		public String getItem(int position) {
			return data[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			TextView mAlertTitle;
			// A newly inflated row keeps its TextView in its tag. A recycled row passed back as
			// convertView reuses that TextView without another lookup.
			if (convertView == null) {
				v = inflater.inflate(R.layout.of_alert_list_defalutitem, null);
				mAlertTitle = (TextView) v.findViewById(R.id.alert_item_txt);
				v.setTag(mAlertTitle);
			} else {
				v = convertView;
				mAlertTitle = (TextView) v.getTag();
			}
			// A position past the end leaves the row's previous text unchanged.
			if (position < data.length) {
				mAlertTitle.setText(getItem(position));
			}
			return v;
		}
	}

	public interface OnListItemClickListener {
		public void onItemClick(String[] items);
	}
}
