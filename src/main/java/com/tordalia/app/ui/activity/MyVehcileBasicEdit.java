/*
 * Lets the user edit one vehicle's basic record, passed in as the JSON string extra "json". show
 * parses that string into basicProperty, the shared state of the screen. Every text edit, dropdown
 * pick, dialog entry and scan writes into basicProperty, and modifyBasicpro validates it and posts
 * it as a whole. Brand, product and style form a cascade: a brand pick requests products, and a
 * product pick or product reply requests styles. Each network reply comes back through uiSuccess,
 * which dispatches on the tag given to netPost. A successful save triggers initVehicleServiceDef,
 * and only that reply closes the screen with RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.VehicleBrandInfoBean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.bean.VehicleStyleNewListBean;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFProgressHUD;
import com.google.zxing.client.android.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, MyEditText callbacks, dropdown picks and
 * displacement list picks, so every user change comes back to a method below that mirrors it into
 * basicProperty.
 */
public class MyVehcileBasicEdit extends BaseActivtiy implements
		View.OnClickListener, MyEditText.myTextWatcherChangedListener,
		MyEditText.myTextWatcherListener, DropDownBox.DropItemClickListener2,
		DisplacementListDialog.onItemOnclickListener {

	/**
	 * onCreate makes the plate, owner name, owner phone and VIN fields non-focusable, so their
	 * text changes only through show or, for the VIN, through the scan result.
	 */
	private MyEditText et_licensePlateNo, et_color, et_ownerName,
			et_ownerTelephone, et_registAgency, et_curmile, et_idName, et_vin;
	/**
	 * These adapters are rebuilt from scratch each time a brand, product or style reply arrives.
	 */
	private DropDownBox.DropDownListAdapter brandNameAdapter,
			productNameAdapter, styleAdapter;
	private DropDownBox drop_fuelType, drop_emissionStd, drop_vehicleType,
			drop_brandName, drop_productName, drop_styleName;
	/**
	 * Each date field gets its own picker so the two callbacks stay separate.
	 */
	private OFDatePicker produceTimeDialog, registTimeDialog;
	private TextView tv_produceTime, tv_registTime, tv_engineDisplacement,
			tv_transmissionType;
	private View iv_explain;
	private ImageView iv_quickMarkBtn;
	/**
	 * This is today's date formatted by TimeUtil, computed once in onCreate; date picks for which
	 * TimeUtil.compareTime(date, currentTime, 0) is true are rejected.
	 */
	private String currentTime;

	/**
	 * These are parallel key and value arrays, where index i of a key array belongs with index i
	 * of its value array. The style arrays carry one extra placeholder entry at index 0.
	 */
	private String[] stylekeys, stylevalues, brandkeys, brandvalues,
			productkeys, productvalues;

	/**
	 * This is the working copy of the vehicle record. show creates it, the handlers change it, and
	 * modifyBasicpro sends it whole, so it must exist before any handler runs.
	 */
	JSONObject basicProperty;

	/**
	 * This flag makes initDictionary, with its progress HUD and fixed dropdowns, run only on the
	 * first call to show.
	 */
	private boolean isgetDictionary = false;
	/**
	 * When true, the product reply restores the saved productId. A brand pick sets it to false, so
	 * the reply instead adopts the dropdown's current product.
	 */
	private boolean isNeedProductName = true;
	/**
	 * When true, the style reply restores the saved styleId; when false, it adopts the dropdown's
	 * current style and clears displacement and transmission.
	 */
	private boolean isNeedStyleName = true;

	private CharSequence temp;// 监听前的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置

	/**
	 * initDictionary shows this HUD, and uiFinish dismisses it when a request ends.
	 */
	private OFProgressHUD mProgressHUD;

	/**
	 * These two maps go from styleId to displacement and to transmission key. Each style reply
	 * refills them, and a style pick reads them.
	 */
	private HashMap<String, String> displacementHM = new HashMap<String, String>();
	private HashMap<String, String> transmissionTypeHM = new HashMap<String, String>();
	/**
	 * This holds the selected product's displacement list for DisplacementListDialog; an empty
	 * value sends the displacement click to the custom-entry dialog.
	 */
	String displacementList;
	String productId;
	/**
	 * This is the last product reply. Its order matches the product dropdown, so onClick can index
	 * it by the picked position.
	 */
	ArrayList<VehicleProductInfoV2Bean.SeriesInfo> productArray;
	/**
	 * This is true when no style is selected, which lets the displacement list dialog open; a
	 * chosen style fixes the displacement instead.
	 */
	boolean isDisplacementList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All views are bound before show runs at the end of this method, because show writes into
		// them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_edit_basicproperty);
		final String jsonbasic = getIntent().getStringExtra("json");
		setTitles("修改服务对象信息");
		mActionBar.hideCar();
		// The save button runs the validation and the post in modifyBasicpro.
		setRightBtn(com.tordalia.oxygen.R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyBasicpro();
			}
		});

		final Calendar rightNow = Calendar.getInstance();
		currentTime = TimeUtil.formatDate(rightNow.get(Calendar.YEAR),
				rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DATE));

		et_licensePlateNo = (MyEditText) findViewById(R.id.edit_basic_licensePlateNo);
		et_licensePlateNo.setFocusable(false);
		et_idName = (MyEditText) findViewById(R.id.edit_basic_idName);
		// Registering this activity reports edits in these fields back to the MyEditText callbacks
		// below, which copy the text into basicProperty.
		et_idName.setTextWatcherListener(this);
		et_licensePlateNo.setTextWatcherListener(this);
		drop_brandName = (DropDownBox) findViewById(R.id.edit_basic_brandName);
		drop_productName = (DropDownBox) findViewById(R.id.edit_basic_productName);
		drop_styleName = (DropDownBox) findViewById(R.id.edit_basic_styleName);
		et_color = (MyEditText) findViewById(R.id.edit_basic_color);
		et_color.setTextWatcherListener(this);
		tv_engineDisplacement = (TextView) findViewById(R.id.edit_basic_engineDisplacement);
		tv_engineDisplacement.setOnClickListener(this);
		tv_transmissionType = (TextView) findViewById(R.id.edit_basic_transmissionType);
		tv_transmissionType.setOnClickListener(this);
		drop_fuelType = (DropDownBox) findViewById(R.id.edit_basic_fuelType);
		drop_emissionStd = (DropDownBox) findViewById(R.id.edit_basic_emissionStd);
		drop_vehicleType = (DropDownBox) findViewById(R.id.edit_basic_vehicleType);
		et_ownerName = (MyEditText) findViewById(R.id.edit_basic_ownerName);
		et_ownerName.setFocusable(false);
		et_ownerName.setTextColor(getResources().getColor(R.color.gray));
		et_ownerTelephone = (MyEditText) findViewById(R.id.edit_basic_ownerTelephone);
		// The owner phone keeps a phone keypad even though it is read-only here.
		et_ownerTelephone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_ownerTelephone.setFocusable(false);
		et_ownerTelephone.setTextColor(getResources()
				.getColor(R.color.gray));
		tv_produceTime = (TextView) findViewById(R.id.edit_basic_produceTime);
		tv_registTime = (TextView) findViewById(R.id.edit_basic_registTime);
		et_registAgency = (MyEditText) findViewById(R.id.edit_basic_registAgency);
		et_registAgency.setTextWatcherListener(this);
		et_curmile = (MyEditText) findViewById(R.id.edit_basic_curmile);
		et_curmile.setTextWatcherListener(this);
		et_vin = (MyEditText) findViewById(R.id.edit_basic_vin);
		et_vin.setFocusable(false);
		et_vin.setTextColor(getResources().getColor(R.color.gray));
		iv_quickMarkBtn = (ImageView) findViewById(R.id.quickMarkBtn);
		iv_quickMarkBtn.setOnClickListener(this);

		iv_explain = findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);

		produceTimeDialog = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
		registTimeDialog = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
		tv_produceTime.setOnClickListener(this);
		tv_registTime.setOnClickListener(this);

		// show must be the last step: it needs every field bound above and it starts the
		// dictionary requests.
		show(jsonbasic);
	}

	private void getBrandInfo() {
		// Both filter arguments are empty; the reply is routed to initBrandNames by the
		// "getBrandInfoV2" tag.
		String requestinfo = PackagePostData.getBrandInfoV3("", "");
		netPost("getBrandInfoV2", requestinfo, VehicleBrandInfoBean.class);
	}

	private void getVehicleStyleNewList() {
		// This reads the productId field, so callers update productId before calling it; the reply
		// goes to initStyleNewList.
		String requestinfo = PackagePostData.vehicleStyleNewList(productId);
		netPost("vehicleStyleNewList", requestinfo,
				VehicleStyleNewListBean.class);
	}

	private void initDictionary() {
		// The HUD stays up until uiFinish sees a request end.
		mProgressHUD = OFProgressHUD.show(this, null, null, false, null);
		getBrandInfo();
		// optString yields "" for a missing key, so a vehicle with no product skips the style
		// request.
		if (!"".equals(productId)) {
			getVehicleStyleNewList();
		}

		// fuelTypevalues
		String[] fuelTypevalues = getResources().getStringArray(
				R.array.fuelTypevalues);
		// Fuel type, emission standard and vehicle type use fixed lists: VehicleProperty key
		// arrays paired by index with resource value arrays. Only the key is later stored in
		// basicProperty.
		DropDownBox.DropDownListAdapter fuelTypeAdapter = drop_fuelType.new DropDownListAdapter(
				VehicleProperty.fuelTypekeys, fuelTypevalues);
		drop_fuelType.setDropDownListAdapter(fuelTypeAdapter);
		drop_fuelType.setDropItemClickListener2(this);
		// emissionStd
		String[] emissionStdvalues = getResources().getStringArray(
				R.array.emissionStdvalues);
		DropDownBox.DropDownListAdapter emissionStdAdpter = drop_emissionStd.new DropDownListAdapter(
				VehicleProperty.emissionStdkeys, emissionStdvalues);
		drop_emissionStd.setDropDownListAdapter(emissionStdAdpter);
		drop_emissionStd.setDropItemClickListener2(this);
		// vehicleType
		String[] vehicleTypevalues = getResources().getStringArray(
				R.array.vehicleTypevalues);
		DropDownBox.DropDownListAdapter vehicleTypeAdpter = drop_vehicleType.new DropDownListAdapter(
				VehicleProperty.vehicleTypekeys, vehicleTypevalues);
		drop_vehicleType.setDropDownListAdapter(vehicleTypeAdpter);
		drop_vehicleType.setDropItemClickListener2(this);

	}

	/**
	 * modify basic properties save
	 */
	public void modifyBasicpro() {
		// The checks run in a fixed order, and the first one that fails shows a toast and stops
		// the save.
		if (AndroidUtils.isStringEmpty(et_licensePlateNo.getText())) {
			Toast.makeText(this, getString(com.tordalia.oxygen.R.string.vehicleIdnotnull),
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// getString throws JSONException for an absent key, and the catch only logs it, so a
			// missing brandId, productId, engineDisplacement or transmissionType key gets past its
			// check; only a present but empty value blocks the save.
			if (AndroidUtils.isStringEmpty(basicProperty.getString("brandId"))) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg1,
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			if (AndroidUtils
					.isStringEmpty(basicProperty.getString("productId"))) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg2,
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			if (AndroidUtils.isStringEmpty(basicProperty
					.getString("engineDisplacement"))) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg3,
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (AndroidUtils.isStringEmpty(basicProperty
					.getString("transmissionType"))) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg4,
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String pString = tv_produceTime.getText().toString();
		String rTime = tv_registTime.getText().toString();
		// The dates are compared only when both are filled; when compareTime(produce, regist, 0)
		// is true, the save is refused.
		if (!"".equals(pString) && !"".equals(rTime)
				&& TimeUtil.compareTime(pString, rTime, 0)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg5,
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// The mileage is rounded up before the limit check. For example, "1000000.2" becomes
			// 1000001 and is refused, while "999999.5" becomes 1000000 and passes. An empty or
			// non-numeric value throws NumberFormatException and shows msg7.
			long curmile = Math.round(Math.ceil(Double
					.valueOf(basicProperty.getString("displayDistance"))));
			if (curmile > 1000000) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg6,
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.modifybasicpro_msg7,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}

		// The VIN is checked only when it is non-empty after trimming. It must then pass
		// checkNumberLetter and be exactly 17 characters long.
		if (!TextUtils.isEmpty(et_vin.getText().toString().trim())) {
			if (!CheckUtil.checkNumberLetter(et_vin.getText().toString().trim())) {
				showToast(getResources().getString(com.tordalia.oxygen.R.string.vinerror));
				return;
			} else if (et_vin.getText().toString().trim().length() != 17) {
				showToast(getResources().getString(com.tordalia.oxygen.R.string.vin_length_error));
				return;
			}
		}

		// The "modVehicleProperty" tag sends the reply to the save branch of uiSuccess or uiError.
		showProgressHUD("", "modVehicleProperty");
		String requestinfo = PackagePostData.modVehicleProperty(basicProperty);
		netPost("modVehicleProperty", requestinfo, null);

	}

	/**
	 * This runs only after a successful save, and its reply is what finishes the activity.
	 */
	public void initVehicleServiceDef(String carId) {

		String requestinfo = PackagePostData.initVehicleServiceDef(carId, "",
				"");
		netPost("initVehicleServiceDef", requestinfo, RegisterBean.class);

	}

	private void getProducts(String brandId) {
		String operatorId = MyApplication.getDefaultCar() == null ? MyApplication
				.getPref().operatorCorpId : MyApplication.getDefaultCar().vspId;
		if ("".equals(operatorId)) {
			operatorId=MyApplication.getPref().operatorCorpId;
		}
		// The request carries only brandId and an empty second argument; the reply goes to
		// initProductNames.
		String requestinfo = PackagePostData
				.vehicleProductInfoV3(brandId, "");
		netPost("vehicleProductInfoV2", requestinfo,
				VehicleProductInfoV2Bean.class);
	}

	public void show(String jsonbasic) {
		// This resets the unit suffix used by the custom displacement dialogs before any of them
		// opens.
		unitTString = " L";
		try {
			basicProperty = new JSONObject(jsonbasic);
			// Setting this resets the product reply to restore the saved product, not to adopt a
			// new one.
			isNeedProductName = true;
			String brandId = basicProperty.optString("brandId");
			productId = basicProperty.optString("productId");
			if (!"".equals(brandId)) {
				getProducts(brandId);
			}
			// On the first call the dictionaries are fetched. On later calls the dropdowns already
			// have adapters, so the stored brand and product ids are passed straight to them.
			if (!isgetDictionary) {
				isNeedStyleName = true;
				initDictionary();
				isgetDictionary = true;
			} else {
				String brandName = basicProperty.optString("brandId");
				VehicleProperty.setValue(drop_brandName, brandName);
				String productName = basicProperty.optString("productId");
				VehicleProperty.setValue(drop_productName, productName);
			}
			et_idName.requestFocus();

			String licensePlateNo = basicProperty.optString("licensePlateNo");
			VehicleProperty.setValue(et_licensePlateNo, licensePlateNo);

			String idName = basicProperty.optString("idName");
			VehicleProperty.setValue(et_idName, idName);

			String styleName = basicProperty.optString("styleName");
			VehicleProperty.setValue(drop_styleName, styleName);

			String displacement = basicProperty.optString("engineDisplacement");
			// The displacement is shown through AndroidUtils.getFormatL, not as stored.
			VehicleProperty.setValue(tv_engineDisplacement,
					AndroidUtils.getFormatL(displacement));

			String color = basicProperty.optString("color");
			VehicleProperty.setValue(et_color, color);

			String transmissionTypeKey = basicProperty
					.optString("transmissionType");
			String[] transmissionTypesvalues = getResources().getStringArray(
					R.array.transmissionTypesvalues);
			// The stored transmission value is a key, which VehicleProperty.getvalue maps to its
			// label by position in the two arrays.
			String transmissionType = VehicleProperty.getvalue(
					transmissionTypeKey, VehicleProperty.transmissionTypekeys,
					transmissionTypesvalues);
			VehicleProperty.setValue(tv_transmissionType, transmissionType);

			String fuelType = basicProperty.optString("fuelType");
			VehicleProperty.setValue(drop_fuelType, fuelType);

			String emissionStd = basicProperty.optString("emissionStd");
			VehicleProperty.setValue(drop_emissionStd, emissionStd);

			String produceTime = basicProperty.optString("produceTime");
			VehicleProperty.setValue(tv_produceTime, produceTime);

			String vehicleType = basicProperty.optString("vehicleType");
			VehicleProperty.setValue(drop_vehicleType, vehicleType);

			String ownerName = basicProperty.optString("ownerName");
			VehicleProperty.setValue(et_ownerName, ownerName);

			String ownerTelephone = basicProperty.optString("ownerTelephone");
			VehicleProperty.setValue(et_ownerTelephone, ownerTelephone);

			String registTime = basicProperty.optString("registTime");
			VehicleProperty.setValue(tv_registTime, registTime);

			String registAgency = basicProperty.optString("registAgency");
			VehicleProperty.setValue(et_registAgency, registAgency);

			String curmile = basicProperty.optString("displayDistance");
			VehicleProperty.setValue(et_curmile, curmile);

			String vin = basicProperty.optString("vin");
			VehicleProperty.setValue(et_vin, vin);

		} catch (JSONException e) {
			// If the JSON cannot be parsed, an empty object replaces it so later put calls still
			// have a target. A missing key only leaves its field empty.
			basicProperty = new JSONObject();
			Toast.makeText(this, com.tordalia.oxygen.R.string.show_msg, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * A blank value shows an empty box with a hint. Otherwise the value is selected in the list,
	 * and if select finds no match, the raw value is shown with the UTIL_L suffix. Calling trim
	 * means value must not be null.
	 */
	public void setValue(DropDownBox view, String value) {
		if ("".equals(value.trim())) {
			view.setText("");
			view.setHint(getString(com.tordalia.oxygen.R.string.no_setvalue));
		} else {
			boolean flag = view.select(value);
			if (!flag) {
				view.setText(value + VehicleProperty.UTIL_L);
			}
		}
	}

	/**
	 * Each brand's id and name go into the same index of the two arrays. The new adapter is
	 * installed, and then the saved brandId is reapplied, because the box had no list when show
	 * first ran.
	 */
	private void initBrandNames(OFBaseBean bean) {
		VehicleBrandInfoBean beans = (VehicleBrandInfoBean) bean;
		ArrayList<VehicleBrandInfoBean.BrandInfo> brandArray = beans.detail.dataList;
		int size = brandArray.size();
		brandkeys = new String[size];
		brandvalues = new String[size];
		for (int i = 0; i < size; i++) {
			VehicleBrandInfoBean.BrandInfo jobject = brandArray.get(i);
			brandkeys[i] = jobject.id;
			brandvalues[i] = jobject.name;
		}
		brandNameAdapter = drop_brandName.new DropDownListAdapter(brandkeys,
				brandvalues);
		drop_brandName.setDropDownListAdapter(brandNameAdapter);
		drop_brandName.setDropItemClickListener2(this);
		try {
			String brandName = basicProperty.getString("brandId");
			VehicleProperty.setValue(drop_brandName, brandName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The products are rebuilt the same way as the brands. The rest of the method then splits on
	 * isNeedProductName.
	 */
	private void initProductNames(OFBaseBean bean) {
		VehicleProductInfoV2Bean beans = (VehicleProductInfoV2Bean) bean;
		productArray = beans.detail.dataList;
		int size = productArray.size();
		productkeys = new String[size];
		productvalues = new String[size];
		for (int i = 0; i < size; i++) {
			VehicleProductInfoV2Bean.SeriesInfo temp = productArray.get(i);
			productkeys[i] = temp.id;
			productvalues[i] = temp.name;
		}
		productNameAdapter = drop_productName.new DropDownListAdapter(
				productkeys, productvalues);
		drop_productName.setDropDownListAdapter(productNameAdapter);
		drop_productName.setDropItemClickListener2(this);
		try {
			// This is restore mode: the saved productId is selected and its displacement list is
			// looked up by id. If no entry matches, displacementList keeps its previous value.
			if (isNeedProductName) {
				String productName = basicProperty.getString("productId");
				VehicleProperty.setValue(drop_productName, productName);
				for (VehicleProductInfoV2Bean.SeriesInfo temp : productArray) {
					if (temp.id.equals(productName)) {
						displacementList = temp.displacementList;
					}
				}
			} else {
				productId = drop_productName.getKey();
				basicProperty.put("productId",
						drop_productName.getKey());
				basicProperty.put("productName",
						drop_productName.getValue());
				isNeedStyleName = false;
				getVehicleStyleNewList();
				displacementList = productArray.isEmpty() ? "" : productArray.get(0).displacementList;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slot 0 holds an empty key with a prompt label, so "no style" stays selectable. The reply
	 * entries shift up by one: two styles s1 and s2 give stylekeys ["", s1, s2]. The maps are
	 * cleared first so no style from an earlier product survives.
	 */
	private void initStyleNewList(OFBaseBean bean) {
		VehicleStyleNewListBean beans = (VehicleStyleNewListBean) bean;
		ArrayList<VehicleStyleNewListBean.StyleInfo> styleArray = beans.detail.dataList;
		int size = styleArray.size();
		stylekeys = new String[size + 1];
		stylevalues = new String[size + 1];
		displacementHM.clear();
		transmissionTypeHM.clear();
		stylekeys[0] = "";
		stylevalues[0] = getString(com.tordalia.oxygen.R.string.init_style_new_list);
		for (int i = 1; i < size + 1; i++) {
			VehicleStyleNewListBean.StyleInfo temp = styleArray.get(i - 1);
			stylekeys[i] = temp.styleId;
			stylevalues[i] = temp.styleName;
			displacementHM.put(temp.styleId, temp.displacement);
			transmissionTypeHM.put(temp.styleId, temp.transmissionType);
		}
		styleAdapter = drop_styleName.new DropDownListAdapter(stylekeys,
				stylevalues);
		drop_styleName.setDropDownListAdapter(styleAdapter);
		drop_styleName.setDropItemClickListener2(this);
		try {
			if (isNeedStyleName) {
				// In restore mode, the displacement list is allowed only when the saved styleId is
				// empty. A missing key throws here and leaves isDisplacementList unchanged.
				String styleName = basicProperty.getString("styleId");
				VehicleProperty.setValue(drop_styleName, styleName);
				if (!TextUtils.isEmpty(styleName)) {
					isDisplacementList = false;
				} else {
					isDisplacementList = true;
				}
			} else {
				// After a product change, the current style is adopted, and displacement and
				// transmission are cleared in both the views and the JSON. Since save requires
				// both, the user must choose them again.
				basicProperty.put("styleId",
						drop_styleName.getKey());
				basicProperty.put("styleName",
						drop_styleName.getValue());
				tv_engineDisplacement.setText("");
				tv_transmissionType.setText("");
				basicProperty.put("engineDisplacement", "");
				basicProperty.put("transmissionType", "");
				isDisplacementList = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the unit suffix shown after a custom displacement; the dialogs' checkbox switches it
	 * between "T" and UTIL_L.
	 */
	String unitTString;

	/**
	 * This opens from the "custom" item of DisplacementListDialog. The input is formatted to one
	 * decimal, so "1.56" becomes "1.6". With the box checked, both the view and the JSON get
	 * "1.6T"; unchecked, the view gets "1.6" plus unitTString and the JSON gets "1.6" with no
	 * unit.
	 */
	public void showDisplacementDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
		final MyEditText met_customEmissions = (MyEditText) dialog
				.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(com.tordalia.oxygen.R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
		met_customEmissions.setFilters();
		final DecimalFormat decimalFormater = new DecimalFormat("########0.0");

		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				} else {
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}

			}
		});

		Button btn_cancle = (Button) dialog
				.findViewById(R.id.alert_dialog_CancelBtn);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.hideSoftKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});

		Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.hideSoftKeyboard(met_customEmissions);
				String emissions = met_customEmissions.getText();
				if (!AndroidUtils.isStringEmpty(emissions)) {
					try {
						tv_engineDisplacement.setText(decimalFormater.format(Float
								.parseFloat(emissions))
								+ unitTString);
						basicProperty.put("engineDisplacement", decimalFormater
								.format(Float.parseFloat(emissions))
								+ (unitT.isChecked() ? "T" : ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The text before the edit is kept for the length check in afterTextChanged.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		/**
		 * 得到光标开始和结束位置超过限制时减去超出的部分
		 */
		editStart = et_idName.getSelectionStart();
		// The selection is always read from et_idName, whichever registered field fired. The check
		// acts only while et_idName has focus.
		editEnd = et_idName.getSelectionEnd();
		// When the saved text is longer than 7 characters, the character before the cursor is
		// deleted. The shortened text is written back and the cursor is put back at the old start.
		if (et_idName.hasFocus() && temp.length() > 7) {
			Toast.makeText(MyVehcileBasicEdit.this,
					com.tordalia.oxygen.R.string.aftertextchang_msg, Toast.LENGTH_SHORT)
					.show();
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			et_idName.setText(s);
			et_idName.setSelection(tempSelection);
		}
	}

	@Override
	public void afterMyEditTextChanged(MyEditText myEditText, String s) {
		// Each field is matched to its JSON key; et_curmile maps to "displayDistance", the value
		// modifyBasicpro parses. Any other field is ignored.
		try {
			if (myEditText.equals(et_color)) {
				basicProperty.put("color", s);
			} else if (myEditText.equals(et_ownerTelephone)) {
				basicProperty.put("ownerTelephone", s);
			} else if (myEditText.equals(et_registAgency)) {
				basicProperty.put("registAgency", s);
			} else if (myEditText.equals(et_idName)) {
				basicProperty.put("idName", s);
			} else if (myEditText.equals(et_licensePlateNo)) {
				basicProperty.put("licensePlateNo", s);
			} else if (myEditText.equals(et_curmile)) {
				basicProperty.put("displayDistance", s);
			} else if (myEditText.equals(et_vin)) {
				basicProperty.put("vin", s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(DropDownBox dropbox, int position, String text,
			String key) {
		try {
			if (dropbox.equals(drop_brandName)) {
				// The flag is cleared before the request so the reply adopts a product from the
				// new brand. displacementList stays empty until that reply sets it.
				isNeedProductName = false;
				getProducts(key);
				basicProperty.put("brandId", key);
				basicProperty.put("brandName",
						text);
				displacementList = "";
			} else if (dropbox.equals(drop_productName)) {
				productId = key;
				basicProperty.put("productId", key);
				basicProperty.put("productName",
						text);
				// Only the JSON is cleared, and displacementList is taken from productArray at the
				// picked position, which works because the dropdown was built from productArray in
				// order.
				basicProperty.put("engineDisplacement", "");
				isNeedStyleName = false;
				displacementList = productArray.get(position).displacementList;
				getVehicleStyleNewList();
			} else if (dropbox.equals(drop_styleName)) {
				// An empty key is the slot-0 placeholder, so displacement and transmission are
				// cleared and the list dialog is allowed again.
				if (TextUtils.isEmpty(key)) {
					basicProperty.put("styleId",
							drop_styleName.getKey());
					basicProperty.put("styleName",
							drop_styleName.getValue());
					tv_engineDisplacement.setText("");
					tv_transmissionType.setText("");
					basicProperty.put("engineDisplacement", "");
					basicProperty.put("transmissionType", "");
					isDisplacementList = true;
				} else {
					basicProperty.put("styleId", key);
					basicProperty.put("styleName", text);
					// The view shows the style's displacement through getFormatL, while the JSON
					// gets the raw map value. The transmission key is mapped to its label the same
					// way as in show.
					tv_engineDisplacement.setText(AndroidUtils
							.getFormatL(displacementHM.get(key)));
					String transmissionTypeKey = transmissionTypeHM.get(key);
					String[] transmissionTypesvalues = getResources()
							.getStringArray(R.array.transmissionTypesvalues);
					String transmissionType = VehicleProperty
							.getvalue(transmissionTypeKey,
									VehicleProperty.transmissionTypekeys,
									transmissionTypesvalues);
					tv_transmissionType.setText(transmissionType);

					basicProperty
							.put("engineDisplacement", displacementHM.get(key));
					basicProperty.put("transmissionType",
							transmissionTypeHM.get(key));
					isDisplacementList = false;
				}
			} else if (dropbox.equals(drop_fuelType)) {
				basicProperty.put("fuelType", key);
			} else if (dropbox.equals(drop_emissionStd)) {
				basicProperty.put("emissionStd", key);
			} else if (dropbox.equals(drop_vehicleType)) {
				basicProperty.put("vehicleType", key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

		// Each reply is dispatched on the tag given to netPost.
		if (msg.threadName.equals("modVehicleProperty")) {
			Toast.makeText(this, getString(com.tordalia.oxygen.R.string.savesucess),
					Toast.LENGTH_SHORT).show();

			try {
				// When the saved vehicle is the app's default car, a broadcast is posted to the
				// main looper.
				if (MyApplication.getDefaultCar() != null
						&& MyApplication.getDefaultCar().objId.equals(basicProperty.getString("vehicleId"))) {
					new Handler().post(new Runnable() {						
						public void run() {
							Intent intent = new Intent("com.tordalia.carassess.receiver");
							sendBroadcast(intent);
						}
					});
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Both events are posted on every successful save, whether or not the vehicle is the
			// default car.
			EventBus.getDefault().post(new UpdateCarChangeEvent());
			EventBus.getDefault().post(new UpdateScoreGoldEvent());

			String vehicleId = "";
			try {
				vehicleId = basicProperty.getString("vehicleId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The screen stays open until the initVehicleServiceDef reply arrives.
			initVehicleServiceDef(vehicleId);

		} else if (msg.threadName.equals("getBrandInfoV2")) {
			initBrandNames(msg.responsebean);
		} else if (msg.threadName.equals("vehicleProductInfoV2")) {
			initProductNames(msg.responsebean);
		} else if (msg.threadName.equals("vehicleStyleNewList")) {
			initStyleNewList(msg.responsebean);
		} else if ("initVehicleServiceDef".equals(msg.threadName)) {
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Save errors take their text from msg.rjson, and all other requests take theirs from
		// msg.responsebean.
		if (msg.threadName.equals("modVehicleProperty")) {
			Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, msg.responsebean.resultNote,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// The null check covers requests that end before initDictionary has created the HUD.
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}

	public void onClick(View v) {

		if (v == tv_produceTime) {
			produceTimeDialog.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					// A rejected date changes neither the view nor basicProperty.
					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(MyVehcileBasicEdit.this,
								com.tordalia.oxygen.R.string.dateset_msg1, Toast.LENGTH_SHORT)
								.show();
					} else {
						tv_produceTime.setText(date);
						try {
							basicProperty.put("produceTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		else if (v == tv_registTime) {
			registTimeDialog.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(MyVehcileBasicEdit.this,
								com.tordalia.oxygen.R.string.dateset_msg2, Toast.LENGTH_SHORT)
								.show();
					} else {
						tv_registTime.setText(date);
						try {
							basicProperty.put("registTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		else if (v == iv_explain) {
			Intent intent = new Intent(MyVehcileBasicEdit.this,
					AppHelpActivity.class);
			intent.putExtra("requested_page_key", "1");
			startActivity(intent);
		} else if (v == tv_engineDisplacement) {
			// An empty displacement list offers only the custom-entry dialog. A list with a style
			// already chosen (isDisplacementList false) leaves the click without effect, because
			// the style fixed the value.
			if (TextUtils.isEmpty(displacementList)) {
				final CustomDialog customDialog = new CustomDialog(this,
						getString(com.tordalia.oxygen.R.string.custom_displacement));
				customDialog
						.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

							@Override
							public void onItemClick(OpenListDialog.ListInfo info) {
								unitTString = VehicleProperty.UTIL_L;
								showPublicDialog();
							}
						});
				customDialog.show();
			} else if (isDisplacementList){
				DisplacementListDialog displacementListDialog = new DisplacementListDialog(
						this, displacementList);
				displacementListDialog
						.setItemClickListener(MyVehcileBasicEdit.this);
				displacementListDialog.show();
			}

		} else if (v == tv_transmissionType) {
			// Manual transmission choice is offered only when no style is selected; otherwise the
			// style supplies it.
			if (TextUtils.isEmpty(drop_styleName.getKey())) {
				VehicleTransmissionListDialog vehicleTransmissionListDialog = new VehicleTransmissionListDialog(
						this, getString(com.tordalia.oxygen.R.string.select_gearbox));
				vehicleTransmissionListDialog
						.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

							@Override
							public void onItemClick(OpenListDialog.ListInfo info) {
								tv_transmissionType.setText(info.name);
								try {
									basicProperty.put("transmissionType",
											info.id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				vehicleTransmissionListDialog.show();
			}
		} else if (v == iv_quickMarkBtn) {
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 1000 is what onActivityResult checks for the VIN scan.
			startActivityForResult(intent, 1000);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1000 matches the scanner started from the VIN button. The scanned text
		// fills the VIN field and is written into basicProperty.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			et_vin.setText(contents);
			try {
				basicProperty.put("vin", contents);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(final String info) {
		// The "custom" label opens free entry. Any other item's label is shown as is, while
		// basicProperty gets it through AndroidUtils.getDisFormatL.
		if (getString(com.tordalia.oxygen.R.string.custom).equals(info)) {
			unitTString = VehicleProperty.UTIL_L;
			showDisplacementDialog();
		} else {
			tv_engineDisplacement.setText(info);

			try {
				basicProperty.put("engineDisplacement",
						AndroidUtils.getDisFormatL(info));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This works like showDisplacementDialog, except that the view shows the raw input plus
	 * unitTString while the JSON gets the one-decimal form. For example, "1.56" unchecked shows
	 * "1.56" plus the suffix and stores "1.6".
	 */
	public void showPublicDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
		final MyEditText met_customEmissions = (MyEditText) dialog
				.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		final DecimalFormat decimalFormater = new DecimalFormat("########0.0");
		met_customEmissions.setHint(com.tordalia.oxygen.R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
		met_customEmissions.setFilters();
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				} else {
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}

			}
		});
		Button btn_cancle = (Button) dialog
				.findViewById(R.id.alert_dialog_CancelBtn);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});

		Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
				String emissions = met_customEmissions.getText();
				if (!AndroidUtils.isStringEmpty(emissions)) {
					// The view is set before parsing, so on a parse failure it shows the input
					// while the JSON keeps its old value.
					tv_engineDisplacement.setText(emissions + unitTString);
					try {
						basicProperty.put("engineDisplacement", decimalFormater
								.format(Float.parseFloat(emissions))
								+ (unitT.isChecked() ? "T" : ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
