/*
 * Binds a list of vehicles to rows that show the plate name, the plate number in brackets, the
 * service expiry text and the bind state. The list can be replaced or edited through the methods
 * below. These methods do not call notifyDataSetChanged, so the caller must call it after a change
 * to refresh the list.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleBean;

import java.util.ArrayList;

public class CarListAdapter extends BaseAdapter {
	private ArrayList<VehicleBean.Vehicle> carList;
	private Activity context;
	LayoutInflater inflater;
	public static String CAR_INFO = "carInfo";
	public static String CAR_ADAPTER = "carAdapter";

	public CarListAdapter(Activity _context) {
		context = _context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference instead of copying it, and null is allowed.
	 */
	public void setDataSource(ArrayList<VehicleBean.Vehicle> _carList) {
		carList = _carList;
	}

	/**
	 * Creates the list on first use, then appends the vehicle at the end.
	 */
	public void addItem(VehicleBean.Vehicle v) {
		if (carList == null) {
			carList = new ArrayList<VehicleBean.Vehicle>();
		}
		carList.add(v);
	}

	/**
	 * Creates the list on first use, then inserts the vehicle at the top.
	 */
	public void addNewItem(VehicleBean.Vehicle v) {
		if (carList == null) {
			carList = new ArrayList<VehicleBean.Vehicle>();
		}
		carList.add(0, v);
	}

	public void removeItem(VehicleBean.Vehicle v) {
		if (carList != null) {
			// Removes the first element that equals the given vehicle.
			carList.remove(v);
		}
	}

	public int getCount() {
		// A null list counts as empty, so getView and getItem are not reached before data is set.
		return carList == null ? 0 : carList.size();
	}

	public VehicleBean.Vehicle getItem(int position) {
		return carList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.carmanager_item, null);
			// The title and time ids come from a different R class than the other ids, so the
			// carmanager_item layout must contain ids from both.
			viewHolder.title = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.title);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.time);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(carList.get(position).getLpnoName());
		viewHolder.name.setText("(" + carList.get(position).lpno + ")");
		// A missing end date shows a fixed expiration message. Otherwise the date is appended to a
		// label string.
		if(TextUtils.isEmpty(carList.get(position).serviceContractEndDate)){
			viewHolder.time.setText(com.tordalia.oxygen.R.string.server_expiration_time);
		}else{
			viewHolder.time.setText(context.getString(com.tordalia.oxygen.R.string.server_expiration_time_two)+carList.get(position).serviceContractEndDate);
		}
		// An isbind value of "0" shows the not-bound text, and any other value shows the bound
		// text. A null isbind throws NullPointerException.
		viewHolder.state.setText((carList.get(position).isbind).equals("0") ? (context.getResources().getString(com.tordalia.oxygen.R.string.noBind)) : (context.getResources().getString(com.tordalia.oxygen.R.string.hasBind)));

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView name;
		TextView time;
		TextView state;
	}
}
