/*
 * Shows place suggestions for a search key and opens the road-lens map at a suggestion when it is
 * tapped. The key comes from the fragment arguments. Once the activity is created, the list and
 * adapter are built and the suggestion request is sent by HTTP GET. uiSuccess parses the JSON
 * reply into the datas list that the adapter reads. The tapped suggestion's BD-09 coordinates are
 * converted to GCJ-02 and passed both through the application transfer store and as an intent
 * extra, and then the hosting activity finishes.
 */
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

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.haoxiangche.activity.RoadLenSearchActivity;
import com.tordalia.app.haoxiangche.activity.VehicleRoadlensMapActivity;
import com.tordalia.app.haoxiangche.bean.KeyWordItem;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.util.LocationConvert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRoadLenAddressResultFragment extends BaseFragment {

    ListView listview;
    RoadLenSearchActivity mActivity;
    ArrayList<KeyWordItem> datas = new ArrayList<>();
    MyAdapter mAdapter;
    /**
     * Thread name for the suggestion request; it is used to cancel an earlier request and to pick
     * out its reply in uiSuccess.
     */
    public static final String POITEXT = "POITEXT";
    String key;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the key that getInstance stored under "key".
        key = getArguments().getString("key");
    }

    public static final SearchRoadLenAddressResultFragment getInstance(String key) {
        SearchRoadLenAddressResultFragment farg = new SearchRoadLenAddressResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        farg.setArguments(bundle);
        return farg;
    }

    public void getKeyWordText(String query) {
        // Cancels any request still running under POITEXT first, so only the newest query's reply
        // is handled.
        cancelNet(POITEXT);
        String url = "http://api.map.baidu.com/place/v2/suggestion?query=" + query + "&region=全国&output=json&ak=YOUR_BAIDU_AK";
        netGet(POITEXT, url, query);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a RoadLenSearchActivity.
        mActivity = (RoadLenSearchActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_searchaddress, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listview = (ListView) getView().findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyWordItem item = (KeyWordItem) parent.getAdapter().getItem(position);
                Intent i = new Intent(getActivity(), VehicleRoadlensMapActivity.class);
                // Suggestion coordinates are BD-09 and are converted to GCJ-02 for resPos and
                // selectedPos; the lat and lng extras keep the unconverted values.
                LocationConvert.GeoPoint fGeo = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(item.lat, item.lng));

                MyApplication.putToTransfer("resPos", new LatLng(fGeo.lat, fGeo.lng));
                i.putExtra("selectedPos", new LatLng(fGeo.lat, fGeo.lng));
                i.putExtra("lat", item.lat);
                i.putExtra("lng", item.lng);
                startActivity(i);
                getActivity().finish();

            }
        });
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
        // The request is sent only after the adapter is attached, so uiSuccess can notify it.
        getKeyWordText(key);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's datas list directly, so every item uiSuccess adds appears here.
            return datas.size();
        }

        @Override
        public KeyWordItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_searchaddress, null);
                holder = new ViewHolder();
                holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                holder.txt_district = (TextView) convertView.findViewById(R.id.txt_district);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            KeyWordItem item = getItem(position);
            holder.txt_name.setText(item.name);
            // City and district are joined with no separator, so city "A" and district "B" show as
            // "AB".
            holder.txt_district.setText(item.city + item.district);

            return convertView;
        }

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Only replies tagged POITEXT are parsed; every reply still goes to the base handler at
        // the end.
        if (POITEXT.equals(msg.threadName)) {
            String results = msg.results;
            try {
                JSONObject json = new JSONObject(results);
                String status = json.optString("status");
                // Only status "0" counts as success; any other status leaves the list as it was.
                if ("0".equals(status)) {
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        // Entries without a location are skipped, since a tap needs coordinates to
                        // place the map.
                        if (object.has("location")) {
                            KeyWordItem item = new KeyWordItem();
                            item.city = object.optString("city");
                            item.business = object.optString("business");
                            item.name = object.optString("name");
                            item.district = object.optString("district");
                            item.cityid = object.optString("cityid");

                            JSONObject location = object.getJSONObject("location");
                            // A missing or non-numeric lat or lng throws JSONException, which ends
                            // the loop and skips the notify below; items added before that stay in
                            // datas.
                            item.lat = location.getDouble("lat");
                            item.lng = location.getDouble("lng");
                            // Items are appended and the list is never cleared here.
                            datas.add(item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        super.uiSuccess(msg);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
    }

    class ViewHolder {
        TextView txt_name;
        TextView txt_district;

    }
}
