/*
 * Shows stores grouped under sticky city headers and hands the chosen store to a listener. show()
 * fetches the list from the server whenever the shared data list is empty. The network handler
 * flattens each city's stores into StoreListInfo rows that carry the city's id and name, then
 * refreshes StoreAdapter. The adapter reads that same list, and getHeaderId groups the rows by
 * numeric city id. Tapping a row passes its StoreListInfo to the listener, if one is set, and
 * always dismisses the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CmsGetCityStoreBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class StoreListDialog extends Dialog {

    /**
     * Shared by the adapter and the network callback, and written only in onSuccess. It is cleared
     * before each refill so a repeat fetch does not duplicate rows.
     */
    private ArrayList<StoreListInfo> data = new ArrayList<StoreListDialog.StoreListInfo>();
    StoreAdapter                     mAdapter;
    StickyListHeadersListView        mListview;
    private onItemOnclickListener    itemListener;
    Context                          context;
    ProgressBar                      mProbar;
    TextView                         mTitle;
    String                           cityId;

    public StoreListDialog(Context context, String cityId) {
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        this.cityId = cityId;
        setContentView(R.layout.dialog_citystorelist);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText(com.tordalia.oxygen.R.string.p_select4s);
        mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
        mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
        mAdapter = new StoreAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read when the row is tapped, so setItemClickListener may be
                // called at any time before that, and a null listener only skips the callback.
                StoreListInfo info = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(info);
                }
                dismiss();
            }
        });
    }

    public void setItemClickListener(onItemOnclickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void show() {
        // A fetch runs only while the list is empty, so later shows reuse rows that loaded
        // earlier. A failed load, or one that produced no rows, makes the next show fetch again.
        if (data.size() <= 0) {
            getStorelist();
        }
        super.show();
    }

    private void getStorelist() {
        // The spinner stays visible until either callback hides it.
        mProbar.setVisibility(View.VISIBLE);
        String params = null;
        ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
        OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "getCityStore", new OFNetHandler() {

            @Override
            public void onSuccess(OFNetMessage msg) {
                mProbar.setVisibility(View.INVISIBLE);
                // A result of 0 is treated as success; any other result shows the server's
                // resultNote and closes the dialog.
                if (msg.responsebean.result == 0) {
                    data.clear();
                    CmsGetCityStoreBean beans = (CmsGetCityStoreBean) msg.responsebean;
                    ArrayList<CmsGetCityStoreBean.City> cityList = beans.detail.cityList;

                    // For example, city A with two stores and city B with one give three rows, and
                    // the first two share A's id and name, so they sit under one header.
                    for (int i = 0; i < cityList.size(); i++) {
                        CmsGetCityStoreBean.City ctemp = cityList.get(i);
                        String cityId = ctemp.cityId;
                        String cityName = ctemp.cityName;
                        ArrayList<CmsGetCityStoreBean.Store> storeList = ctemp.storeList;
                        for (int j = 0; j < storeList.size(); j++) {
                            CmsGetCityStoreBean.Store temp = storeList.get(j);
                            StoreListInfo info = new StoreListInfo();
                            info.cityId = cityId;
                            info.cityName = cityName;
                            info.storeId = temp.carrierDeptId;
                            info.storeName = temp.carrierDeptName;
                            data.add(info);
                        }
                    }
                    // The toast depends on the number of cities, not rows. Cities whose store
                    // lists are all empty give an empty list and no toast.
                    int count = cityList.size();
                    if (count <= 0) {
                        Toast.makeText(context, com.tordalia.oxygen.R.string.news_nodata, Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                mProbar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        // vspId comes from the default car, or from operatorCorpId when there is no default car.
        // Only an empty string, not null, triggers the second fallback.
        String vspId = "";
        if (MyApplication.getDefaultCar() == null) {
            vspId = MyApplication.getPref().operatorCorpId;
        } else {
            vspId = MyApplication.getDefaultCar().vspId;
        }
        if ("".equals(vspId)) {
            vspId = MyApplication.getPref().operatorCorpId;
        }

        // authId follows the same pattern, using the car's authId and falling back to
        // operatorDeptId.
        String authId = "";
        if (MyApplication.getDefaultCar() != null) {
            authId = MyApplication.getDefaultCar().authId;
        } else {
            authId = MyApplication.getPref().operatorDeptId;
        }
        if ("".equals(authId)) {
            authId = MyApplication.getPref().operatorDeptId;
        }

        // The request body is built from these two ids only.
        params = PackagePostData.cmsGetCityStore(vspId, authId);
        net.post(MyApplication.APP_URL, CmsGetCityStoreBean.class, params, null);
    }

    /**
     * Serves the shared data list both as store-name rows and as city-name sticky headers.
     */
    private class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private LayoutInflater inflater;

        public StoreAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public StoreListInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView name;
            // A new row view caches its TextView in the tag, so a recycled view skips
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
                name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(name);
            } else {
                name = (TextView) convertView.getTag();
            }
            StoreListInfo info = getItem(position);
            name.setText(info.storeName);
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView txt_title;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
                txt_title = (TextView) convertView.findViewById(R.id.headtext);
                convertView.setTag(txt_title);

            } else {
                txt_title = (TextView) convertView.getTag();
            }
            // The header's text is the city name of the row at this position, so every row of a
            // city yields the same title.
            StoreListInfo info = getItem(position);
            txt_title.setText(info.cityName);

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with equal parsed ids share a header, for example "12" gives 12. A null or
            // non-numeric cityId throws NumberFormatException and falls back to 0, so all such
            // cities merge under one header.
            long l = 0;
            StoreListInfo info = getItem(position);
            try {
                int headid = Integer.parseInt(info.cityId);
                l = headid;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return l;
        }
    }

    public interface onItemOnclickListener {
        public void onItemClick(StoreListInfo info);
    }

    /**
     * getStorelist fills only the city and store ids and names; the three phone fields stay null
     * here.
     */
    public class StoreListInfo {
        public String cityId;
        public String cityName;
        public String salePhone;
        public String servicePhone;
        public String rescuePhone;
        public String storeId;
        public String storeName;
    }

}
