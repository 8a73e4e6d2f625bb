/*
 * Three side-by-side lists for picking a province, then a city, then a region, each backed by its
 * own name adapter. The host calls setprovinceList first, which fills column one and empties the
 * others. From the click listeners it sets, the host then calls setCityList with the chosen
 * province's cities and setRegionList with the chosen city's regions. Each of those two calls
 * highlights the clicked row in the previous column and empties or fills the columns after it.
 * setRegionList also takes the city id from the list last given to setCityList, so the calls must
 * follow that order.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.bean.ProviceCityRegionListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三列选择: 第一列省份, 点省份后第二列显示其城市, 点城市后第三列显示其区县.
 * The host sets the click listeners and feeds the next column from them; the chosen province and
 * city rows stay highlighted.
 */
public class ThreeListView extends LinearLayout {
	private ListView listView1, listView2, listView3;
	private NameAdapter adapter1, adapter2, adapter3;
	private List<ProviceCityRegionListBean.CityList> cityList = new ArrayList<ProviceCityRegionListBean.CityList>();
	private List<ProviceCityRegionListBean.RegionList> regionList = new ArrayList<ProviceCityRegionListBean.RegionList>();
	/**
	 * Id of the city whose regions are shown; null until the first setRegionList.
	 */
	private String cityId;

	public ThreeListView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		adapter1 = new NameAdapter();
		adapter2 = new NameAdapter();
		adapter3 = new NameAdapter();
		listView1 = addList(adapter1);
		listView2 = addList(adapter2);
		listView3 = addList(adapter3);
	}

	private ListView addList(NameAdapter adapter) {
		ListView listView = new ListView(getContext());
		listView.setAdapter(adapter);
		// Each column is 300dp tall and gets weight 1 with zero width, so the three share the
		// width equally.
		int height = (int) (300 * getResources().getDisplayMetrics().density);
		addView(listView, new LayoutParams(0, height, 1));
		return listView;
	}

	public void setprovinceList(List<ProviceCityRegionListBean.ProvinceList> provinceList) {
		List<String> names = new ArrayList<String>();
		for (ProviceCityRegionListBean.ProvinceList province : provinceList) {
			names.add(province.provinceName);
		}
		adapter1.setNames(names, -1);
		// Fresh empty lists clear the city and region columns, and -1 leaves no row highlighted.
		adapter2.setNames(new ArrayList<String>(), -1);
		adapter3.setNames(new ArrayList<String>(), -1);
	}

	/** 显示第 position 个省份的城市, 并清空区县列 */
	public void setCityList(List<ProviceCityRegionListBean.CityList> cities, int position) {
		// A null list is treated as empty, so the loop and a later cityList.get see a list.
		cityList = cities == null ? new ArrayList<ProviceCityRegionListBean.CityList>() : cities;
		List<String> names = new ArrayList<String>();
		for (ProviceCityRegionListBean.CityList city : cityList) {
			names.add(city.cityName);
		}
		// Highlights the clicked province in column one, since the city list itself has no row to
		// mark there.
		adapter1.setSelected(position);
		adapter2.setNames(names, -1);
		adapter3.setNames(new ArrayList<String>(), -1);
	}

	/** 显示第 position 个城市的区县, 该城市即 getCityId() 的城市 */
	public void setRegionList(List<ProviceCityRegionListBean.RegionList> regions, int position) {
		regionList = regions == null ? new ArrayList<ProviceCityRegionListBean.RegionList>() : regions;
		// position must be a valid index into the list passed to the last setCityList, or get
		// throws.
		cityId = cityList.get(position).cityId;
		List<String> names = new ArrayList<String>();
		for (ProviceCityRegionListBean.RegionList region : regionList) {
			names.add(region.regionName);
		}
		adapter2.setSelected(position);
		// The new region column starts with no highlight; a region click is not marked by this
		// class.
		adapter3.setNames(names, -1);
	}

	public String getCityId() {
		return cityId;
	}

	public List<ProviceCityRegionListBean.RegionList> getCityRegionList() {
		// Returns the same list object last passed to setRegionList, or an empty list.
		return regionList;
	}

	public void setListView1OnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView1.setOnItemClickListener(listener);
	}

	public void setListView2OnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView2.setOnItemClickListener(listener);
	}

	public void setListView3OnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView3.setOnItemClickListener(listener);
	}

	private class NameAdapter extends BaseAdapter {
		private List<String> names = new ArrayList<String>();
		/**
		 * Index of the highlighted row; -1 matches no position, so no row is marked.
		 */
		private int selected = -1;

		void setNames(List<String> names, int selected) {
			this.names = names;
			this.selected = selected;
			notifyDataSetChanged();
		}

		void setSelected(int selected) {
			this.selected = selected;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public String getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is always a TextView made below, so padding and colour are set only
			// on creation and the text and background on every call.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(getContext());
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				tv.setPadding(padding, padding, padding, padding);
				tv.setTextColor(Color.parseColor("#333333"));
			}
			tv.setText(getItem(position));
			tv.setBackgroundColor(position == selected ? Color.parseColor("#EEEEEE") : Color.WHITE);
			return tv;
		}
	}
}
