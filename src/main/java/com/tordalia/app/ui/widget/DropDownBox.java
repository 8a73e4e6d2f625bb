/*
 * A text box that opens a popup list under itself when tapped and shows the chosen entry. The
 * constructor builds the popup and list once and routes clicks to it; setDropDownListAdapter()
 * installs an inner adapter of parallel key and value arrays and preselects the first entry. Each
 * row's click handler writes the text, key and value back into the box, closes the popup and then
 * notifies both listener types, so getKey() and getValue() already return the new choice inside
 * the callbacks.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.utils.AndroidUtils;

public class DropDownBox extends TextView {

	private LayoutInflater inflater;
	private DropDownListAdapter mAdapter;
	private PopupWindow popupWindow;
	private ListView listView;
	private String key;
	private String value;

	public interface DropItemClickListener {
		public void onClick(int i, String value, String key);
	}

	private DropItemClickListener dropItemClickListener;

	public interface DropItemClickListener2 {
		public void onClick(DropDownBox dropDownBox, int i, String value, String key);
	}

	private DropItemClickListener2 dropItemClickListener2;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public DropDownBox(Context context) {
		this(context, null);
	}

	public DropDownBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropDownBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.style.DropDownBox);
		inflater = LayoutInflater.from(getContext());
		setClickable(true);
		setGravity(Gravity.CENTER_VERTICAL);
		View popView = inflater.inflate(R.layout.dropdown_list, null);
		listView = (ListView) popView.findViewById(R.id.listView1);
		listView.addHeaderView(new View(getContext()));
		listView.addFooterView(new View(getContext()));
		// Registered through super because this class's setOnClickListener ignores callers; the
		// popup opens only when the list has an adapter with items, and takes the box's current
		// width each time.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
					popupWindow.setWidth(DropDownBox.this.getWidth());
					popupWindow.showAsDropDown(DropDownBox.this);
				}
			}
		});
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// A non-null background together with outside-touchable and focusable lets touches outside
		// the popup, and Back, dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		setDropDownLines(4);
	}

	// 外部设置的点击监听被忽略，点击用于弹出下拉列表
	@Override
	public void setOnClickListener(OnClickListener l) {
	}

	/**
	 * A null adapter is ignored. With items, the first value and key are selected; with none, the
	 * text is cleared but key and value keep their earlier values.
	 */
	public void setDropDownListAdapter(DropDownListAdapter adapter) {
		if (adapter == null)
			return;
		mAdapter = adapter;
		listView.setAdapter(adapter);
		if (adapter.getCount() > 0 && adapter.getItem(0) != null) {
			String value = adapter.getValue(0);
			this.setText(value);
			this.value = value;
			this.key = adapter.getKey(0);
		} else {
			this.setText("");
		}
	}

	public void setDefault(int index) {
		if (mAdapter != null && mAdapter.getItem(index) != null) {
			String value = mAdapter.getValue(index);
			this.setText(value);
			this.value = value;
			this.key = mAdapter.getKey(index);
		}
	}

	/**
	 * Returns false only if setDefault throws, for example for an index past the data; with no
	 * adapter nothing changes and true is returned.
	 */
	public boolean select(int index) {
		try {
			setDefault(index);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The argument is matched against keys, not displayed values; an unknown key returns false.
	 */
	public boolean select(String value) {
		if (mAdapter != null) {
			int index = mAdapter.indexOfKey(value);
			if (index != -1)
				return select(index);
		}
		return false;
	}

	public class DropDownListAdapter extends BaseAdapter {
		String[] data;
		String[] key;

		/**
		 * In the single-array form, each entry is its own key.
		 */
		public DropDownListAdapter(String[] data) {
			this.data = data;
			this.key = data;
		}

		public DropDownListAdapter(String[] key, String[] data) {
			this.key = key;
			this.data = data;
		}

		public void clear() {
			this.data = null;
			this.key = null;
		}

		/**
		 * Returns the first index whose key equals the argument, or -1 for a null argument or null
		 * or empty keys.
		 */
		public int indexOfKey(String key) {
			if (key == null || this.key == null || this.key.length == 0)
				return -1;
			for (int i = 0; i < this.key.length; i++)
				if (this.key[i].equals(key))
					return i;
			return -1;
		}

		public void setDropDownListAdapter(String[] key, String[] data) {
			this.key = key;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data[position] : null;
		}
		/**
		 * Unlike getItem, getKey and getValue return null for out-of-range positions instead of
		 * throwing.
		 */
		public String getKey( int position) {
			return key!=null&&position >=0&&position<key.length ? key[position] : null;
		}
		public String getValue( int position) {
			return data!=null&&position >=0&&position<data.length ? data[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dropdown_list_item, null);
			}
			LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(com.tordalia.roadlens.R.id.linearLayout1);
			TextView tv = (TextView) linearLayout1.findViewById(R.id.textView1);
			tv.setText(data[position]);
			linearLayout1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setText(data[position]);
					DropDownBox.this.key = DropDownListAdapter.this.key[position];
					value = data[position];
					popupWindow.dismiss();
					if (dropItemClickListener != null)
						dropItemClickListener.onClick(position, value, DropDownBox.this.key);
					if (dropItemClickListener2 != null)
						dropItemClickListener2.onClick(DropDownBox.this, position, value, DropDownBox.this.key);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caps the list at maxLines rows of 48 dp; for example, 4 rows at density 2 give 4 × 96 = 384
	 * px. This only takes effect when an adapter is already set: the constructor's call runs
	 * before any adapter, so it just sets WRAP_CONTENT, and setting an adapter later does not
	 * recompute the height.
	 */
	public void setDropDownLines(int maxLines) {
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		if (listView.getAdapter() != null) {
			if (listView.getAdapter().getCount() > maxLines) {
				int itemHeight = AndroidUtils.dip2px(getContext(), 48);
				int allHeight = itemHeight * maxLines;
				layoutParams.height = allHeight;
				listView.setLayoutParams(layoutParams);
			}
		} else {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			listView.setLayoutParams(layoutParams);
		}
	}

	public void setDropItemClickListener(DropItemClickListener dropItemClickListener) {
		this.dropItemClickListener = dropItemClickListener;
	}

	public void setDropItemClickListener2(DropItemClickListener2 dropItemClickListener2) {
		this.dropItemClickListener2 = dropItemClickListener2;
	}

}
