/*
 * Shows a city picker dialog whose rows are grouped by initial letter, with sticky letter headers
 * and a fast-scroll index, and returns the tapped row to a listener before closing. On show, if no
 * rows are loaded, it sends the device's current longitude and latitude. It caches the raw
 * successful response as JSON in shared preferences, flattens the letter groups into one row per
 * city, and puts a current-location row first. The adapter's notifyDataSetChanged rebuilds a table
 * of each letter's first row from those rows before the list redraws, and the fast-scroll index
 * reads that table through getPositionForSection. Failures show a toast and close the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityTreeByCurrentCityBean;
import com.tordalia.app.bean.CityTreeByCurrentCityBean.CityInfo;
import com.tordalia.app.bean.CityTreeByCurrentCityBean.ProvinceInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class CityTreeFirstLetterListDialog extends Dialog {
	StoreAdapter mAdapter;
	Context context;
	TextView mTitle;
	IndexerHeadersListView mListview;
	ProgressBar mProbar;
	String cityId;
	private onItemOnclickListener itemListener;

	public CityTreeFirstLetterListDialog(Context context, String cityId) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.cityId = cityId;
		setContentView(R.layout.dialog_citystorelist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(com.tordalia.oxygen.R.string.selectcity_title);
		mListview = (IndexerHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		// Fast scroll uses the adapter as a SectionIndexer, so its sections and jump positions
		// come from mSections and mPositions.
		mListview.setFastScrollEnabled(true);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the current-location row. When positioning failed, its cityId and
				// provinceId are null, and it is still passed to the listener.
				CityTreeFirstLetterInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}
	
	@Override
	public void show() {
		if (data.size() <= 0) {
			getStorelist();
		}
		super.show();
	}

	private ArrayList<CityTreeFirstLetterInfo> data = new ArrayList<CityTreeFirstLetterInfo>();

	public class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
		private LayoutInflater inflater;

		public StoreAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CityTreeFirstLetterInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// mPositions is rebuilt on every data change so section lookups match the current
			// rows; it stays null until the first call.
			final int sectionCount = mSections.length;
			mPositions = new int[sectionCount];
			// 全部数组内容置为-1
			Arrays.fill(mPositions, -1);
			int itemIndex = 0;
			// The first pass records the first row index for each section. Letters not in
			// mSections, such as the current-location label, map to section 0 through
			// getSectionIndex.
			for (CityTreeFirstLetterInfo brand:data) {
				final int sectionIndex = getSectionIndex(brand.letter);
				if (mPositions[sectionIndex] == -1) {
					mPositions[sectionIndex] = itemIndex;
				}
				itemIndex++;
			}
			// The second pass gives each empty section the position of the nearest earlier
			// section, or -1 if none precedes it. For example, row letters [location label, #, A,
			// A, C] give # 0, A 2, B 2, C 4, and D through Z 4.
			int lastPos = -1;
			for (int i = 0; i < sectionCount; i++) {
				if (mPositions[i] == -1) {
					mPositions[i] = lastPos;
				}
				lastPos = mPositions[i];
			}

			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			CityTreeFirstLetterInfo info = getItem(position);

			name.setText(info.cityName);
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
			CityTreeFirstLetterInfo info = getItem(position);
			// "#" stands for blank or "0" letters from the server, so its header shows the
			// hot-city string instead of the symbol.
			txt_title.setText("#".equals(info.letter)?context.getString(com.tordalia.oxygen.R.string.hotCity):info.letter);

			return convertView;
		}
		
		/**
		 * Exact string match against mSections; any unmatched value, including a lower-case
		 * letter, returns section 0.
		 */
		public int getSectionIndex(String firstLetter){
			int sectionCount = mSections.length;
			for (int i=0;i<sectionCount;i++) {
				if (mSections[i].equals(firstLetter)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public long getHeaderId(int position) {
			CityTreeFirstLetterInfo info = getItem(position);
			// The id is the first character's code, so rows sharing a letter share a header; "A"
			// gives 65. The location row's label starts with a character unlike any section
			// letter, so it gets its own header.
			return info.letter.charAt(0);
		}
		
		
		private int[] mPositions;
		/**
		 * Section 0 is "#", followed by A to Z, 27 entries in all.
		 */
		private final String[] mSections = {"#","A", "B", "C", "D", "E","F", "G", "H", "I",
				"J","K", "L", "M", "N","O", "P", "Q", "R","S", "T", "U", "V","W", "X", "Y", "Z"};

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			// Out-of-range sections return -1, the same value a section gets when no row precedes
			// it.
			if (section >= 0 && section < mSections.length) {
				return mPositions[section];
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Every position reports section 0.
			return 0;
		}

	}

	/**
	 * count holds the index of the letter group the row came from; the loading code never sets
	 * displayOrder.
	 */
	public class CityTreeFirstLetterInfo {
		public String cityId;
		public String cityName;
		public String displayOrder;
		public String provinceId;
		public String letter;
		public int count;
	}

	public interface onItemOnclickListener {
		public void onItemClick(CityTreeFirstLetterInfo storedata);
	}
	
	private void getStorelist() {
		mProbar.setVisibility(View.VISIBLE);
		ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
		OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				if (msg.responsebean.result == 0) {
					// The whole successful response is written as JSON under a single key,
					// replacing any earlier value, and commit writes it synchronously before the
					// rows are built.
					SharedPreferences sp =context.getSharedPreferences("citylist", 0);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("key", OFJsonUtil.getJsonFromObject(msg.responsebean));
					ed.commit();
					data.clear();
					CityTreeByCurrentCityBean beans = (CityTreeByCurrentCityBean) msg.responsebean;
					ArrayList<ProvinceInfo> letterList = beans.detail.letterList;
					for (int i = 0; i < letterList.size(); i++) {
						ProvinceInfo ctemp = letterList.get(i);
						String letter = ctemp.letter;
						int count = i;
						ArrayList<CityInfo> cityList = ctemp.cityList;
						for (int j = 0; j < cityList.size(); j++) {
							CityInfo temp = cityList.get(j);
							CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
							info.letter = letter;
							info.cityId = temp.cityId;
							info.count = count;
							info.cityName = temp.cityName;
							info.provinceId = temp.provinceId;
							// Blank or "0" letters become "#", so those rows fall into the first
							// section and the hot-city header.
							if ("".equals(info.letter.trim())||"0".equals(info.letter.trim())) {
								info.letter = "#";
							}
							data.add(info);
						}
					}
					// The location row is built after the loop and inserted at index 0, shifting
					// every city row down by one; its letter is a fixed label rather than a
					// section letter.
					CityTreeFirstLetterInfo info = new CityTreeFirstLetterInfo();
					info.letter = "当前城市(GPS定位)";
					if (beans.detail.currentCity!=null) {
						CityInfo currentCity = beans.detail.currentCity;
						info.cityId = currentCity.cityId;
						info.cityName = currentCity.cityName;
						info.provinceId = currentCity.provinceId;
					} else {
						// Without a current city, only a fallback name is set, and the ids stay
						// null.
						info.cityName = "定位失败";
					}
					data.add(0, info);
					// The overridden notifyDataSetChanged recomputes the section positions,
					// including the new first row.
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
		// The coordinates are read from LocManager when the request is built and are sent as
		// strings.
		String posLongitude = String.valueOf(LocManager.getInstance().getMyLongitude());
		String posLatitude = String.valueOf(LocManager.getInstance().getMyLatitude());
		String params = PackagePostData.cityTreeByCurrentCity(posLongitude, posLatitude, "");
		net.post(MyApplication.APP_URL, CityTreeByCurrentCityBean.class, params, null);
	}
}
