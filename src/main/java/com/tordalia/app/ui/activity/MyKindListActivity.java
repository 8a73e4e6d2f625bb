/*
 * Lists the insurance kinds of a vehicle policy, showing each kind's name, premium and amount. The
 * list is handed over through MyApplication's transfer store under "kindList". initView reads it
 * once at creation and gives it to KindListAdapter; no request is made. For one kind code, the
 * amount column shows a domestic or imported label instead of a money value.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePolicyDetailBean;
import com.tordalia.app.bean.VehiclePolicyDetailBean.KindList;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.List;

public class MyKindListActivity extends BaseActivtiy {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_my_kind_list);
        super.setTitles("险别明细");

        initView();
        setListenter();

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // The cast is unchecked: whatever was stored under "kindList" must be a list of KindList,
        // or a ClassCastException surfaces when rows are bound.
        List<VehiclePolicyDetailBean.KindList> data = (List<KindList>) MyApplication.getFromTransfer("kindList");
        KindListAdapter adapter = new KindListAdapter(this);
        // A null or empty list leaves the adapter on its own empty list, so the screen shows no
        // rows.
        if (data != null && data.size() != 0) {
            adapter.setData(data);
        }
        listView.setAdapter(adapter);

    }

    private void setListenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    class KindListAdapter extends BaseAdapter {
        private Context context;

        public KindListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Starts empty so that getCount works even when setData is never called.
         */
        private List<VehiclePolicyDetailBean.KindList> data= new ArrayList<VehiclePolicyDetailBean.KindList>();

        public void setData(List<KindList> data) {
            // Keeps the caller's list itself rather than a copy.
            this.data = data;
        }

        public List<VehiclePolicyDetailBean.KindList> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return getData().size();
        }

        @Override
        public Object getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds the holder only for a freshly inflated row; recycled rows reuse the holder
            // stored in their tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_for_kind_list, null);
                holder.kindList_kindName = (TextView) convertView.findViewById(R.id.kindList_kindName);
                holder.kindList_premium = (TextView) convertView.findViewById(R.id.kindList_premium);
                holder.kindList_amount = (TextView) convertView.findViewById(R.id.kindList_amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            KindList kind = data.get(position);
            holder.kindList_kindName.setText(kind.kindName);
            // The premium is formatted through the how_much_yuan string resource.
            holder.kindList_premium.setText(getString(R.string.how_much_yuan, kind.premium));
            if ("050232".equals(kind.kindCode)) {// 该险别的金额表示国产(10)或进口(20)
                if (!TextUtils.isEmpty(kind.amount)) {
                    // Without a "." the whole of amount is taken as the integer part, and a
                    // non-numeric integer part makes parseInt throw.
                    int dot = kind.amount.indexOf(".");
                    // Example: "10.00" becomes "10" and shows 国产, "20" shows 进口, and "15.5"
                    // becomes "15" and leaves the text empty.
                    String amount = dot < 0 ? kind.amount : kind.amount.substring(0, dot);
                    if (10 == Integer.parseInt(amount)) {
                        holder.kindList_amount.setText("国产");
                    } else if (20 == Integer.parseInt(amount)) {
                        holder.kindList_amount.setText("进口");
                    } else {
                        // Every branch sets the amount text, so a recycled row never keeps the
                        // previous row's value.
                        holder.kindList_amount.setText("");
                    }
                } else {
                    holder.kindList_amount.setText("");
                }
            } else {
                // Every other kind shows its amount formatted through the same how_much_yuan
                // resource as the premium.
                holder.kindList_amount.setText(getString(R.string.how_much_yuan, kind.amount));
            }
            return convertView;
        }

        class ViewHolder {
            TextView kindList_kindName;
            TextView kindList_premium;
            TextView kindList_amount;
        }
    }

}
