/*
 * Shows a dialog listing cities grouped by province and passes the tapped city to a listener.
 * Loading starts in the constructor. If the cached pecc.json in private storage is missing, the
 * full list is downloaded. Otherwise a version request compares the server's lastModify with the
 * one kept in shared preferences, and the dialog either downloads again or parses the cache. Every
 * path ends in pausePeccCity, which rebuilds the data list that StoreAdapter reads and
 * getPeccCityInfo searches.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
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
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeccCityListDialog extends Dialog {
	public PeccCityListDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		// The context is kept because toasts, file access and the adapter's inflater all run after
		// construction.
		this.context = context;
		setContentView(R.layout.dialog_pecc_citylist);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(com.tordalia.oxygen.R.string.selectcity_title);
		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mProbar = (ProgressBar) findViewById(R.id.dialog_progressbar);
		// The adapter must exist before getPeccCityList runs below, because parsing ends with
		// mAdapter.notifyDataSetChanged.
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes data directly; the picked item goes to the listener if one is
				// set, and the dialog closes either way.
				PeccCityListInfo info = mAdapter.getItem(position);

				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		// Loading starts at construction, so the list may already be filled by the time show is
		// called.
		getPeccCityList();
	}

	private onItemOnclickListener itemListener;

	public static interface onItemOnclickListener {

		public void onItemClick(PeccCityListInfo info);
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}

	Context context;

	TextView mTitle;
	StickyListHeadersListView mListview;
	ProgressBar mProbar;

	StoreAdapter mAdapter;
	
	private OnGetPeccCityFinish onGetPeccCityFinish;
	
	public void setOnGetPeccCityFinish(OnGetPeccCityFinish onGetPeccCityFinish) {
		this.onGetPeccCityFinish = onGetPeccCityFinish;
	}
	/**
	 * Called after a download or a cache read has been parsed into data.
	 */
	public static interface OnGetPeccCityFinish{
		public void onFinish();
	}
	
	/**
	 * Loads again only while data is empty, for example after a failed or empty reply; a filled
	 * list is shown without asking the server again.
	 */
	public void show() {
		if (data.size() <= 0) {
			getPeccCityList();
		}
		super.show();
	}
	
	File peccFile;
	String peccFileName = "pecc.json";
	
	/**
	 * Chooses the load path by whether the cache file exists. The path is under getFilesDir, the
	 * same directory openFileOutput writes pecc.json into, so once a download has been saved,
	 * later loads go through the version check.
	 */
	private void getPeccCityList(){
		String peccFilePath = context.getFilesDir().getPath()+"/"+peccFileName;
		if (peccFile == null) {
			peccFile = new File(peccFilePath);
		}
		if(!peccFile.exists()){
			doGetPeccCityList();
		}else {
		    doUpPeccCityList();
		}
	}

	/**
	 * Downloads the full city JSON, parses it, then saves its lastModify stamp and raw text for
	 * later loads. An empty reply only shows a toast and leaves data as it was; a network failure
	 * shows the error and closes the dialog.
	 */
	private void doGetPeccCityList() {
		mProbar.setVisibility(View.VISIBLE);
		OFNetWorkThread net = new OFNetWorkThread("peccquery", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				if(TextUtils.isEmpty(msg.results)){
					Toast.makeText(context, com.tordalia.oxygen.R.string.nodatacity, Toast.LENGTH_SHORT).show();
				}else{
					pausePeccCity(msg.results);
					// onGetPeccCityFinish is optional and is called only when a listener is set.
					if (onGetPeccCityFinish != null) {
						onGetPeccCityFinish.onFinish();
					}
					
					//把更新时间保存
					try {
						// A reply without lastModify throws here and skips the preference write,
						// but the file below is still saved.
						JSONObject peccJson = new JSONObject(msg.results);
						String peccLastModify = peccJson.getString("lastModify");
						SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(context);
						SharedPreferences.Editor editor = sharepre.edit();
						editor.putString("lastModify", peccLastModify);
						editor.commit();
					} catch (JSONException e1) {
						e1.printStackTrace();
					} 
					
					//保存到本地
					if (!peccFile.exists()) {
						try {
							peccFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Writer fw=null;
					try {
						// MODE_PRIVATE replaces any earlier content, so the file holds only the
						// latest reply.
						fw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(peccFileName,Context.MODE_PRIVATE)));
						fw.write(msg.results);
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
						// The close inside the try is skipped on a write error, so the writer is
						// closed here instead.
						if (fw != null) {
							try {
								fw.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		
		String params = "appCode=YOUR_APP_CODE&paramName=city";
		net.get(MyApplication.peccquery_url, null, params);
	}
	/**
	 * Asks the server only for its version stamp, to decide whether the cache is still current.
	 */
	private void doUpPeccCityList(){
		mProbar.setVisibility(View.VISIBLE);
		OFNetWorkThread net = new OFNetWorkThread("peccquery_up", new OFNetHandler() {

			@Override
			public void onSuccess(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				
				try {
					JSONObject peccJson = new JSONObject(msg.results);
					String lastModify = peccJson.getString("lastModify");
					
					SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(context);
					// The empty default means no full download has stored a stamp yet, which
					// forces one.
					String nowModify = sharepre.getString("lastModify", "");
					
					// Downloads again when no stamp is stored or when TimeUtil.compareTime returns
					// true for the server stamp against the stored one in this format; otherwise
					// the cached file is parsed.
					if ("".equals(nowModify) || TimeUtil.compareTime(lastModify, nowModify, "yyyy-MM-dd HH:mm:ss")) {
						doGetPeccCityList();
					}else {
						//获取本地的
						getLocalPeccCityList();
					}
				} catch (JSONException e) {
					// A malformed version reply leaves data empty, so the next show tries again.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(OFNetMessage msg) {
				mProbar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		
		String params = "appCode=YOUR_APP_CODE&paramName=version";
		net.get(MyApplication.peccquery_update_url, null, params);
	}
	
	/**
	 * Reads the whole cache in one read sized by available(), decodes it as UTF-8 and parses it
	 * the same way as a fresh download. Any error, including a missing file, is only printed.
	 */
	private void getLocalPeccCityList() {
		try {
			InputStream is = context.openFileInput(peccFileName); 
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			String peccCitys = EncodingUtils.getString(buffer, HTTP.UTF_8);
			pausePeccCity(peccCitys);
			onGetPeccCityFinish.onFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Row and header views reuse convertView and keep their TextView in the tag, so findViewById
	 * runs only when a view is first inflated.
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
		public PeccCityListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_pecc_citylistitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}

			PeccCityListInfo info = getItem(position);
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

			// The header text is the province name of the row at this position; rows with the same
			// header id share one header.
			PeccCityListInfo info = getItem(position);
			txt_title.setText(info.provinceName);

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The header id is the province's index in the JSON array, so all cities of one
			// province share a header. Grouping works because pausePeccCity adds each province's
			// cities one after another.
			PeccCityListInfo info = getItem(position);
			long l = 0;
			try {
				l = info.provinceId;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return l;
		}

	}

	/**
	 * Filled only by pausePeccCity; the adapter and getPeccCityInfo read it.
	 */
	private ArrayList<PeccCityListInfo> data = new ArrayList<PeccCityListInfo>();

	
	/**
	 * Flattens provinces[].cities[] into one row per city. For example, province A with two cities
	 * and province B with one give three rows with provinceId 0, 0 and 1, and two headers. The
	 * list is cleared first. cityName, code, cityId, ein and vin are read as required keys;
	 * provider is optional.
	 */
	private void pausePeccCity(String results) {
		try {
			data.clear();
			JSONObject json = new JSONObject(results);
			JSONArray provinces = json.getJSONArray("provinces");
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject eachProvince = provinces.getJSONObject(i);
				String eachProvinceName = eachProvince.getString("provinceName");
				JSONArray eachProvinceCitys = eachProvince.getJSONArray("cities");
				for (int y = 0; y < eachProvinceCitys.length(); y++) {
					PeccCityListInfo cityInfo = new PeccCityListInfo();
					JSONObject eachCity = eachProvinceCitys.getJSONObject(y);
					cityInfo.provinceId = i;
					cityInfo.provinceName = eachProvinceName;
					
					cityInfo.cityName= eachCity.getString("cityName");
					cityInfo.cityCode= eachCity.getString("code");
					cityInfo.cityId= eachCity.getString("cityId");
					cityInfo.ein= eachCity.getInt("ein");
					cityInfo.vin= eachCity.getInt("vin");
					if(eachCity.has("provider")){
						cityInfo.provider = eachCity.getString("provider");
					}
					
					data.add(cityInfo);
				}
			}
			// Reached only when every required key was present; an exception goes to the catch
			// before the adapter is notified.
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Searches data linearly by cityCode and returns the first match, or null when nothing matches
	 * or data is empty.
	 */
	public PeccCityListInfo getPeccCityInfo(String key){
		PeccCityListInfo info = null;
		for (int i = 0; i < data.size(); i++) {
			PeccCityListInfo item = data.get(i);
			if (item.cityCode.equals(key)) {
				info = item;
				break;
			}
		}
		return info;
	}
}
