/*
 * Shows one row per DNAMessageType constant, in declaration order, with a ViewHolder cached in
 * each row's tag. setmIsSwitch only sets the mode, which getView reads, so rows change only when
 * the list is next redrawn. In switch mode each checkbox writes straight into its enum constant's
 * switchflag, so the chosen settings live in the shared enum rather than in the adapter.
 */
package com.tordalia.app.ui.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.MessageTypeActivity;

/**
 * 消息类型列表：平时每行显示类型名和未读数；开关模式下显示提醒开关，勾选即改写该类型的 switchflag。
 */
public class MessageTypeAdapter extends BaseAdapter {
	/**
	 * These are the enum's own constants, so unread counts set elsewhere appear the next time
	 * getView runs.
	 */
	private DNAMessageType data[] = DNAMessageType.values();
	private LayoutInflater mInflater;
	private boolean mIsSwitch = false;

	public MessageTypeAdapter(MessageTypeActivity activity) {
		mInflater = LayoutInflater.from(activity);
	}

	public void setmIsSwitch(boolean isSwitch) {
		mIsSwitch = isSwitch;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public DNAMessageType getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.messagetype_listitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.messagetype_name);
			holder.unread = (TextView) convertView.findViewById(R.id.messagetype_unread);
			holder.switchBox = (CheckBox) convertView.findViewById(R.id.messagetype_switch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the listener below writes to the constant for this row's position at
		// the moment the row is bound.
		final DNAMessageType type = getItem(position);
		holder.name.setText(type.getTitleRes());
		if (mIsSwitch) {
			holder.unread.setVisibility(View.GONE);
			holder.switchBox.setVisibility(View.VISIBLE);
			// 先去掉监听再设值，免得复用的行把旧监听触发到别的类型上
			holder.switchBox.setOnCheckedChangeListener(null);
			holder.switchBox.setChecked("1".equals(type.getSwitchflag()));
			holder.switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					type.setSwitchflag(isChecked ? "1" : "0");
				}
			});
		} else {
			// Both views are set on every bind, because a recycled row may have been shown in the
			// other mode.
			holder.switchBox.setVisibility(View.GONE);
			// A count of zero hides the badge; a count of 3 shows "3".
			if (type.getUnread() > 0) {
				holder.unread.setVisibility(View.VISIBLE);
				holder.unread.setText(String.valueOf(type.getUnread()));
			} else {
				holder.unread.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView unread;
		CheckBox switchBox;
	}
}
