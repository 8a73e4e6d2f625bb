/*
 * An ArrayAdapter that shows expense rows in the same layout as KeepAccountAdapter, but without
 * section headers. The cost is shown exactly as stored, and the icon and name come from the
 * entry's type. Rows are read from the list passed in, which is also the list given to
 * ArrayAdapter.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.KeepAccountsActivity.KeepAccountsInfo;

import java.util.List;

public class KeepAccountListItemAdapter extends ArrayAdapter<KeepAccountsInfo> {
    private static final int mLayout = R.layout.keep_account_content;
    private List<KeepAccountsInfo> items;
    private Context mContext;
    String headerName = "";
    /**
     * Inflates views.
     */
    protected LayoutInflater mInflater;

    public KeepAccountListItemAdapter(Context context, List<KeepAccountsInfo> items2) {
        super(context,  R.layout.keep_account_content, items2);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.items = items2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows come straight from the constructor's list, so its size and its index order decide
        // what each position shows.
        final KeepAccountsInfo keepAccountsInfo = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.keep_account_content, null);

            holder.keep_item = (TextView) convertView.findViewById(R.id.keep_typeName);
            holder.iv_account = (ImageView) convertView.findViewById(R.id.iv_account);
            holder.keep_cost = (TextView) convertView.findViewById(R.id.keep_cost);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike KeepAccountAdapter, no minus sign is added. The cost string is shown as stored.
        holder.keep_cost.setText(keepAccountsInfo.cost);
        setData(keepAccountsInfo.type, holder.iv_account, holder.keep_item);
        return convertView;
    }

    class ViewHolder {
        TextView keep_item;
        TextView keep_cost;
        LinearLayout maintain_content;
        ImageView iv_account;

    }

    /**
     * This is the same lookup as in KeepAccountAdapter: the index of the type in accountId selects
     * the entry in the parallel drawable and name arrays, and a later duplicate id wins. With no
     * match the row's old icon and name remain.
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
