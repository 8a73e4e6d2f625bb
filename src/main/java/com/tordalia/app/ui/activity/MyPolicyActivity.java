/*
 * Lists the records returned by the carProposalInfoList request for the default car in a
 * pull-to-refresh list, and opens a detail screen for a tapped row. initView wires the container's
 * refresh listener, sets the adapter and sends the first request. The initial load and each pull
 * both reload the same list through getCarProposalInfoList. uiSuccess hands the reply's list to
 * the adapter and asks it to redraw, and uiFinish ends the container's refresh state.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarProposalInfoListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import java.util.ArrayList;
import java.util.List;

public class MyPolicyActivity extends BaseActivtiy {

    private ListView mListView;
    private MyPoclicyAdapter mAdapter;
    private PullListVeiwContainer mPullListVeiwContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_my_policy);
        setTitles("我的投保单");
        initView();
    }

    /**
     * This dereferences getDefaultCar(), so a default car must be set before it runs; the request
     * is keyed by that car's objId.
     */
    private void getCarProposalInfoList() {
        showProgressHUD("", "carProposalInfoList");
        String params = PackagePostData.carProposalInfoList(MyApplication.getDefaultCar().objId);
        netPost("carProposalInfoList", params, CarProposalInfoListBean.class);
    }


    private void initView() {
        mPullListVeiwContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        mPullListVeiwContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            @Override
            public void getCurrentPageData(int pageNo) {
                getCarProposalInfoList();
            }
        });
        mListView = mPullListVeiwContainer.getListView();
        mAdapter = new MyPoclicyAdapter(MyPolicyActivity.this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracting one maps list position 1 to adapter item 0, which relies on exactly
                // one row sitting above the data in the container's list. The business id, handle
                // type and its display name are passed to the detail screen as extras.
                CarProposalInfoListBean.DataList d = mAdapter.getItem(position - 1);
                Intent intent = new Intent(MyPolicyActivity.this, MyPolicyDetailActivity.class);
                intent.putExtra("businessId", d.businessId);
                intent.putExtra("handleType", d.handleType);
                intent.putExtra("handleTypeName", d.handleTypeName);
                startActivity(intent);
            }
        });
        // The adapter starts with an empty list, so nothing shows until the first reply arrives.
        mListView.setAdapter(mAdapter);
        getCarProposalInfoList();

    }


    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("carProposalInfoList".equals(msg.threadName)) {
            CarProposalInfoListBean bean = (CarProposalInfoListBean) msg.responsebean;
            // setDate only swaps the reference, so notifyDataSetChanged must follow for the list
            // to redraw.
            mAdapter.setDate(bean.detail.dataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Ending the pull-to-refresh state here stops the indicator once each request finishes.
        mPullListVeiwContainer.onRefreshComplete();
    }

    class MyPoclicyAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Holds the current rows and is replaced as a whole by setDate.
         */
        private List<CarProposalInfoListBean.DataList> mDate = new ArrayList<CarProposalInfoListBean.DataList>();

        class ViewHolder {
            public TextView tv_policy_BI;
            public TextView tv_policy_CI;
            public TextView status;
            public TextView policy_days;
        }

        public MyPoclicyAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list as it is; a null list would make getCount throw.
         */
        public void setDate(List<CarProposalInfoListBean.DataList> date) {
            mDate = date;
        }

        @Override
        public int getCount() {
            return mDate.size();
        }

        @Override
        public CarProposalInfoListBean.DataList getItem(int position) {
            return mDate.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarProposalInfoListBean.DataList data = mDate.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_for_my_policy, null);
                viewHolder.tv_policy_BI = (TextView) convertView.findViewById(R.id.tv_policy_BI);
                viewHolder.tv_policy_CI = (TextView) convertView.findViewById(R.id.tv_policy_CI);
                viewHolder.status = (TextView) convertView.findViewById(R.id.status);
                viewHolder.policy_days = (TextView) convertView.findViewById(R.id.policy_days);
                convertView.setTag(viewHolder);
            }
            // The tag is read on both paths: a new row has just stored its holder, and a recycled
            // row carries the holder it got when it was created.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tv_policy_BI.setText(data.proposalNoBi);
            viewHolder.tv_policy_CI.setText(data.proposalNoCi);
            viewHolder.status.setText(data.handleTypeName);
            viewHolder.policy_days.setText(data.businessTime);
            return convertView;
        }

    }

    /**
     * Plain holder of id, money, status and time strings, each with a getter and setter pair.
     */
    class Date {
        public String id;
        public String money;
        public String status;
        public String time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Maps a numeric status code to a fixed label. Codes 0 to 3 each have one, so 1 yields the
     * second label. Any other value, such as 4 or -1, yields the empty string.
     */
    public static String getStatus(int type) {
        String s = "";
        switch (type) {
            case 0:
                s = "暂未处理";
                break;
            case 1:
                s = "核保成功";
                break;
            case 2:
                s = "核保失败";
                break;

            case 3:
                s = "审核信息失败";
                break;
        }
        return s;
    }
}
