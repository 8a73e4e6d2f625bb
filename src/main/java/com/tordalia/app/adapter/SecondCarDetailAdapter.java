/*
 * Displays a two-column table of SecondInfo rows, left label and right value, in a list whose rows
 * cannot be clicked or selected. Callers fill the live list returned by getData and can change one
 * row's value with setItemRightText. Neither method redraws, so callers then call
 * notifyDataSetChanged themselves.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

import java.util.ArrayList;

public class SecondCarDetailAdapter extends BaseAdapter {

    private ArrayList<SecondInfo> data = new ArrayList<SecondInfo>();

    private LayoutInflater        inflater;

    public SecondCarDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<SecondInfo> getData() {
        return data;
    }

    /**
     * Indexes outside 0 to getCount() - 1 are ignored instead of throwing.
     */
    public void setItemRightText(int section, String str) {
        if (section >= 0 && section < getCount()) {
            SecondInfo item = getItem(section);
            item.right = str;
        }

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SecondInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false for every position makes each row non-interactive, so the list shows no
     * press state and reports no item clicks.
     */
    @Override
    public boolean isEnabled(int position) {

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.table_cell_two_item, null);
            holder = new ViewHolder();
            holder.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
            holder.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecondInfo item = this.getItem(position);
        holder.lefttxt.setText(item.lefts);
        holder.righttxt.setText(item.right);
        return convertView;

    }

    private class ViewHolder {
        TextView lefttxt;
        TextView righttxt;
    }

    /**
     * Only lefts and right are drawn; both default to the empty string, so an unset cell shows
     * blank.
     */
    public class SecondInfo {
        public String lefts = "";
        public String titles;
        public String right = "";
        public int    headId;
    }
}
