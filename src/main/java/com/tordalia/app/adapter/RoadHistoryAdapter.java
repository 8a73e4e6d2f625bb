/*
 * Lists trip segments, one recycled row per RoadSegItem, with start and end clock times from
 * getTime, both addresses, mileage in Km, and the stay before the next segment. handleAddress
 * trims the end address so the part it shares with the start address is not repeated. The last row
 * leaves its stay text empty.
 */
package com.tordalia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoadHistoryAdapter extends BaseAdapter {

	public ArrayList<RoadSegItem> data = new ArrayList<RoadSegItem>();
	LayoutInflater inflater;
	Context context;

	public RoadHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Swaps in the given list without notifying, so callers call notifyDataSetChanged afterwards;
	 * the list is held, not copied.
	 */
	public void setData(ArrayList<RoadSegItem> list) {
		data = list;
	}

	public ArrayList<RoadSegItem> getData() {
		return data;
	}

	/**
	 * Clears in place, which also empties a list earlier passed to setData.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public RoadSegItem getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewhHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roadhistoryitem, null);
			holder = new ViewhHolder();
			holder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.txt_startaddress = (TextView) convertView.findViewById(R.id.startaddress);
			holder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
			holder.txtendaddress = (TextView) convertView.findViewById(R.id.endaddress);
			holder.txt_mile = (TextView) convertView.findViewById(R.id.mile);
			holder.txt_staytime = (TextView) convertView.findViewById(R.id.staytime);
			convertView.setTag(holder);
		} else {
			holder = (ViewhHolder) convertView.getTag();
		}
		RoadSegItem item = this.getItem(position);
		String[] locs = handleAddress(item.startLocation, item.endLocation);
		holder.txt_starttime.setText(this.getTime(item.startTime));
		holder.txt_startaddress.setText(locs[0]);
		holder.txt_endtime.setText(this.getTime(item.endTime));
		holder.txtendaddress.setText(locs[1]);
		holder.txt_mile.setText(item.mileAge + "Km");
		// Only rows before the last have a following segment to measure the stay against; with
		// five items, positions 0 to 3 show a gap and 4 shows nothing.
		if (position < getCount() - 1) {
			RoadSegItem item3 = this.getItem(position + 1);
			String stayTime = Utils.timeGap(item3.startTime, item.endTime);
			holder.txt_staytime.setText(context.getString(com.tordalia.oxygen.R.string.remain) + stayTime);
		} else {
			holder.txt_staytime.setText("");
		}
		return convertView;
	}

	/**
	 * Parses a full date-time and keeps hours and minutes; a parse error returns null, which the
	 * text view shows as empty.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String date) {
		String time = null;
		try {
			java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date_date = dateFormat.parse(date);
			dateFormat = new SimpleDateFormat("HH:mm");
			time = dateFormat.format(date_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	private class ViewhHolder {
		public TextView txt_starttime;
		public TextView txt_startaddress;
		public TextView txt_endtime;
		public TextView txtendaddress;
		public TextView txt_mile;
		public TextView txt_staytime;
	}

	/**
	 * Returns both addresses unchanged when either is empty. Otherwise the start loses its first
	 * two characters when it begins with the china string. The end is cut after the area or county
	 * marker, else the city marker, else the province marker, found in the prefix both addresses
	 * share.
	 */
	public String[] handleAddress(String start, String end) {
		String[] result;
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			result = new String[2];
			if (start.startsWith(context.getString(com.tordalia.oxygen.R.string.china))) {
				result[0] = start.substring(2);
			} else {
				result[0] = start;
			}
			int index = 0;
			int length = Math.min(start.length(), end.length());
			// The scan stops one short of the shorter length and leaves index at 0 if it meets no
			// difference; for start ABXY and end ABZW it stops at i = 2, so the shared prefix is
			// AB.
			if (!start.equals(end)) {
				for (int i = 0; i < length - 1; i++) {
					String str1 = start.substring(i, i + 1);
					String str2 = end.substring(i, i + 1);
					if (!str1.equals(str2)) {
						index = i;
						break;
					}
				}
			} else {
				index = length - 1;
			}
			// common leading part of both addresses
			String same = start.substring(0, index);
			int province_index = same.indexOf(context.getString(com.tordalia.oxygen.R.string.province));
			int city_index = same.indexOf(context.getString(com.tordalia.oxygen.R.string.city));
			int area_index;
			// An area marker wins over a county marker; the county position is used only when the
			// prefix holds no area marker.
			if (same.indexOf(context.getString(com.tordalia.oxygen.R.string.area1)) == -1) {
				area_index = same.indexOf(context.getString(com.tordalia.oxygen.R.string.county));
			}else{
				 area_index = same.indexOf(context.getString(com.tordalia.oxygen.R.string.area1));
			}
			// For a shared prefix PqCr with the city marker C at index 2 and no area or county
			// marker, the end is shown from index 3 onward.
			if (area_index != -1 && area_index <= same.length() - 1) {
				result[1] = end.substring(area_index + 1);
			} else if (city_index != -1 && city_index <= same.length() - 1) {
				result[1] = end.substring(city_index + 1);
			} else if (province_index != -1 && province_index <= same.length() - 1) {
				result[1] = end.substring(province_index + 1);
			} else if (same.length() == 2) {
				result[1] = end.substring(2);
			} else {
				result[1] = end;
			}
		} else {
			result = new String[] { start, end };
		}

		return result;
	}
}
