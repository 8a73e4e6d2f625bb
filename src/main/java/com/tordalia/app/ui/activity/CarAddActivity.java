/*
 * Collects a new vehicle's plate, brand, model, style, displacement, gearbox, fuel type, VIN and
 * registration date, validates them and posts them to the server as an "addVehicle" request.
 * Brand, model and style arrive from CarSelectActivity through onActivityResult, which also seeds
 * displacement and gearbox; the other fields are filled through dialogs. When the add succeeds,
 * the new vehicle goes into the shared CarListAdapter and an "initVehicleServiceDef" request
 * follows; when that succeeds, the bind button appears and a car-list refresh is broadcast five
 * seconds later. Separately, creation loads a province and city list, either downloaded or read
 * from a cached pecc.json, and uses it to prefill the plate field with the current city's code.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.google.zxing.client.android.CaptureActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the item listener for several list dialogs,
 * so the four onItemClick overloads are told apart only by their parameter type.
 */
public class CarAddActivity extends BaseActivtiy implements View.OnClickListener, BrandlistDialog.onItemOnclickListener, ProductListDialog.onItemOnclickListener,
        VehicleStyleNewListDialog.onItemOnclickListener, OpenListDialog.onItemOnclickListener {
    /**
     * Request code for the brand and model picker; the VIN scanner uses the literal 100 instead,
     * and onActivityResult tells the two apart by these values.
     */
    public static final int GET_VEHICLE_MODEL = 1000;

    private EditText mEditBrand;
    private MyEditText mEditLpno;
    private EditText mEditModel;
    private EditText mEditStyle;
    private EditText mEditIdName;
    private EditText mEditVin;
    private EditText mDisplacement; // 排量
    private EditText mEditTransmission; // 变速箱
    private EditText mEditRegisterTime;
    private EditText mEditFueltype; // 燃料类型

    private Button mBtncancel;
    private Button mBtnAdd;
    private Button mBtnBind;
    private LinearLayout quickMarkBtn;
    private LinearLayout iv_explain;
    private CarListAdapter carListAdapter;
    /**
     * Server ids of the current choices. getVehicleInfo requires brandId and modelId to be
     * non-empty, and a non-empty styleId means a concrete style was picked, so the gearbox comes
     * from the style and its picker is skipped.
     */
    private String brandId;
    private String modelId;
    private String fuelTypeId;
    /**
     * Displacement values joined by "、". Empty means none is known, so a custom entry is offered;
     * exactly one value means the field is fixed; more than one means a pick list is shown.
     */
    private String displacementList;
    private String transmissionId;
    private String styleId;
    /**
     * Created on the first gearbox tap and reused afterwards, so its listener is attached only
     * once.
     */
    private VehicleTransmissionListDialog vehicleTransmissionListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_add);
        ((OFActionBar) findViewById(R.id.actionbar)).setVisibility(View.VISIBLE);
        setTitles(getString(com.tordalia.oxygen.R.string.addvehicle_title));
        ((ImageView) findViewById(R.id.topImage)).setVisibility(View.INVISIBLE);
        // Adapter handed over through MyApplication's transfer store; it can be absent, so
        // uiSuccess creates one when it is null.
        carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);

        mEditLpno = (MyEditText) findViewById(R.id.et_lpno);
        mEditLpno.setHint("请输入车牌号(必填)");
        mEditBrand = (EditText) findViewById(R.id.tv_brand);
        mEditBrand.setOnClickListener(this);
        mEditIdName = (EditText) findViewById(R.id.et_idName);
        mEditVin = (EditText) findViewById(R.id.et_vin);
        // 排量
        mDisplacement = (EditText) findViewById(R.id.et_displacement);
        mDisplacement.setOnClickListener(this);
        // 变速箱类型
        mEditTransmission = (EditText) findViewById(R.id.et_transmission);
        mEditTransmission.setOnClickListener(this);
        // 燃料类型
        mEditFueltype = (EditText) findViewById(R.id.fueltype);
        // Fuel defaults to key "93" so the form starts with a valid fuel type, and the label comes
        // from the same key mapping that getFuelName applies.
        fuelTypeId = "93";
        mEditFueltype.setText(getFuelName(fuelTypeId));
        mEditFueltype.setOnClickListener(this);

        quickMarkBtn = (LinearLayout) this.findViewById(R.id.quickMarkBtn);
        quickMarkBtn.setOnClickListener(this);
        iv_explain = (LinearLayout) this.findViewById(R.id.explain);
        iv_explain.setOnClickListener(this);

        mEditRegisterTime = (EditText) findViewById(R.id.et_registertime);
        mEditRegisterTime.setOnClickListener(this);

        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);

        mBtnBind = (Button) findViewById(R.id.btn_bind);
        // Kept hidden until the service-definition request for the newly added vehicle succeeds.
        mBtnBind.setVisibility(View.GONE);
        mBtnBind.setOnClickListener(this);

        mBtncancel = (Button) findViewById(R.id.btn_skip);
        mBtncancel.setVisibility(View.GONE);
        View brond = findViewById(R.id.viewBrond);
        brond.setVisibility(View.GONE);
        // Starts the asynchronous city-list load; the plate prefill happens later, in
        // pausePeccCity, once the data has been parsed.
        getPeccCityList();
        cityCode = LocManager.getInstance().getCityName();
    }

    String cityCode;
    String userName;
    String ownerTelephone;
    String ownerName;
    String passWord;
    File peccFile;
    String peccFileName = "pecc.json";

    /**
     * Maps a transmission key to its label string: "0" gives AT, "1" MT, "2" CVT and "3" DSG. Any
     * other key, including null or "4", falls through to AMT.
     */
    public String getTransmissionValue(String key) {
        if ("0".equals(key)) {
            return getResources().getString(com.tordalia.oxygen.R.string.AT);
        } else if ("1".equals(key)) {
            return getResources().getString(com.tordalia.oxygen.R.string.MT);
        } else if ("2".equals(key)) {
            return getResources().getString(com.tordalia.oxygen.R.string.CVT);
        } else if ("3".equals(key)) {
            return getResources().getString(com.tordalia.oxygen.R.string.DSG);
        } else {
            return getResources().getString(com.tordalia.oxygen.R.string.AMT);
        }
    }

    /**
     * Maps a fuel key to its label: "0", "90" and "93" each have their own string, and every other
     * key, including null, gets the nineSevenOil label.
     */
    public String getFuelName(String key) {
        if ("0".equals(key)) {
            return getResources().getString(R.string.zeroOil);
        } else if ("90".equals(key)) {
            return getResources().getString(R.string.nineZeroOil);
        } else if ("93".equals(key)) {
            return getResources().getString(R.string.nineThreeOil);
        } else {
            return getResources().getString(R.string.nineSevenOil);
        }
    }

    /**
     * Validates in a fixed order (plate, brand, model, displacement, gearbox, fuel) and shows a
     * message only for the first missing item, so nothing is posted until all of them are present.
     */
    private void getVehicleInfo() {
        if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.vehicleIdnotnull) + "!");
        } else if (TextUtils.isEmpty(brandId)) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarBrand));
        }
        else if (TextUtils.isEmpty(modelId)) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarStyle));

        } else if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.select_delivery), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(mEditTransmission.getText().toString())) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.select_gearbox), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(fuelTypeId)) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.selectOilType));

        } else {
            // The VIN is optional, but if one is entered its trimmed form must pass
            // checkNumberLetter and be exactly 17 characters; for example, "LSV123" fails the
            // length check and the request is not sent.
            if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {// VIN校验
                if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString().trim())) {
                    showToast(getResources().getString(com.tordalia.oxygen.R.string.vinerror));
                    return;
                } else if (mEditVin.getText().toString().trim().length() != 17) {
                    showToast(getResources().getString(com.tordalia.oxygen.R.string.vin_length_error));
                    return;
                }
            }
            // 终于到能POST的地方了！
            showProgressHUD("", "addVehicle");
            // The VIN is sent as typed, without the trim used for the check, and the displacement
            // text goes through AndroidUtils.getDisFormatL before it is posted.
            String param = PackagePostData.addVehicle(mEditLpno.getText().toString(), brandId, mEditIdName.getText().toString(), mEditVin.getText().toString(),
                    modelId, fuelTypeId, "", ownerName, ownerTelephone, MyApplication.getPref().userId, styleId, AndroidUtils.getDisFormatL(mDisplacement.getText().toString()), transmissionId, mEditRegisterTime.getText()
                            .toString());
            netPost("addVehicle", param, RegisterBean.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Brand, fuel and the add button are matched by view id; the scan, help, gearbox, date and
        // bind controls are matched by object identity.
        if (v.getId() == mEditBrand.getId()) {
            Intent i = new Intent(this, CarSelectActivity.class);
            startActivityForResult(i, GET_VEHICLE_MODEL);

        }
        else if (v.getId() == mEditFueltype.getId()) {
            VehicleFuelTypeListDialog fuelTypeListDialog = new VehicleFuelTypeListDialog(this,getResources().getString(com.tordalia.oxygen.R.string.selectOilType));
            fuelTypeListDialog.setItemClickListener(this);
            fuelTypeListDialog.show();
        }
        else if (v.getId() == mBtnAdd.getId()) {
            getVehicleInfo();
        }else if (v.equals(quickMarkBtn)) {
            Intent i = new Intent(this, CaptureActivity.class);
            startActivityForResult(i, 100);
        } else if (v.equals(iv_explain)) {
            Intent intent = new Intent(this, AppHelpActivity.class);
            intent.putExtra("requested_page_key", "1");
            startActivity(intent);
        } else if (v.getId() == mDisplacement.getId()) { // 排量
            // With no known displacement values, a custom dialog is shown, and choosing its item
            // opens showPublicDialog for free-form entry.
            if (TextUtils.isEmpty(displacementList)) {
                final CustomDialog openListDialog = new CustomDialog(this, getString(com.tordalia.oxygen.R.string.custom_displacement)) ;
                openListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        showPublicDialog();
                    }
                });
                openListDialog.show() ;
            } else {
                // A single value was already written to the field, by onActivityResult or the
                // style callback, so tapping the field does nothing.
                if (displacementList.split("、").length == 1) { // 只有一个直接显示，不用显示列表
                } else {
                    DisplacementListDialog displacementListDialog = new DisplacementListDialog(this, displacementList);
                    displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
                        @Override
                        public void onItemClick(String info) {
                            mDisplacement.setText(info);
                        }
                    });
                    displacementListDialog.show();
                }
            }
        } else if (v.equals(mEditTransmission)) { // 变速箱
            // The gearbox list appears only when no style is chosen; when a style is chosen,
            // tapping the field does nothing because the style fixed the transmission.
            if (AndroidUtils.isStringEmpty(styleId)) {
                if(vehicleTransmissionListDialog == null){
                    vehicleTransmissionListDialog = new VehicleTransmissionListDialog(this,getString(com.tordalia.oxygen.R.string.select_gearbox));
                    vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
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
            OFDatePicker datePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
            datePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String dateStr) {
                    // Both dates are parsed at day granularity, so today's date is accepted and
                    // any later date is rejected with a message. If parsing throws, the error is
                    // only printed and the chosen date is still written to the field.
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                    String nowTime = TimeUtil.getNowTime("yyyy-MM-dd");
                    try {
                        if (formater.parse(dateStr).getTime() > formater.parse(nowTime).getTime()) {
                            Toast.makeText(CarAddActivity.this, getResources().getString(com.tordalia.oxygen.R.string.register_not_exceed_data), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mEditRegisterTime.setText(dateStr);
                }
            });
        } else if (v.equals(mBtnBind)) { // 实际跳转到设置通信号Activity
            // Hands the adapter's first item and the adapter itself to CarSetNoActivity through
            // the transfer store, then finishes so this form is not returned to.
            Intent intent = new Intent(this, CarSetNoActivity.class);
            MyApplication.putToTransfer("carInfo", carListAdapter.getItem(0));
            MyApplication.putToTransfer("carAdapter", carListAdapter);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the barcode scanner: on RESULT_OK, the "SCAN_RESULT" text replaces the VIN
        // field. A cancelled scan leaves the field unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                mEditVin.setText(contents);
            }
        } else if (requestCode == GET_VEHICLE_MODEL) {
            // Result from CarSelectActivity, which replaces brand, model, style, displacement list
            // and transmission together, so values from an earlier pick cannot mix with the new
            // one.
            if (resultCode == RESULT_OK) {
                String brandName = data.getStringExtra("vehicleModel");
                mEditBrand.setText(brandName);
                brandId = data.getStringExtra("brandId");
                modelId = data.getStringExtra("productId");
                styleId = data.getStringExtra("styleId");
                displacementList = data.getStringExtra("displacement");
                transmissionId = data.getStringExtra("transmissionId");
                // A transmission label is shown only when a style came back. Without one, both the
                // id and the label are cleared so the user must choose from the gearbox dialog.
                if (!TextUtils.isEmpty(styleId)) {
                    mEditTransmission.setText(getTransmissionValue(transmissionId));
                } else {
                    transmissionId = "";
                    mEditTransmission.setText("");
                }
                // 设置排量为当前值
                if (!TextUtils.isEmpty(displacementList)) {
                    // For example, "1.6" gives the single entry "1.6L" in the field. "1.6、2.0" has
                    // two entries, so the field is left untouched and the pick list is shown on
                    // the next tap.
                    String[] displacementArray = displacementList.split("、");
                    if (displacementArray.length == 1) { // 只有一个直接显示，不用显示列表
                        mDisplacement.setText(displacementArray[0] + "L");
                    }
                } else {
                    mDisplacement.setText("");
                }

            }
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Handles successful network replies, dispatched by the request's thread name.
        String thread = msg.threadName;
        if ("addVehicle".equals(thread)) {
            RegisterBean content = (RegisterBean) msg.responsebean;
            // A result of 0 means the add succeeded; any other value shows the server's resultNote
            // and leaves the form as it is.
            if (content.result == 0) {
                showToast(getResources().getString(com.tordalia.oxygen.R.string.addSucc));

                // 添加车辆成功后，构建Carinfo到carListAdapter里
                VehicleBean.Vehicle carInfo = new VehicleBean.Vehicle();
                carInfo.objId = content.detail.objId;
                carInfo.idName = mEditIdName.getText().toString();
                carInfo.isbind = "0";
                carInfo.lpno = mEditLpno.getText().toString();

                if (carListAdapter == null) {
                    carListAdapter = new CarListAdapter(this);
                }
                carListAdapter.addNewItem(carInfo);
                carListAdapter.notifyDataSetChanged();
                // Registers the default services for the new vehicle; the bind button appears only
                // after this second request succeeds.
                initVehicleServiceDef(content.detail.objId);

            } else {
                showToast(content.resultNote);
            }
        } else if ("initVehicleServiceDef".equals(thread)) {
            mBtnBind.setVisibility(View.VISIBLE);

            // The Handler is bound to the calling thread's looper, and the 5000 ms delay comes
            // before the broadcast that asks the car list to reload.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent("com.tordalia.cars.receiver");
                    CarAddActivity.this.sendBroadcast(i);
                }
            }, 5000); // 延时5秒再刷新车辆列表
        }
    }

    /**
     * Posts the service-definition request for the given vehicle id, with empty strings for the
     * other two parameters; the reply reaches uiSuccess under the name "initVehicleServiceDef".
     */
    public void initVehicleServiceDef(String objId) {
        String param = PackagePostData.initVehicleServiceDef(objId, "", "");
        netPost("initVehicleServiceDef", param, RegisterBean.class);
    }

    /**
     * A new brand invalidates everything chosen below it, so model, style, gearbox, displacement
     * and fuel are all cleared, and getVehicleInfo then blocks the post until they are chosen
     * again.
     */
    @Override
    public void onItemClick(BrandBean.BrandInfo info) {
        mEditBrand.setText(info.name);
        brandId = info.id;
        mEditModel.setText("");
        modelId = "";
        mEditStyle.setText("");
        transmissionId = "";
        mEditTransmission.setText("");
        displacementList = "";
        mDisplacement.setText("");
        fuelTypeId = "";
        mEditFueltype.setText("");
    }

    /**
     * A new model brings its own displacement list, clears the chosen displacement, gearbox and
     * fuel, and keeps the brand.
     */
    @Override
    public void onItemClick(ProductListDialog.ProductInfo info) {
        mEditModel.setText(info.productName);
        modelId = info.productId;
        mEditStyle.setText("");
        displacementList = info.displacementList;
        mDisplacement.setText("");
        transmissionId = "";
        mEditTransmission.setText("");
        fuelTypeId = "";
        mEditFueltype.setText("");
    }

    /**
     * A style fixes a single displacement and transmission. Setting displacementList to "1" makes
     * it split into one entry, so a later tap on displacement opens no list.
     */
    @Override
    public void onItemClick(VehicleStyleNewListDialog.ProductInfo info) {
        mEditStyle.setText(info.styleName);
        styleId = info.styleId;
        displacementList = "1";
        mDisplacement.setText(info.displacement);
        mEditTransmission.setText(getTransmissionValue(info.transmissionType));
        transmissionId = info.transmissionType;
    }

    // 燃料类型选择
    @Override
    public void onItemClick(OpenListDialog.ListInfo info) {
        mEditFueltype.setText(info.name);
        fuelTypeId = info.id;
    }

    /**
     * Unit appended to a custom displacement. It is a field, so a unit toggled in one dialog stays
     * in effect until the checkbox is changed again.
     */
    String unitTString = VehicleProperty.UTIL_L;

    /**
     * Opens a numeric entry dialog for a displacement that is not in any list. On OK, a non-empty
     * number such as "1.8" is written to the field followed by the current unit; an empty entry
     * leaves the field unchanged.
     */
    public void showPublicDialog() {
        final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
        final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
        CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
        final TextView unitName = (TextView) dialog.findViewById(R.id.unitname) ;
        met_customEmissions.setHint(com.tordalia.oxygen.R.string.customemissions);
        met_customEmissions.setNumber();
        met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);
        met_customEmissions.setFilters();
        // A checked box switches the unit to "T" and an unchecked box switches it back to
        // VehicleProperty.UTIL_L, updating both the shared unit and the label shown in the dialog.
        unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    unitTString = "T";
                    unitName.setText("T");
                }else{
                    unitTString = VehicleProperty.UTIL_L;
                    unitName.setText(VehicleProperty.UTIL_L);
                }

            }
        });

        Button btn_cancle = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CarAddActivity.this.hideKeyboard(met_customEmissions);
                dialog.dismiss();
            }
        });
        Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before reading the input and before dismissing the
                // dialog, on both the cancel and OK paths.
                CarAddActivity.this.hideKeyboard(met_customEmissions);
                String strNum = met_customEmissions.getText();
                if (!AndroidUtils.isStringEmpty(strNum)) {
                    mDisplacement.setText(strNum+unitTString);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * If the cached city file does not exist, the whole list is downloaded; if it does, the server
     * is only asked whether the list changed.
     */
    private void getPeccCityList() {
        String peccPath =getFilesDir().getPath() + "/"+peccFileName;
        if (peccFile == null) {
            peccFile = new File(peccPath);
        }
        if (!peccFile.exists()) {
            doGetPeccCityList();
        } else {
            doUpPeccCityList();
        }
    }

    /**
     * Downloads the full city list, parses it into data first, then stores its lastModify in
     * preferences and writes the raw JSON to pecc.json. An empty response only shows a message.
     */
    private void doGetPeccCityList() {
        OFNetWorkThread net = new OFNetWorkThread("peccquery", new OFNetHandler() {
            @Override
            public void onSuccess(OFNetMessage msg) {
                if(TextUtils.isEmpty(msg.results)){
                    Toast.makeText(CarAddActivity.this, com.tordalia.oxygen.R.string.nodatacity, Toast.LENGTH_SHORT).show();
                }else{
                    pausePeccCity(msg.results);
                    try {
                        JSONObject json = new JSONObject(msg.results);
                        // A reply without "lastModify" throws here, after the list was already
                        // parsed, so that list is still used but neither the timestamp nor the
                        // cache file is written.
                        String peccLastModify = json.getString("lastModify");
                        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(CarAddActivity.this);
                        SharedPreferences.Editor editor = sharepre.edit();
                        editor.putString("lastModify", peccLastModify);
                        editor.commit();
                        if (!peccFile.exists())
                            peccFile.createNewFile();
                        // openFileOutput in MODE_PRIVATE replaces the whole cached file with the
                        // new JSON each time.
                        BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(openFileOutput(peccFileName, MODE_PRIVATE)));
                        fw.write(msg.results);
                        fw.close();
                        if (fw != null) {
                            fw.close();
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                Toast.makeText(CarAddActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
            }
        });
        String params = "appCode=YOUR_APP_CODE&paramName=city";
        net.get(MyApplication.peccquery_url, null, params);

    }

    /**
     * Fetches only the server's lastModify and compares it with the stored one to choose between a
     * fresh download and the cached file.
     */
    private void doUpPeccCityList() {
        OFNetWorkThread net = new OFNetWorkThread("peccquery_up", new OFNetHandler() {
            @Override
            public void onSuccess(OFNetMessage msg) {
                try {
                    JSONObject josn = new JSONObject(msg.results);
                    String lastModify = josn.getString("lastModify");
                    SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(CarAddActivity.this);
                    String nowMoidfy = sharepre.getString("lastModify", "");
                    // A missing stored timestamp means the cache cannot be compared, so a full
                    // download is done instead.
                    if ("".equals(nowMoidfy)) {
                        doGetPeccCityList();
                    } else {
                        // When TimeUtil.compareTime returns false for the remote and stored
                        // timestamps, the cached file is read; when it returns true, the list is
                        // downloaded again.
                        boolean isTrue = TimeUtil.compareTime(lastModify, nowMoidfy, "yyyy-MM-dd HH:mm:ss");
                        if (!isTrue) {
                            getLocalPeccCityList();
                        } else {
                            doGetPeccCityList();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                Toast.makeText(CarAddActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
            }
        });
        String params = "appCode=YOUR_APP_CODE&paramName=version";
        net.get(MyApplication.peccquery_update_url, null, params);
    }

    /**
     * Reads the cached JSON in a single read sized by available(), decodes it as UTF-8 and parses
     * it like a download. Any error is only printed, leaving data as it was.
     */
    private void getLocalPeccCityList() {
        try {
            InputStream is = openFileInput(peccFileName);
            // 获取文件长度
            int len = is.available();
            // 建立一个数组
            byte[] buffer = new byte[len];
            // 一次读取完毕
            is.read(buffer);
            // 关闭输入流
            is.close();
            // 将buffer转化成字符串
            String peccStr = EncodingUtils.getString(buffer, "UTF-8");
            pausePeccCity(peccStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<PeccCityListInfo> data = new ArrayList<PeccCityListInfo>();

    /**
     * Flattens the provinces and their cities into data, clearing it first so a reload does not
     * duplicate entries.
     */
    private void pausePeccCity(String peccStr) {
        try {
            data.clear();
            JSONObject jsonArray = new JSONObject(peccStr);
            JSONArray proList = jsonArray.getJSONArray("provinces");
            for (int i = 0; i < proList.length(); i++) {
                JSONObject objPro = proList.getJSONObject(i);
                String provinceName = objPro.getString("provinceName");
                JSONArray proDataList = objPro.getJSONArray("cities");
                for (int y = 0; y < proDataList.length(); y++) {
                    PeccCityListInfo mInfo = new PeccCityListInfo();
                    JSONObject objPrice = proDataList.getJSONObject(y);
                    // provinceId is the province's position in the array, not an id from the JSON,
                    // so the first province gets 0.
                    mInfo.provinceId = i;
                    mInfo.provinceName = provinceName;
                    mInfo.cityName = objPrice.getString("cityName");
                    mInfo.cityCode = objPrice.getString("code");
                    mInfo.cityId = objPrice.getString("cityId");
                    mInfo.ein = objPrice.getInt("ein");
                    mInfo.vin = objPrice.getInt("vin");
                    // "provider" is optional per city, while every other key is required; a
                    // missing required key throws and stops parsing, and the cities added before
                    // that point stay in data.
                    if (objPrice.has("provider")) {
                        mInfo.provider = objPrice.getString("provider");
                    }
                    data.add(mInfo);
                }
            }
            // The plate is prefilled only while it is still empty, so text the user has typed is
            // never overwritten. If no city matches the stored city name, the lookup returns null
            // and the resulting exception is caught below.
            if (TextUtils.isEmpty(mEditLpno.getText())) {
                setBrandText(getPeccCityInfo(MyApplication.getPref().cityName).cityCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Linear search that returns the first city whose name matches exactly, or null when none
     * matches, when data is empty or when cityName is null.
     */
    public PeccCityListInfo getPeccCityInfo(String cityName) {
        PeccCityListInfo cityInfo = null;
        for (int i = 0; i < data.size(); i++) {
            PeccCityListInfo pcInfo = data.get(i);
            if (pcInfo.cityName.equals(cityName)) {
                cityInfo = pcInfo;
                break;
            }
        }
        return cityInfo;
    }
    /**
     * Moves the cursor to the end so the user continues typing the rest of the plate after the
     * prefilled code.
     */
    private void setBrandText(String cityName) {
        mEditLpno.setText(cityName);
        mEditLpno.setSelection(cityName.length());
    }
}
