/*
 * Builds a service menu with an online booking entry and two grids of shortcuts that open other
 * screens. The first grid holds eight items: seven open ServiceListActivity with a category from 7
 * to 13 and a title resource, and one marked -1 opens CommonWebActivity with a title and a URL
 * built from the current location. The second grid opens four tool screens with no extras. Both
 * grids share MyGridViewAdapter and MyGridItem, and every tap is logged as an "eventid_pois" event
 * with the item's name.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 4s店服务界面
 */
public class ServiceFor4SActivity extends BaseActivtiy {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_4s);
    setTitles(com.tordalia.oxygen.R.string.main_4s);
    GridView gridView = (GridView) findViewById(R.id.main_4s_gridview);
    RelativeLayout online_booking_rl = (RelativeLayout) findViewById(R.id.main_4s_online_booking);
    online_booking_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a default car, the booking screen is not opened and no analytics event is sent;
        // a toast is shown instead.
        if(MyApplication.getDefaultCar()!=null){
        	Intent intent = new Intent(ServiceFor4SActivity.this, OnlineBooking.class);
        	startActivity(intent);
        	  MobclickAgent.onEvent(ServiceFor4SActivity.this.getBaseContext(), "eventid_pois", getString(com.tordalia.oxygen.R.string.online_booking));
        }else{
        	  Toast.makeText(ServiceFor4SActivity.this, com.tordalia.oxygen.R.string.nosupportorder, Toast.LENGTH_SHORT).show();
        }
      }
    });
    MyGridViewAdapter adapter1 = new MyGridViewAdapter();
    List<MyGridItem> data1 = new ArrayList<MyGridItem>();
    // The last argument becomes the "category" extra for the list screen; -1 on the final item is
    // the marker the click listener uses to build a web request instead.
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_parts, com.tordalia.oxygen.R.string.accessories_car_parts, com.tordalia.oxygen.R.string.shine_person, 7));
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_4s, com.tordalia.oxygen.R.string.for_4S_point_service, com.tordalia.oxygen.R.string.close_to_the_heart, 8));
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_repair_service, com.tordalia.oxygen.R.string.maintenance_service, com.tordalia.oxygen.R.string.happy_fun, 9));
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_buy_insurance, com.tordalia.oxygen.R.string.purchase_insurance, com.tordalia.oxygen.R.string.security_and_security, 10));
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_gas_station, com.tordalia.oxygen.R.string.gas_station, com.tordalia.oxygen.R.string.the_car_can_make_the, 11));
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_parking_lot, com.tordalia.oxygen.R.string.car_park, com.tordalia.oxygen.R.string.linger, 12));
    data1.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_car_rental, com.tordalia.oxygen.R.string.car_rental, com.tordalia.oxygen.R.string.multiple_choice, 13));
    data1.add(new MyGridItem(CommonWebActivity.class, R.drawable.poi_auto_daijia, com.tordalia.oxygen.R.string.poi_daijia, com.tordalia.oxygen.R.string.poi_daijia_tip, -1));
    gridView.setAdapter(adapter1);
    adapter1.setData(data1);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem is declared to return MyGridItem, but parent.getAdapter() is typed as a plain
        // Adapter, so the cast is needed.
        MyGridItem item = (MyGridItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(ServiceFor4SActivity.this, item.cls);
        if(item.category==-1){
        	// The web item gets its title as resolved text, and String.format fills daijia_url's
        	// specifiers with latitude first and longitude second, both taken from LocManager.
        	intent.putExtra("title", ServiceFor4SActivity.this.getString(com.tordalia.oxygen.R.string.poi_daijia));
            double geoLng = LocManager.getInstance().getMyLongitude();
            double geoLat = LocManager.getInstance().getMyLatitude();
        	intent.putExtra("url", String.format(MyApplication.daijia_url,geoLat,geoLng));
        }else{
        	intent.putExtra("category", item.category);
        	// List items instead receive the title as an int string resource id under "titleName",
        	// not as text.
        	intent.putExtra("titleName", item.nameRes);
        }
        startActivity(intent);
        // The event label is the item's display name resolved in the current locale.
        MobclickAgent.onEvent(ServiceFor4SActivity.this.getBaseContext(), "eventid_pois", getString(item.nameRes));
      }
    });

    GridView gridView2 = (GridView) findViewById(R.id.main_4s_gridview2);
    List<MyGridItem> data2 = new ArrayList<MyGridItem>();
    // The four-argument constructor leaves category at 0; this grid's listener never reads it.
    data2.add(new MyGridItem(PeccQueryActivity.class, R.drawable.tools_violation_inquiry, R.string.menu_trafficquery, R.string.nip_in_the_bud));
    data2.add(new MyGridItem(RenewalCalculationActivity.class, R.drawable.tools_insurance_calculator, R.string.menu_insurancecount, R.string.premium_full_awareness));
    data2.add(new MyGridItem(MarketingActivity.class, R.drawable.tools_sales_activity, R.string.marketing_title, R.string.offer_not_missed));
    data2.add(new MyGridItem(MaintainActivity.class, R.drawable.tools_maintenance, R.string.maintain_title, R.string.great_white_care));
    MyGridViewAdapter adapter2 = new MyGridViewAdapter();
    gridView2.setAdapter(adapter2);
    adapter2.setData(data2);
    gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyGridItem item = (MyGridItem) parent.getAdapter().getItem(position);
        Intent intent = new Intent(ServiceFor4SActivity.this, item.cls);
        startActivity(intent);
        MobclickAgent.onEvent(ServiceFor4SActivity.this.getBaseContext(), "eventid_pois", getString(item.nameRes));
      }
    });
  }

  class MyGridViewAdapter extends BaseAdapter {
    /**
     * setData swaps in the caller's list without copying it and without notifying the grid, so it
     * is called right after setAdapter in onCreate, before the grid is drawn.
     */
    List<MyGridItem> datas = new ArrayList<MyGridItem>();

    public void setData(List<MyGridItem> data) {
      this.datas = data;
    }

    @Override
    public int getCount() {
      return datas.size();
    }

    @Override
    public MyGridItem getItem(int position) {
      return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Item ids are simply the positions.
      return position;
    }

    /**
     * Caches the three child views of one cell so recycled cells skip findViewById.
     */
    class ViewHolder {
      ImageView item_for_main_4s_gridview_icon;
      TextView item_for_main_4s_gridview_name;
      TextView item_for_main_4s_gridview_description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A new cell is inflated and its holder stored as the view tag; a recycled convertView
      // brings its holder back through getTag.
      if (convertView == null) {
        holder = new ViewHolder();
        // Inflating with a null parent means the item layout's root layout parameters are not
        // resolved against the grid.
        convertView = LayoutInflater.from(ServiceFor4SActivity.this).inflate(R.layout.item_for_main_4s_gridview, null);
        holder.item_for_main_4s_gridview_icon = (ImageView) convertView.findViewById(R.id.item_for_main_4s_gridview_icon);
        holder.item_for_main_4s_gridview_name = (TextView) convertView.findViewById(R.id.item_for_main_4s_gridview_name);
        holder.item_for_main_4s_gridview_description = (TextView) convertView.findViewById(R.id.item_for_main_4s_gridview_description);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      MyGridItem item = getItem(position);
      holder.item_for_main_4s_gridview_icon.setImageResource(item.iconRes);
      holder.item_for_main_4s_gridview_name.setText(item.nameRes);
      holder.item_for_main_4s_gridview_description.setText(item.descRes);

      return convertView;
    }
  }

  /**
   * Plain record for one grid cell: target activity class, drawable id, name and description
   * string ids, and the category sent to the list screen.
   */
  class MyGridItem {
    public MyGridItem(Class<?> cls, int iconRes, int nameRes, int descRes, int category) {
      this.cls = cls;
      this.iconRes = iconRes;
      this.nameRes = nameRes;
      this.descRes = descRes;
      this.category = category;
    }

    public MyGridItem(Class<?> cls, int iconRes, int nameRes, int descRes) {
      this.cls = cls;
      this.iconRes = iconRes;
      this.nameRes = nameRes;
      this.descRes = descRes;
    }

    public Class<?> cls;
    public int iconRes;
    public int nameRes;
    public int descRes;
    public int category;
  }
}
