/*
 * Lists search results in the car-manager row layout: the title view shows the plate, the name
 * view shows the owner and the state view acts as the button. A click hands the row's userId and
 * vehicleId to the registered ListItemClickListener, and does nothing when no listener is set.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.SearchUserOrVehBean;

import java.util.ArrayList;

/**
 * 接我一下: 每行显示车牌和车主, 点击行尾的“接我一下”把该用户和车辆交给 ListItemClickListener
 */
public class PickedMeViewAdapter extends BaseAdapter {
	/**
	 * getData hands out this same list, so callers fill it in place and then notify the adapter.
	 */
	private ArrayList<SearchUserOrVehBean.DataBean> data = new ArrayList<SearchUserOrVehBean.DataBean>();
	private LayoutInflater inflater;
	private ListItemClickListener listener;

	public PickedMeViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<SearchUserOrVehBean.DataBean> getData() {
		return data;
	}

	public void setListItemClickListener(ListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchUserOrVehBean.DataBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.carmanager_item, null);
			holder = new ViewHolder();
			holder.lpno = (TextView) convertView.findViewById(R.id.title);
			holder.realName = (TextView) convertView.findViewById(R.id.name);
			holder.pickBtn = (TextView) convertView.findViewById(R.id.state);
			// The time field is hidden once, when the row is created. Recycled rows keep that
			// state because no bind shows it again.
			convertView.findViewById(R.id.time).setVisibility(View.GONE);
			// The button label never changes, so it is set only when the row is inflated.
			holder.pickBtn.setText(com.tordalia.oxygen.R.string.pickedme);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchUserOrVehBean.DataBean item = getItem(position);
		holder.lpno.setText(item.lpno);
		holder.realName.setText(item.realName);
		// A new listener on every bind captures the item now shown, so a recycled row acts on its
		// current user and not on an earlier one.
		holder.pickBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener set after the rows are
				// drawn still receives clicks.
				if (listener != null) {
					listener.onClick(item.userId, item.vehicleId);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView lpno, realName, pickBtn;
	}

	public interface ListItemClickListener {
		void onClick(String userId, String vehicleId);
	}
}
