/*
 * Lets the user complete the details of the default vehicle. On creation the screen requests that
 * vehicle's current properties, fills the form from them and keeps them as a JSON object. Brand,
 * series and style come back from CarSelectActivity; fuel, gearbox, displacement and registration
 * date come from dialogs; the VIN can be typed or scanned. On submit the form is validated,
 * written over the JSON object and posted as modVehicleProperty. Every network reply lands in
 * uiSuccess and is told apart by thread name, so a successful save triggers initVehicleServiceDef,
 * and that reply closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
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
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.google.zxing.client.android.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks and for the brand, product, style and list dialogs. The
 * four onItemClick overloads are chosen by the info type each dialog passes back.
 */
public class PICCCarAddActivity extends BaseActivtiy implements View.OnClickListener, BrandlistDialog.onItemOnclickListener, ProductListDialog.onItemOnclickListener,
        VehicleStyleNewListDialog.onItemOnclickListener, OpenListDialog.onItemOnclickListener {

    private TextView mEditLpno;// 车牌

    private EditText mEditRegisterTime, mEditIdName, mEditVin, mDisplacement;// 注册时间
                                                                             // ,idName,vin
                                                                             // 排量

    private EditText mEditBrand, mEditFueltype, mEditTransmission, mEditModel, mEditStyle;// 品牌
                                                                                          // 燃油形式
                                                                                          // 变速箱
                                                                                          // 车系
                                                                                          // 车型
    private Button mBtnAdd;
    /**
     * Request code for CarSelectActivity. The scanner uses the literal 100 instead, and
     * onActivityResult tells the two results apart by these values.
     */
    public static final int GET_VEHICLE_MODEL = 1000;// 车辆车款

    private String brandId;// 品牌
    private String modelId;// 车系
    private String styleId;// 车型
    private String fuelTypeId;// 燃油类型

    /**
     * Displacement choices from the chosen series or from CarSelectActivity, separated by "、".
     * Empty means the user types a custom value, a single value is filled in directly, and several
     * values open a list.
     */
    private String displacementList;// 排量
    private ImageView quickMarkBtn;

    private String transmissionId;// 变速箱类型
    String ownerName;
    String ownerTelephone;

    File peccFile;
    private ImageView explain;
    String passWord;
    String userName;
    /**
     * Unit appended to a custom displacement. The checkbox in showPublicDialog sets it, and
     * because it is a field it keeps its value between openings of that dialog.
     */
    String unitTString = VehicleProperty.UTIL_L;
    String peccFileName = "pecc.json";
    /**
     * Built on the first gearbox click and reused afterwards, with its listener already attached.
     */
    private VehicleTransmissionListDialog vehicleTransmissionListDialog;
    /**
     * Server copy of the basic properties taken from the vehicleProperty reply. Submitting
     * overwrites only the keys the form edits and sends all other keys back as received.
     */
    private JSONObject basicProperty;
    private String jsonbasic;
    /**
     * Carries the vehicle id, plate and bind flag to CarSetNoActivity through the application's
     * transfer store.
     */
    private VehicleBean.Vehicle carInfo = new VehicleBean.Vehicle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.picc_vehicle_add);
        ((OFActionBar) findViewById(R.id.actionbar)).setVisibility(View.VISIBLE);
        setTitles("完善车辆信息");
        mEditLpno = (TextView) findViewById(R.id.et_lpno);
        mEditBrand = (EditText) findViewById(R.id.tv_brand);
        mEditBrand.setOnClickListener(this);
        mEditIdName = (EditText) findViewById(R.id.et_idName);
        mEditVin = (EditText) findViewById(R.id.et_vin);
        mDisplacement = (EditText) findViewById(R.id.et_displacement);
        mDisplacement.setOnClickListener(this);
        mEditTransmission = (EditText) findViewById(R.id.et_transmission);
        mEditTransmission.setOnClickListener(this);
        mEditFueltype = (EditText) findViewById(R.id.fueltype);
        // Defaults the fuel id to 93 and shows its name through getFuelName.
        fuelTypeId = "93";
        mEditFueltype.setText(getFuelName(fuelTypeId));
        mEditFueltype.setOnClickListener(this);
        quickMarkBtn = (ImageView) findViewById(R.id.quickMarkBtn);
        quickMarkBtn.setOnClickListener(this);

        explain = (ImageView) findViewById(R.id.explain);
        explain.setOnClickListener(this);
        mEditRegisterTime = (EditText) findViewById(R.id.et_registertime);
        mEditRegisterTime.setOnClickListener(this);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);

        // Only starts the request; the form is filled later, when the reply reaches uiSuccess
        // under the "vehicleProperty" thread name.
        getVehicleDetail();
    }

    public void getVehicleDetail() {
        // The progress HUD is tagged with the same name as the request thread it waits for.
        showProgressHUD("", "vehicleProperty");
        netPost("vehicleProperty",
                PackagePostData.vehicleProperty(MyApplication.getPref().defaultPrivObjId), VehiclePropertyBean.class);
    }

    /**
     * Maps a gearbox id to its label: "0", "1", "2" and "3" pick the AT, MT, CVT and DSG strings.
     * Any other value, null included, falls through to AMT.
     */
    public String getTransmissionValue(String id) {
        if ("0".equals(id)) {
            return getResources().getString(com.tordalia.oxygen.R.string.AT);
        } else if ("1".equals(id)) {
            return getResources().getString(com.tordalia.oxygen.R.string.MT);
        } else if ("2".equals(id)) {
            return getResources().getString(com.tordalia.oxygen.R.string.CVT);
        } else if ("3".equals(id)) {
            return getResources().getString(com.tordalia.oxygen.R.string.DSG);
        } else {
            return getResources().getString(com.tordalia.oxygen.R.string.AMT);
        }
    }

    /**
     * Maps a fuel id to its label: "0", "90" and "93" have their own strings, and every other id,
     * null included, shows nineSevenOil.
     */
    public String getFuelName(String id) {
        if ("0".equals(id)) {
            return getResources().getString(R.string.zeroOil);
        } else if ("90".equals(id)) {
            return getResources().getString(R.string.nineZeroOil);
        } else if ("93".equals(id)) {
            return getResources().getString(R.string.nineThreeOil);
        } else {
            return getResources().getString(R.string.nineSevenOil);
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: plate, brand id,
     * series id, displacement text, gearbox text, then fuel id. No request is sent unless all of
     * them pass.
     */
    private void getVehicleInfo() {
        if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.vehicleIdnotnull) + "!");
            return;
        } else if (TextUtils.isEmpty(brandId)) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarBrand));
            return;
        } else if (TextUtils.isEmpty(modelId)) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarStyle));
            return;
        } else if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.select_delivery), Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(mEditTransmission.getText().toString())) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.select_gearbox), Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(fuelTypeId)) {
            showToast(getResources().getString(com.tordalia.oxygen.R.string.selectOilType));
            return;
        } else if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {
            if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString().trim())) {
                showToast(getResources().getString(com.tordalia.oxygen.R.string.vinerror));
                return;
            } else if (mEditVin.getText().toString().trim().length() != 17) {
                showToast(getResources().getString(com.tordalia.oxygen.R.string.vin_length_error));
                return;
            }
        }
        // Writes into the object built from the server reply, so properties the form does not show
        // keep their server values. A JSONException is only logged, and the request is still sent.
        try {
            basicProperty.put("licensePlateNo", mEditLpno.getText().toString());
            basicProperty.put("idName", mEditIdName.getText().toString());
            basicProperty.put("brandId", brandId);
            basicProperty.put("productId", modelId);
            basicProperty.put("styleId", styleId);
            // The displayed text can carry a unit suffix added by setBasicEngine or the custom
            // dialog, so it goes through AndroidUtils.getDisFormatL before sending.
            basicProperty.put("engineDisplacement", AndroidUtils.getDisFormatL(mDisplacement.getText().toString()));
            basicProperty.put("transmissionType", transmissionId);
            basicProperty.put("fuelType", fuelTypeId);

            basicProperty.put("vin", mEditVin.getText().toString().trim());
            basicProperty.put("registTime", mEditRegisterTime.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressHUD("", "modVehicleProperty");
        // No response class is given; the reply is handled in uiSuccess under
        // "modVehicleProperty".
        netPost("modVehicleProperty", PackagePostData.modVehicleProperty(basicProperty), null);

    }

    @Override
    public void onClick(View v) {
        // Some views are matched by id and others by object identity; all of them are fields set
        // in onCreate.
        if (v.getId() == mEditBrand.getId()) {
            Intent intent = new Intent(this, CarSelectActivity.class);
            startActivityForResult(intent, GET_VEHICLE_MODEL);
        } else if (v.getId() == mEditFueltype.getId()) {
            VehicleFuelTypeListDialog vehicleFuelTypeListDialog = new VehicleFuelTypeListDialog(PICCCarAddActivity.this, getResources().getString(
                    com.tordalia.oxygen.R.string.selectOilType));
            vehicleFuelTypeListDialog.setItemClickListener(PICCCarAddActivity.this);
            vehicleFuelTypeListDialog.show();
        } else if (v.getId() == mBtnAdd.getId()) {
            getVehicleInfo();
        } else if (v.equals(quickMarkBtn)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            // Scanner results come back with request code 100, and onActivityResult puts them into
            // the VIN field.
            startActivityForResult(intent, 100);
        } else if (v.equals(explain)) {
            Intent intent = new Intent(this, AppHelpActivity.class);
            intent.putExtra("requested_page_key", "1");
            startActivity(intent);
        } else if (v.getId() == mDisplacement.getId()) {
            // Empty choices open a custom entry prompt that leads to showPublicDialog, and more
            // than one choice opens a pick list. With exactly one choice nothing opens, e.g. after
            // a style pick sets the list to "1", because the field is already filled.
            if (TextUtils.isEmpty(displacementList)) {
                CustomDialog customDialog = new CustomDialog(this, this.getString(com.tordalia.oxygen.R.string.custom_displacement));
                customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        showPublicDialog();
                    }
                });
                customDialog.show();
            } else if (displacementList.split("、").length != 1) {
                DisplacementListDialog displacementListDialog = new DisplacementListDialog(this, displacementList);
                displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {

                    @Override
                    public void onItemClick(String info) {
                        mDisplacement.setText(info);
                    }
                });
                displacementListDialog.show();
            }

        } else if (v.equals(mEditTransmission)) {
            // Once a style is chosen, its gearbox comes from the style, so the field cannot be
            // edited by hand.
            if (!AndroidUtils.isStringEmpty(styleId)) {
                return;
            }
            if (vehicleTransmissionListDialog == null) {
                vehicleTransmissionListDialog = new VehicleTransmissionListDialog(this, this.getString(com.tordalia.oxygen.R.string.select_gearbox));
                vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        mEditTransmission.setText(info.name);
                        transmissionId = info.id;
                    }
                });
            }
            vehicleTransmissionListDialog.show();
        } else if (v.equals(mEditRegisterTime)) {
            OFDatePicker datePickerDialog = new OFDatePicker(PICCCarAddActivity.this, OFDatePicker.SHOW_DATE);
            datePickerDialog.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String date) {
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
                    String today = TimeUtil.getNowTime("yyyy-MM-dd");
                    try {
                        // Dates after today are rejected with a toast and not shown. If either
                        // date fails to parse, the exception is only logged and the date is still
                        // set.
                        if (formater.parse(date).getTime() > formater.parse(today).getTime()) {
                            Toast.makeText(PICCCarAddActivity.this, getResources().getString(com.tordalia.oxygen.R.string.register_not_exceed_data), Toast.LENGTH_SHORT).show();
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
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // "SCAN_RESULT" is the extra name the scanner's result Intent carries.
                String contents = intent.getStringExtra("SCAN_RESULT");
                mEditVin.setText(contents);
            }
        } else if (requestCode == GET_VEHICLE_MODEL) {
            if (resultCode == RESULT_OK) {

                String vehicleModel = intent.getStringExtra("vehicleModel");
                mEditBrand.setText(vehicleModel);

                // All five values are replaced from the result, and any extra the result lacks
                // becomes null.
                brandId = intent.getStringExtra("brandId");
                modelId = intent.getStringExtra("productId");
                styleId = intent.getStringExtra("styleId");
                displacementList = intent.getStringExtra("displacement");
                transmissionId = intent.getStringExtra("transmissionId");

                // A gearbox label is shown only when a style came back; otherwise both the gearbox
                // id and text are cleared so the user picks one.
                if (!TextUtils.isEmpty(styleId)) {
                    mEditTransmission.setText(getTransmissionValue(transmissionId));
                } else {
                    transmissionId = "";
                    mEditTransmission.setText("");
                }
                // A single choice is shown with "L" appended, e.g. "1.6" becomes "1.6L". Several
                // choices leave the field as it was until one is picked, and no choices clear it.
                if (!TextUtils.isEmpty(displacementList)) {
                    String[] displacements = displacementList.split("、");
                    if (displacements.length == 1) {
                        mDisplacement.setText(displacements[0] + "L");
                    }
                } else {
                    mDisplacement.setText("");
                }
            }
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        String threadName = msg.threadName;
        if ("initVehicleServiceDef".equals(threadName)) {
            // Only a vehicle whose isBind preference is "0" goes on to CarSetNoActivity, with
            // carInfo marked as unbound.
            if (MyApplication.getPref().isBind.equals("0")) {

                Intent intent = new Intent(this, CarSetNoActivity.class);
                carInfo.isbind = "0";
                MyApplication.putToTransfer("carInfo", carInfo);

                startActivity(intent);

            }

            // 延时通知车辆列表刷新
            final Handler addHandler = new Handler();
            // The refresh broadcast is sent 5000 ms later. It still fires after the finish below,
            // because the Runnable already sits in the main thread's message queue.
            addHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tordalia.cars.receiver");
                    sendBroadcast(intent);
                }
            }, 5000);

            finish();

        } else if ("vehicleProperty".equals(msg.threadName)) {
            VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
            if (vehiclePropertyBean != null) {
                // Assumes detail and basicProperty are present whenever the bean itself is
                // non-null.
                VehiclePropertyBean.BasicProperty mBasicProperty = vehiclePropertyBean.detail.basicProperty;

                // The bean is serialised to JSON and parsed again into basicProperty further down,
                // so the save request carries every server field.
                String jsonbasic = OFJsonUtil.getJsonFromObject(mBasicProperty);
                mEditLpno.setText(mBasicProperty.licensePlateNo);
                mEditVin.setText(mBasicProperty.vin);
                mEditIdName.setText(mBasicProperty.idName);
                mEditBrand.setText(mBasicProperty.brandName);
                mDisplacement.setText(mBasicProperty.engineDisplacement);
                // Overrides the raw text set just above by adding a unit where one is missing.
                setBasicEngine(mDisplacement, mBasicProperty.engineDisplacement);
                String transmissionTypeKey = mBasicProperty.transmissionType;
                String[] transmissionTypesvalues = getResources().getStringArray(R.array.transmissionTypesvalues);
                // The gearbox and fuel keys are turned into labels by VehicleProperty.getvalue,
                // matching them against its key lists and the string arrays.
                String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
                mEditTransmission.setText(transmissionType);
                String fuelTypekey = mBasicProperty.fuelType;
                String[] fuelTypevalues = getResources().getStringArray(R.array.fuelTypevalues);
                String fuelType = VehicleProperty.getvalue(fuelTypekey, VehicleProperty.fuelTypekeys, fuelTypevalues);
                mEditFueltype.setText(fuelType);

                mEditRegisterTime.setText(mBasicProperty.registTime);

                brandId = mBasicProperty.brandId;
                modelId = mBasicProperty.productId;
                styleId = mBasicProperty.styleId;

                // The id and plate are stored for CarSetNoActivity, which may open after the save.
                carInfo.objId = mBasicProperty.vehicleId;
                carInfo.lpno = mBasicProperty.licensePlateNo;
                try {
                    // If the JSON does not parse, an empty object is used and a toast is shown, so
                    // a later submit sends only the form's fields.
                    basicProperty = new JSONObject(jsonbasic);
                } catch (JSONException e) {
                    basicProperty = new JSONObject();
                    Toast.makeText(this, com.tordalia.oxygen.R.string.show_msg, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else if ("modVehicleProperty".equals(msg.threadName)) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.savesucess), Toast.LENGTH_SHORT).show();
            // The save is followed by initVehicleServiceDef for the default vehicle, and the
            // score/gold refresh event is posted at once.
            initVehicleServiceDef(MyApplication.getPref().defaultPrivObjId);
            EventBus.getDefault().post(new UpdateScoreGoldEvent());
        }

    }

    public void initVehicleServiceDef(String carId) {
        String params = PackagePostData.initVehicleServiceDef(carId, "", "");
        netPost("initVehicleServiceDef", params, RegisterBean.class);
    }

    /**
     * A new brand invalidates everything that depends on it, so the series, style, gearbox,
     * displacement and fuel are all cleared.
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
     * A new series brings its own displacement choices and clears the style, displacement, gearbox
     * and fuel that depended on the old one.
     */
    @Override
    public void onItemClick(ProductListDialog.ProductInfo info) {

        mEditModel.setText(info.productName);
        modelId = info.productId;
        mEditStyle.setText("");// 清空车型
        displacementList = info.displacementList;
        mDisplacement.setText("");// 清空排量
        transmissionId = "";
        mEditTransmission.setText("");
        fuelTypeId = "";
        mEditFueltype.setText("");

    }

    /**
     * A style fixes both displacement and gearbox. The list is set to the single value "1", so
     * clicking the displacement field then opens nothing.
     */
    @Override
    public void onItemClick(com.tordalia.app.ui.dialog.VehicleStyleNewListDialog.ProductInfo info) {
        mEditStyle.setText(info.styleName);
        styleId = info.styleId;
        displacementList = "1";

        mDisplacement.setText(info.displacement);
        mEditTransmission.setText(getTransmissionValue(info.transmissionType));
        transmissionId = info.transmissionType;
    }

    /**
     * Receives the fuel type dialog's pick, the only OpenListDialog that uses the activity itself
     * as listener.
     */
    @Override
    public void onItemClick(OpenListDialog.ListInfo info) {
        mEditFueltype.setText(info.name);
        fuelTypeId = info.id;
    }

    /**
     * Asks for a custom displacement with a unit toggle. The checkbox switches unitTString between
     * "T" and VehicleProperty.UTIL_L, and OK appends it to the number, e.g. "1.8" with the box
     * checked becomes "1.8T".
     */
    public void showPublicDialog() {

        final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
        final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
        CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
        final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
        met_customEmissions.setHint(com.tordalia.oxygen.R.string.customemissions);
        met_customEmissions.setNumber();
        met_customEmissions.setRawInputType(InputType.TYPE_CLASS_PHONE);
        met_customEmissions.setFilters();
        unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unitTString = "T";
                    unitName.setText("T");
                } else {
                    unitTString = VehicleProperty.UTIL_L;
                    unitName.setText(VehicleProperty.UTIL_L);
                }
            }
        });
        Button btn_cancle = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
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
                // An empty entry leaves the displacement unchanged; the dialog closes either way.
                if (!AndroidUtils.isStringEmpty(emissions)) {
                    mDisplacement.setText(emissions + unitTString);
                }
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Shows the engine value with a unit. Trimmed text with "T" after its first character is kept
     * as it is, e.g. "1.5T". Any other non-blank text gets " L" appended, e.g. "1.6" becomes "1.6
     * L", and blank text leaves the view untouched.
     */
    private void setBasicEngine(TextView view, String text) {
        if (!"".equals(text.trim())) {
            if (text.trim().indexOf("T") > 0) {
                view.setText("" + text.trim());
            } else {
                view.setText(text.trim() + " L");
            }
        }
    }

}
