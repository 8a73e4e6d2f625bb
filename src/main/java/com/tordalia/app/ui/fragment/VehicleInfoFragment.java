/*
 * Collects a new vehicle's details in a form and submits them to the server as an "addVehicle"
 * request. Brand, series, style, transmission and fuel type are picked from list dialogs. The ids
 * these pickers store in fields are checked by getVehicleInfo before the request is packed. A pick
 * higher in the chain (brand, then series) clears every value below it, so stale ids are never
 * sent. A successful add stores the new object id and plate in the hosting activity, moves the
 * shared pager on, and posts a second request that sets up the vehicle's service definitions.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AppHelpActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.google.zxing.client.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VehicleInfoFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText mEditIdName;
	private EditText mEditBrand;
	private MyEditText mEditLpno;
	private EditText mEditModel;
	private EditText mEditVin;
	private EditText mEditRegisterTime;
	private EditText mEditStyle;
	private EditText mDisplacement;
	private EditText mEditTransmission;// 变速箱
	private EditText mEditFueltype;
	private Button mBtnAdd;
	private Button mBtncancel;
	private BrandlistDialog builderBrandDialog;
	private ProductListDialog builderModel;
	private VehicleStyleNewListDialog vehicleStyleNewListDialog;
	private VehicleTransmissionListDialog vehicleTransmissionListDialog;
	private VehicleFuelTypeListDialog vehicleFuelTypeListDialog;
	/**
	 * displacementList decides what tapping the displacement field does: empty opens free entry
	 * through showPublicDialog, "1" opens nothing because the value is fixed, and any other value
	 * is handed to DisplacementListDialog as its choices.
	 */
	String brandId, modelId, styleId, displacementList, userName, passWord; // 排量类型,,,是否可选，1固定排量不给选，TypeList：空排量随便输入，包含固定的，
	String transmissionId; // 变速箱类型
	String fuelTypeId;
	private LinearLayout iv_explain;
	private LinearLayout quickMarkBtn;
	/**
	 * The hosting activity cast to ParameterData; it supplies login data, VIN, store and user ids,
	 * and receives the new object id and plate.
	 */
	ParameterData fragmentListener;
	private ViewPager vp;
	String ownerName, ownerTelephone;
	public static VehicleInfoFragment newInstance() {
		VehicleInfoFragment f = new VehicleInfoFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vehicle_add, container, false);
		
		mEditLpno = (MyEditText)v.findViewById(R.id.et_lpno);
		mEditBrand = (EditText)v.findViewById(R.id.tv_brand);
		mEditBrand.setOnClickListener(this);
		// the series and style pickers of the shared layout, shown on this page only
		mEditModel = (EditText)v.findViewById(R.id.tv_model);
		mEditModel.setVisibility(View.VISIBLE);
		mEditModel.setOnClickListener(this);
		mEditStyle = (EditText)v.findViewById(R.id.tv_style);
		mEditStyle.setVisibility(View.VISIBLE);
		mEditStyle.setOnClickListener(this);
		mEditIdName = (EditText)v.findViewById(R.id.et_idName);
		mEditVin = (EditText)v.findViewById(R.id.et_vin);
		mDisplacement = (EditText)v.findViewById(R.id.et_displacement);
		mDisplacement.setOnClickListener(this);
		mEditTransmission = (EditText)v.findViewById(R.id.et_transmission);// 变速器
		mEditTransmission.setOnClickListener(this);
		mEditFueltype = (EditText)v.findViewById(R.id.fueltype);
		mEditFueltype.setOnClickListener(this);
		quickMarkBtn = (LinearLayout)v.findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);
		iv_explain = (LinearLayout)v.findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);
		mEditRegisterTime = (EditText)v.findViewById(R.id.et_registertime);
		mEditRegisterTime.setOnClickListener(this);
		mBtnAdd = (Button)v.findViewById(R.id.btn_add);
		mBtncancel = (Button)v.findViewById(R.id.btn_skip);
		// The pager is looked up in the activity's layout, not in this fragment's view, so the
		// host must contain R.id.pager.
		vp = (ViewPager)getActivity().findViewById(R.id.pager);
		return v;
	}
	
	/**
	 * Maps a transmission id to a string resource: "0" AT, "1" MT, "2" CVT, "3" DSG; any other
	 * value, null included, falls through to AMT.
	 */
	public int getTransmissionValue(String id){
		if("0".equals(id)){
			return com.tordalia.oxygen.R.string.AT;
		}else if("1".equals(id)){
			return com.tordalia.oxygen.R.string.MT;
		}else if("2".equals(id)){
			return com.tordalia.oxygen.R.string.CVT;
		}else if("3".equals(id)){
			return com.tordalia.oxygen.R.string.DSG;
		}
		
		return com.tordalia.oxygen.R.string.AMT;
	}
	
	/**
	 * Maps a fuel id to a string resource: "0", "90" and "93" each have their own entry, and every
	 * other value, null included, yields nineSevenOil.
	 */
	public int getFuelName(String id){
		if("0".equals(id)){
			return R.string.zeroOil;
		}else if("90".equals(id)){
			return R.string.nineZeroOil;
		}else if("93".equals(id)){
			return R.string.nineThreeOil;
		}
		
		return R.string.nineSevenOil;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the host activity does not implement
		// ParameterData.
		fragmentListener = (ParameterData)getActivity();
		userName = fragmentListener.getUserName();
		passWord = fragmentListener.getPassWord();
		
		// The VIN text is set through post, so it runs from the view's message queue after this
		// callback returns.
		mEditVin.post(new Runnable() {
			@Override
			public void run() {
				mEditVin.setText(fragmentListener.getVin());
			}
		});
 
		// The brand dialog must exist before any click reaches onClick, which calls show on it
		// without a null check.
		initDialog();

		mBtncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Skipping returns the login name and password to the caller with RESULT_OK, so it
				// is reported the same way as a normal finish.
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());
				intent.putExtra("passWord", fragmentListener.getPassWord());

				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				hideKeyboard();

			}
		});

		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVehicleInfo();
			}
		});

	}

	/**
	 * Checks the fields in a fixed order: plate, brand, series, displacement, transmission, fuel
	 * type. Only the first missing one is reported, and nothing is sent until all pass.
	 */
	private void getVehicleInfo() {
		if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
			Toast.makeText(
					getActivity(),
					getActivity().getString(com.tordalia.oxygen.R.string.input_lpno) + "!",
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(brandId)) {
			Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectCarBrand,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(modelId)) {
			Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectCarStyle,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
			Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectDisplacement,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(transmissionId)) {
			Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectTransmissionType,
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(fuelTypeId)) {
			Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectOilType,
					Toast.LENGTH_LONG).show();
		} else {
			// The VIN is optional, but a non-empty one must pass checkNumberLetter and be exactly
			// 17 characters after trimming. A 16-character VIN is rejected with the length
			// message.
			if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {
				if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString()
						.trim())) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									com.tordalia.oxygen.R.string.vinerror), Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (mEditVin.getText().toString().trim().length() != 17) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									com.tordalia.oxygen.R.string.vin_length_error),
							Toast.LENGTH_LONG).show();

					return;
				}
			}
			// The register time is checked only after the VIN, so a bad VIN is reported first even
			// when the date is empty too.
			if (TextUtils.isEmpty(mEditRegisterTime.getText().toString()
					.trim())) {
				showToast(getResources().getString(com.tordalia.oxygen.R.string.selectRegisterTime));
				return;
			}
			// The "addVehicle" tag names this request; uiSuccess reads it back from msg.threadName
			// to tell it apart from initVehicleServiceDef.
			showProgressHUD("", "addVehicle");
			// The displacement text is converted by AndroidUtils.getDisFormatL before sending, and
			// styleId may be empty when no style was picked.
			String params = PackagePostData.addVehicle(mEditLpno.getText()
					.toString(), brandId, mEditIdName.getText().toString(),
					mEditVin.getText().toString(), modelId, fuelTypeId,
					fragmentListener.getStoreId(), ownerName, ownerTelephone,
					fragmentListener.getUserId_2(), styleId,
					AndroidUtils.getDisFormatL(mDisplacement.getText()
							.toString()), transmissionId, mEditRegisterTime
							.getText().toString());
			netPost("addVehicle", params, RegisterBean.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, except the displacement field, which is matched by its
		// id.
		if (v.equals(mEditBrand)) {
			builderBrandDialog.show();
		} else if (v.equals(mEditModel)) {
			// The series dialog depends on the chosen brand, so it is built lazily with the
			// current brandId.
			if (brandId != null) {
				if (builderModel == null) {
					builderModel = new ProductListDialog(getActivity(), brandId);
					builderModel
							.setItemClickListener(new ProductListDialog.onItemOnclickListener() {

								@Override
								public void onItemClick(ProductListDialog.ProductInfo info) {
									mEditModel.setText(info.productName);
									modelId = info.productId;
									mEditStyle.setText("");
									styleId = ""; // 同样车厂清空，排量等重新选择
									// Clearing builderModel after a pick makes the next tap build
									// a fresh dialog. A new series also discards the cached style
									// dialog, which was built for the old modelId, and resets
									// displacement, transmission and fuel.
									builderModel = null;
									vehicleStyleNewListDialog = null;
									displacementList = info.displacementList;
									mDisplacement.setText("");
									transmissionId = "";
									mEditTransmission.setText("");
									fuelTypeId = "";
									mEditFueltype.setText("");
								}
							});
				}

				builderModel.show();

			} else {
				Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectBrand,
						Toast.LENGTH_SHORT).show();
			}

		}
		// This check starts a new if chain, so it runs on every click, including one already
		// handled by the brand or series branches above.
		if (v.equals(mEditStyle)) {
			if (CheckUtil.isStringEmpty(brandId)) {
				Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectBrand,
						Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isStringEmpty(modelId)) {
				Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.selectType,
						Toast.LENGTH_SHORT).show();
			} else {
				// The style dialog is cached until a new brand or series sets it back to null.
				if (vehicleStyleNewListDialog == null) {
					vehicleStyleNewListDialog = new VehicleStyleNewListDialog(
							getActivity(), modelId);
					vehicleStyleNewListDialog
							.setItemClickListener(new VehicleStyleNewListDialog.onItemOnclickListener() {

								@Override
								public void onItemClick(
										com.tordalia.app.ui.dialog.VehicleStyleNewListDialog.ProductInfo info) {
									mEditStyle.setText(info.styleName);
									styleId = info.styleId;

									// Choosing a style fixes the displacement and transmission
									// from that style. Setting displacementList to "1" stops the
									// displacement field from opening any picker afterwards.
									displacementList = "1";
									mDisplacement.setText(info.displacement);
									
									// info.transmissionType goes through getTransmissionValue, so
									// an unknown id shows as AMT while the raw id is still stored.
									mEditTransmission.setText(getTransmissionValue(info.transmissionType));
									transmissionId = info.transmissionType;
								}
							});
				}

				vehicleStyleNewListDialog.show();
			}
		} else if (v.getId() == mDisplacement.getId()) {
			if (TextUtils.isEmpty(modelId)) {
				Toast.makeText(getActivity(),
						getString(com.tordalia.oxygen.R.string.selectCarStyle), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// With no displacement list from the series, the user gets a custom-entry prompt.
			// Selecting any item in it opens the free-entry dialog in showPublicDialog.
			if (TextUtils.isEmpty(displacementList)) {
				CustomDialog customDialog = new CustomDialog(getActivity(),
						getActivity().getString(com.tordalia.oxygen.R.string.customizeDisplacement));
				customDialog
						.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

							@Override
							public void onItemClick(
									com.tordalia.app.ui.dialog.OpenListDialog.ListInfo info) {
								showPublicDialog();
							}
						});
				customDialog.show();
			} else if (!"1".equals(displacementList)) {
				DisplacementListDialog displacementListDialog = new DisplacementListDialog(
						getActivity(), displacementList);
				displacementListDialog
						.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {

							@Override
							public void onItemClick(String info) {
								mDisplacement.setText(info);
							}
						});
				displacementListDialog.show();
			}
		} else if (v.equals(mEditFueltype)) {
			// The fuel dialog is built once and reused, and it is not reset when brand or series
			// changes; only the stored value and text are cleared.
			if (vehicleFuelTypeListDialog == null) {
				vehicleFuelTypeListDialog = new VehicleFuelTypeListDialog(
						getActivity(),
						getActivity()
								.getString(com.tordalia.oxygen.R.string.selectOilType2));
				vehicleFuelTypeListDialog
						.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

							@Override
							public void onItemClick(OpenListDialog.ListInfo info) {
								mEditFueltype.setText(info.name);
								fuelTypeId = info.id;
							}
						});

			}
			vehicleFuelTypeListDialog.show();

		} else if (v.equals(iv_explain)) {
			Intent intent = new Intent(getActivity(), AppHelpActivity.class);
			intent.putExtra("requested_page_key", "1");
			startActivity(intent);
		} else if (v.equals(quickMarkBtn)) {
			// Request code 100 is matched in onActivityResult to receive the scanned VIN.
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, 100);
		} else if (v.equals(mEditTransmission)) {
			// The transmission picker opens only while no style is chosen. Once a style sets the
			// transmission, taps are ignored until a new brand or series clears styleId.
			if (AndroidUtils.isStringEmpty(styleId)) {
				if (vehicleTransmissionListDialog == null) {
					vehicleTransmissionListDialog = new VehicleTransmissionListDialog(
							getActivity(), getActivity().getString(
									com.tordalia.oxygen.R.string.selectTransmission));
					vehicleTransmissionListDialog
							.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

								@Override
								public void onItemClick(OpenListDialog.ListInfo info) {
									mEditTransmission.setText(info.name);
									transmissionId = info.id;
								}
							});

				}
				vehicleTransmissionListDialog.show();
			}
		} else if (v.equals(mEditRegisterTime)) {
			OFDatePicker datePickerDialog = new OFDatePicker(getActivity(),
					OFDatePicker.SHOW_DATE);
			datePickerDialog.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {

					// Both dates are parsed with the same day-level pattern, so times of day play
					// no part in the comparison.
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date nowDate = null;
					Date selectDate = null;
					String now = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						selectDate = formater.parse(date);
						nowDate = formater.parse(now);

						// Only a strictly later date is rejected: a day after today shows the
						// toast and keeps the old value, while today itself is accepted.
						if (selectDate.getTime() > nowDate.getTime()) {
							Toast.makeText(
									getActivity(),
									getResources().getString(
											com.tordalia.oxygen.R.string.register_not_exceed_data),
									Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mEditRegisterTime.setText(date);
				}
			});

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its text under "SCAN_RESULT", and that text replaces
				// whatever is in the VIN field.
				String scanResult = intent.getStringExtra("SCAN_RESULT");
				mEditVin.setText(scanResult);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		String commandId = msg.threadName;
		RegisterBean registerBean = (RegisterBean)msg.responsebean;
		// A result of 0 is success for any command. A non-zero result shows the server's
		// resultNote whichever request it answered.
		if(registerBean.result==0){
			// The initVehicleServiceDef response also arrives here. On success it matches no
			// branch and is silently ignored.
			if ("addVehicle".equals(commandId)) {
				Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.addSucc,
						Toast.LENGTH_SHORT).show();
				// Page index 2 of the shared pager is the next step after adding the vehicle.
				vp.setCurrentItem(2);
				hideKeyboard();
				// The object id must be stored before initVehicleServiceDef runs, because that
				// method reads it back from the activity.
				fragmentListener.setObjId(registerBean.detail.objId);
				fragmentListener.setLpno(mEditLpno.getText().toString());
				vp.getAdapter().notifyDataSetChanged();
				initVehicleServiceDef();
			}
		}else{
			Toast.makeText(getActivity(), registerBean.resultNote,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Posts the service-definition request for the vehicle whose id was saved in the activity,
	 * passing an empty string as the second argument. Its reply goes through uiSuccess or uiError
	 * like the add request.
	 */
	public void initVehicleServiceDef() {
		String params = PackagePostData.initVehicleServiceDef(
				fragmentListener.getObjId(), "",
				fragmentListener.getStoreId());
		netPost("initVehicleServiceDef", params, RegisterBean.class);
	}

	private void initDialog() {
		if (builderBrandDialog == null) {
			// The brand dialog is built with 0 and setIsAll(false) and is created only once for
			// the fragment's life.
			builderBrandDialog = new BrandlistDialog(getActivity(), 0);
			builderBrandDialog.setIsAll(false);
			builderBrandDialog
					.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {

						@Override
						public void onItemClick(BrandBean.BrandInfo info) {
							// A new brand invalidates everything chosen below it. Series, style,
							// displacement, transmission and fuel are cleared, and both dependent
							// dialogs are dropped so they rebuild with the new ids.
							mEditBrand.setText(info.name);
							brandId = info.id;
							mEditModel.setText("");
							modelId = "";
							mEditStyle.setText("");
							styleId = ""; // 同样车厂清空，排量等重新选择
							builderModel = null;
							vehicleStyleNewListDialog = null;
							displacementList = "";
							mDisplacement.setText("");
							transmissionId = "";
							mEditTransmission.setText("");
							fuelTypeId = "";
							mEditFueltype.setText("");
						}
					});
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Network errors show the resultNote carried by the message's response bean.
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();

	}
    /**
     * The unit appended to a custom displacement. It starts as VehicleProperty.UTIL_L and lives in
     * a field, so the last choice outlives the dialog that set it.
     */
    String unitTString  = VehicleProperty.UTIL_L;
	/**
	 * Opens a free-entry dialog for displacement, with a checkbox that switches the unit between
	 * VehicleProperty.UTIL_L and "T".
	 */
	public void showPublicDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(getActivity());
		final MyEditText met_customEmissions = (MyEditText)dialog
				.findViewById(R.id.et_input);
		CheckBox unitT = (CheckBox)dialog.findViewById(R.id.unit);
		final TextView unitName  = (TextView)dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(com.tordalia.oxygen.R.string.customemissions);
		met_customEmissions.setNumber();
		// The raw input type is phone-class, which brings up a numeric-style keypad while keeping
		// the text as typed.
		met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
		met_customEmissions.setFilters();
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checked means "T" and unchecked means UTIL_L; the label beside the input follows
				// the same value.
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				}else{
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
					
				}
			}
		});
		Button btn_cancle = (Button)dialog
				.findViewById(R.id.alert_dialog_CancelBtn);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_ok = (Button)dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed number is joined directly to the unit, for example "1.6" with the box
				// checked gives "1.6T".
				String emissions = met_customEmissions.getText();
				// Empty input leaves the displacement field unchanged, but the dialog still
				// closes.
				if (!AndroidUtils.isStringEmpty(emissions)) {
					mDisplacement.setText(emissions+unitTString);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
