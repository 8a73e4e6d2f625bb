/*
 * Backs a sticky-header list of expense entries. Rows show the cost with a minus sign, plus an
 * icon and name found from the entry's type. Headers group rows by handleDate: getHeaderId parses
 * the date to epoch milliseconds, so entries on the same day share an id, and getHeaderView shows
 * the day of the month and the weekday. Callers fill the list through getData.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.KeepAccountsActivity.KeepAccountsInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class KeepAccountAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * getData returns this live list, not a copy. Entries added through it show up only after the
     * caller calls notifyDataSetChanged.
     */
    private ArrayList<KeepAccountsInfo> data = new ArrayList<KeepAccountsInfo>();

    private LayoutInflater inflater;

    private Context mContext;
    private SimpleDateFormat mFormater;

    public KeepAccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        // The pattern must match handleDate. getHeaderView also relies on that dash layout when it
        // splits out the day.
        mFormater = new SimpleDateFormat("yyyy-MM-dd");
    }

    public ArrayList<KeepAccountsInfo> getData() {
        return data;
    }

    /**
     * The change is shown at once. An index outside the list throws from ArrayList.remove before
     * any notify.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public KeepAccountsInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KeepAccountsInfo keepAccountsInfo = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.keep_account_content, null);
            holder.keep_item = (TextView) convertView.findViewById(R.id.keep_typeName);
            holder.iv_account = (ImageView) convertView.findViewById(R.id.iv_account);
            holder.keep_cost = (TextView) convertView.findViewById(R.id.keep_cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cost is shown as a spending amount, so a stored cost of "35" appears as "-35".
        holder.keep_cost.setText("-" + keepAccountsInfo.cost);
        setData(keepAccountsInfo.type, holder.iv_account, holder.keep_item);
        return convertView;
    }

    class ViewHolder {
        TextView keep_item;
        TextView keep_cost;
        LinearLayout maintain_content;
        ImageView iv_account;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView txt_title = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.header_listitem, null);
            txt_title = (TextView) convertView.findViewById(R.id.maintainguide_name);
            // The header holds a single view, so the title TextView itself is the tag. Reused
            // headers cast the tag to TextView, not to ViewHolder.
            convertView.setTag(txt_title);
        } else {
            txt_title = (TextView) convertView.getTag();
        }
        KeepAccountsInfo keep = getItem(position);
        // The third dash-separated piece of the yyyy-MM-dd string is the day of the month, as
        // written and with any leading zero. The header reads day + "日--" + weekday.
        String day = keep.handleDate.split("-")[2];
        txt_title.setText(day + "日--" + TimeUtil.getDayOfWeekByDate(keep.handleDate));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        KeepAccountsInfo keep = getItem(position);
        // If parsing fails, the stack trace is printed and 0 is returned. All unparseable entries
        // then share header id 0, while entries with the same valid day map to the same
        // millisecond value.
        long date = 0;
        try {

            date = mFormater.parse(keep.handleDate).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The type is matched against the accountId array, and the matching index i picks the icon
     * from account_drawableId and the name from accountName, so the three arrays must be in the
     * same order. The loop does not stop on a match, so with duplicate ids the last one wins. With
     * no match the views are left untouched, so a recycled row keeps its previous icon and name.
     * The resource arrays are read again on every call.
     */
    public void setData(String type, ImageView iv, TextView tv) {
        String[] accountId = mContext.getResources().getStringArray(R.array.accountId);
        for (int i = 0; i < accountId.length; i++) {
            if (type.equals(accountId[i])) {
                int d = mContext.getResources().obtainTypedArray(R.array.account_drawableId).getResourceId(i, 0);
                iv.setBackgroundResource(d);
                String name = mContext.getResources().getStringArray(R.array.accountName)[i];
                tv.setText(name);
            }
        }

    }

}
