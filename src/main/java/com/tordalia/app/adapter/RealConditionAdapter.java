/*
 * List adapter for a real-time condition table whose rows are not clickable. The first row is
 * styled as a header with a visible right text, and every later row shows an info button instead.
 * Tapping that button opens an alert with an explanation from the explain string array. Callers
 * fill the list through getData and can replace a row's left, center or right text by index.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

public class RealConditionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;

	public RealConditionAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		mContext = c;
	}

	private ArrayList<RealCondition> data = new ArrayList<RealCondition>();

	public ArrayList<RealCondition> getData() {
		return data;
	}

	/**
	 * An index outside 0..getCount()-1 is ignored. Only the stored item changes, and the row shows
	 * the new text the next time getView binds it.
	 */
	public void setItemLeftText(int order, String lefts) {
		if (order < 0 || order >= getCount()) {
			return;
		}
		RealCondition info = getItem(order);
		info.lefts = lefts;
	}

	public void setItemCenterText(int order, Spanned center) {
		if (order < 0 || order >= getCount()) {
			return;
		}
		RealCondition info = getItem(order);
		info.center = center;
	}

	public void setItemRightText(int order, String right) {
		if (order < 0 || order >= getCount()) {
			return;
		}
		RealCondition info = getItem(order);
		info.right = right;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RealCondition getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false for every position makes the list treat all rows as disabled, so row taps do
	 * nothing. The only interaction is the per-row button.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.realconditiondetail, null);

			holder.lefttxt = (TextView) convertView
					.findViewById(R.id.cell_left_text);
			holder.centertxt = (TextView) convertView
					.findViewById(R.id.cell_center_text);
			holder.righttxt = (TextView) convertView
			.findViewById(R.id.cell_right_text);
			holder.rightbtn = (ImageButton) convertView
					.findViewById(R.id.cell_right_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// With a single item, position 0 is also the last, and this header branch wins. The
		// last-row and middle branches differ only in the background drawables.
		if (position == 0) {
			holder.lefttxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_tr);
			holder.centertxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
			holder.righttxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
			holder.righttxt.setVisibility(View.VISIBLE);
			holder.righttxt.setPadding(0, 0, 10, 0);
			holder.rightbtn.setVisibility(View.GONE);
		} else if (position == data.size() - 1) {
			holder.lefttxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_br);
			holder.centertxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
			holder.rightbtn
					.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);

			holder.righttxt.setVisibility(View.GONE);
			holder.rightbtn.setVisibility(View.VISIBLE);
		} else {
			holder.lefttxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_cr);
			holder.centertxt
					.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
			holder.rightbtn
					.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);

			holder.righttxt.setVisibility(View.GONE);
			holder.rightbtn.setVisibility(View.VISIBLE);
		}

		// Padding and visibility are reset on every bind because recycled rows may have come from
		// the header branch or the other branches.
		holder.lefttxt.setPadding(10, 0, 0, 0);
		holder.centertxt.setPadding(0, 0, 10, 0);
		holder.rightbtn.setPadding(0, 0, 10, 0);

		RealCondition info = getItem(position);
		holder.lefttxt.setText(info.lefts);
		holder.centertxt.setText(info.center);

		holder.rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 0 is the header and has no button, so row 1 maps to explains[0]. The explain
				// array must hold at least getCount()-1 entries for every button to have a
				// message.
				showDownDialog(position - 1);
			}
		});

		return convertView;
	}

	private void showDownDialog(int position) {
		OFAlertDialog mAlertDialog = new OFAlertDialog(mContext);
		String[] explains = mContext.getResources().getStringArray(
				R.array.explain);
		mAlertDialog.setTitles(com.tordalia.oxygen.R.string.explain);
		mAlertDialog.setMessage(explains[position]);

		mAlertDialog.setNegativeButton(null);
		mAlertDialog.show();
	}

	private class ViewHolder {
		TextView lefttxt;
		TextView centertxt;
		TextView righttxt;
		ImageButton rightbtn;
	}

	/**
	 * Inner, non-static class, so an instance needs an enclosing adapter, as in adapter.new
	 * RealCondition(). lefts and center are shown by getView.
	 */
	public class RealCondition {
		public String lefts = "";
		public int headId;
		public Spanned center;
		public String right = "";
		public String titles;
	}

}
