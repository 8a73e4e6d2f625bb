/*
 * Edits a delivery address and hands it back through MyApplication's transfer store under
 * "myInfo", not through the result intent. The address holds a name, a mobile number, province,
 * city and area, a street address and a zip code. Fields are prefilled from the MyInfo stored
 * under the same key, falling back to the profile's name and mobile. One getCityList request loads
 * the provinces, each with its cities, so picking a province fills the city box locally. Picking a
 * city sends a cityRegionList request, whose response fills the area box. The complete button
 * checks the fields in order and stops at the first failure.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CityBean;
import com.tordalia.app.bean.CityRegionListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AddAddressActivity extends BaseActivtiy implements DropDownBox.DropItemClickListener2 {

	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault)
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	/** 共4 */
	private EditText et_userName, et_userMobile, et_address, et_zipCode;
	private DropDownBox tv_province, tv_city, tv_area;
	private Button bt_complete;
	String iconUrl;
	/**
	 * Kept from the getCityList response so onClick can look up the chosen province's cities by
	 * id.
	 */
	private List<CityBean.ProvinceInfo> provinceList;
	private DropDownBox.DropDownListAdapter provinceAdapter, cityAdapter, regionAdapter;
	/**
	 * Parallel key/value arrays: keys are the ids handed back as key in onClick, and values are
	 * the display names.
	 */
	private String[] provinceKeys, provinceValues, cityKeys, cityValues, regionKeys, regionValues;
	/**
	 * Replaced by the transferred object in initView and by a fresh object on every complete tap.
	 */
	private MyInfo myInfo = new MyInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_address);
		setTitles("收货地址");

		// initView must run first, because uiSuccess for getCityList reads myInfo.userName.
		initView();
		getCityList();

		setListenter();
	}

	private void initView() {
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userMobile = (EditText) findViewById(R.id.et_userMobile);
		et_address = (EditText) findViewById(R.id.et_address);
		et_zipCode = (EditText) findViewById(R.id.et_zipCode);
		tv_province = (DropDownBox) findViewById(R.id.tv_province);
		tv_city = (DropDownBox) findViewById(R.id.tv_city);
		tv_area = (DropDownBox) findViewById(R.id.tv_area);
		bt_complete = (Button) findViewById(R.id.bt_complete);
		myInfo = (MyInfo) MyApplication.getFromTransfer("myInfo");
		// A non-null userName marks an address that already exists, whose fields are restored.
		if (myInfo.userName != null) {
			et_userName.setText(myInfo.userName);
			et_userMobile.setText(myInfo.userMobile);
			et_address.setText(myInfo.address);
			tv_province.setText(myInfo.province);
			tv_city.setText(myInfo.city);
			tv_area.setText(myInfo.area);
			et_zipCode.setText(myInfo.zipCode);
		} else {
			et_userName.setText(MyApplication.getPref().realName);
			et_userMobile.setText(MyApplication.getPref().mobile);
		}

	}

	private void setListenter() {
		bt_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh object is built on each tap, so a failed check leaves the stored object
				// untouched until putToTransfer.
				myInfo = new MyInfo();
				myInfo.userName = et_userName.getText().toString();
				myInfo.userMobile = et_userMobile.getText().toString();
				myInfo.province = tv_province.getText().toString();
				myInfo.city = tv_city.getText().toString();
				myInfo.area = tv_area.getText().toString();
				myInfo.address = et_address.getText().toString();
				myInfo.zipCode = et_zipCode.getText().toString();

				// Checks run in order: name, mobile, address, zip code, then the province, city
				// and area placeholders, with the phone format last. For example, an empty zip
				// code is reported even while the province is still the placeholder.
				if (AndroidUtils.isStringEmpty(myInfo.userName)) {
					Toast.makeText(AddAddressActivity.this, "请填写姓名!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(myInfo.userMobile)) {
					Toast.makeText(AddAddressActivity.this, "请填写手机号码!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (AndroidUtils.isStringEmpty(myInfo.address)) {
					Toast.makeText(AddAddressActivity.this, "请填写地址!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (AndroidUtils.isStringEmpty(myInfo.zipCode)) {
					Toast.makeText(AddAddressActivity.this, "请填写邮编!", Toast.LENGTH_SHORT).show();
					return;
				}

				// These labels are the placeholders set in uiSuccess and onClick; text still equal
				// to one means nothing was picked.
				if ("选择省份".equals(myInfo.province)) {
					Toast.makeText(AddAddressActivity.this, "请选择省份!", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("选择城市".equals(myInfo.city)) {
					Toast.makeText(AddAddressActivity.this, "请选择城市!", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("选择区域".equals(myInfo.area)) {
					Toast.makeText(AddAddressActivity.this, "请选择区域!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CheckUtil.checkPhone(myInfo.userMobile)) {
					Toast.makeText(AddAddressActivity.this, "请填写正确手机号码!", Toast.LENGTH_SHORT).show();
					return;
				}

				// The result intent carries no data, so the caller must read "myInfo" from the
				// transfer store.
				MyApplication.putToTransfer("myInfo", myInfo);

				AddAddressActivity.this.setResult(RESULT_OK);
				finish();

			}
		});
	}

	public void getCityList() {
		String params = "";
		params = PackagePostData.getCityList(params);
		showProgressHUD("加载城市列表中", "getCityList", false);
		netPost("getCityList", params, CityBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

		super.uiSuccess(msg);
		if ("getCityList".equals(msg.threadName)) {
			CityBean bean = (CityBean) msg.responsebean;
			provinceList = bean.detail.provinceList;
			// Arrays are sized to the list, and index i pairs each id with its name.
			provinceKeys = new String[provinceList.size()];
			provinceValues = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				CityBean.ProvinceInfo info = provinceList.get(i);
				provinceKeys[i] = info.provinceId;
				provinceValues[i] = info.provinceName;
			}
			provinceAdapter = tv_province.new DropDownListAdapter(provinceKeys, provinceValues);
			tv_province.setDropDownListAdapter(provinceAdapter);

			// When editing, the saved province label is kept after the adapter is set; otherwise
			// the placeholder is shown.
			if (myInfo.userName != null) {
				tv_province.setText(myInfo.province);
			} else {
				tv_province.setText("选择省份");
			}

			tv_province.setDropItemClickListener2(this);

		}
		// This response comes from the request sent in onClick when a city is picked.
		if ("cityRegionList".equals(msg.threadName)) {
			CityRegionListBean bean = (CityRegionListBean) msg.responsebean;
			List<CityRegionListBean.DataList> datalist = bean.detail.dataList;

			regionKeys = new String[datalist.size()];
			regionValues = new String[datalist.size()];
			for (int i = 0; i < datalist.size(); i++) {
				CityRegionListBean.DataList info = datalist.get(i);
				regionKeys[i] = info.regionId;
				regionValues[i] = info.regionName;
			}
			regionAdapter = tv_area.new DropDownListAdapter(regionKeys, regionValues);
			tv_area.setDropDownListAdapter(regionAdapter);
			// The area label resets to the placeholder every time a city's regions load.
			tv_area.setText("选择区域");
			tv_area.setDropItemClickListener2(this);
		}
	}

	@Override
	public void onClick(DropDownBox dropbox, int position, String text, String key) {
		if(dropbox.equals(tv_province)){
			List<CityBean.CityInfo> cityList = null ;
			// Linear search by provinceId; if ids repeat, the last match wins.
			for (int i = 0; i < provinceList.size(); i++) {
				if(key.equals(provinceList.get(i).provinceId)){
					cityList = provinceList.get(i).cityList;
				}
			}
			cityKeys = new String[cityList.size()];
			cityValues = new String[cityList.size()];
			for (int i = 0; i < cityList.size(); i++) {
				CityBean.CityInfo info = cityList.get(i);
				cityKeys[i] = info.cityId;
				cityValues[i] = info.cityName;
			}
			cityAdapter = tv_city.new DropDownListAdapter(cityKeys, cityValues);
			tv_city.setDropDownListAdapter(cityAdapter);
			// Resetting both labels forces a new pick, since the earlier city and area belong to
			// the previous province.
			tv_city.setText("选择城市");
			tv_area.setText("选择区域");
			tv_city.setDropItemClickListener2(this);
		}
		
		if(dropbox.equals(tv_city)){
			String params = "";
			// Regions are requested by city id, with no progress HUD.
			params = PackagePostData.cityRegionList(key);
			netPost("cityRegionList", params, CityRegionListBean.class);
		}
		if(dropbox.equals(tv_area)){

		}
	}

	/**
	 * Plain holder passed through the transfer store; every field is the raw text taken from the
	 * form.
	 */
	public static class MyInfo {
		public String userName;
		public String userMobile;
		public String province;
		public String city;
		public String address;
		public String zipCode;
		public String area;
	}
}
