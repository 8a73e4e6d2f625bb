package com.tordalia.app.haoxiangche.fragment;

import android.app.Activity;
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
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.haoxiangche.activity.RoadLenSearchActivity;
import com.tordalia.app.haoxiangche.activity.VehicleRoadlensMapActivity;
import com.tordalia.app.haoxiangche.bean.HxcFindServiceVehicleListByPointBean;
import com.tordalia.app.haoxiangche.bean.Vehicle;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Searches for service vehicles that match a key near the user's current location and lists them
 * by plate number and owner name. The key comes from the arguments set by getInstace. onCreateView
 * builds the list, shows a progress indicator and posts the request. The reply arrives in
 * uiSuccess as an HxcFindServiceVehicleListByPointBean and replaces the datas list that the
 * adapter reads. Tapping a vehicle returns its map position to the calling activity as a result
 * and finishes the activity.
 */
public class SearchRoadLenVehicleResultFragment extends BaseFragment {

    ListView listview;
    RoadLenSearchActivity mActivity;
    ArrayList<Vehicle> datas = new ArrayList<>();
    MyAdapter mAdapter;
    String key;

    public static final SearchRoadLenVehicleResultFragment getInstace(String key) {
        SearchRoadLenVehicleResultFragment frag = new SearchRoadLenVehicleResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the key that getInstace stored under "key".
        key = getArguments().getString("key");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a RoadLenSearchActivity.
        mActivity = (RoadLenSearchActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_searchaddress, null);
        listview = (ListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Vehicle item = (Vehicle) parent.getAdapter().getItem(position);
                Intent i = new Intent(getActivity(), VehicleRoadlensMapActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // position() is recomputed on each call and gives the GCJ-02 point, or 0,0 when
                // the coordinates are missing. The intent is handed back through setResult rather
                // than started.
                MyApplication.putToTransfer("resPos", item.position());
                i.putExtra("selectedPos", item.position());
                i.putExtra("lat", item.position().latitude);
                i.putExtra("lng", item.position().longitude);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();

            }
        });
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
        // The progress indicator uses the same name as the request it waits for.
        showProgressHUD(null, "hxcRoadLensFindServiceVehicleListByPoint");
        // Arguments in order: the key, an empty string, the current longitude, the current
        // latitude (both as strings), and "1".
        netPost("hxcRoadLensFindServiceVehicleListByPoint", PackagePostData.hxcRoadLensFindServiceVehicleListByPoint(key, "", LocManager.getInstance().getMyLongitude() + "", LocManager.getInstance().getMyLatitude() + "", "1"), HxcFindServiceVehicleListByPointBean.class, null);
        return view;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Vehicle getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_searchhis, null);
                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Vehicle item = getItem(position);
            // String concatenation renders a null plate or owner name as the text "null".
            holder.txt_name.setText(item.licensePlateNo + " " + item.ownerName);
            return convertView;
        }

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // The base handler runs before the reply is read.
        super.uiSuccess(msg);
        if ("hxcRoadLensFindServiceVehicleListByPoint".equals(msg.threadName)) {
            HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
            // An empty list only shows a toast and keeps the previous results on screen.
            if (bean.detail.serviceVehicleList.isEmpty()) {
                Toast.makeText(getContext(), "没有搜索到相关车辆", Toast.LENGTH_SHORT).show();
            } else {
                // A non-empty reply replaces the earlier results instead of adding to them.
                datas.clear();
                for (Vehicle item : bean.detail.serviceVehicleList) {
                    datas.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    class ViewHolder {
        TextView txt_name;

    }
}
