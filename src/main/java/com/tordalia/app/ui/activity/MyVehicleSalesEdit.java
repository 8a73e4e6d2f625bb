/*
 * Edits the sales record of the default vehicle and saves it to the server. onCreate wires the
 * fields. Then show parses the JSON passed in the intent into salesProperty and fills the form.
 * After that, every text change, drop-down pick and accepted date is written straight into that
 * same object, so it mirrors the form plus any keys the form does not show. Saving checks two
 * required fields on the widgets and then posts the whole object; uiSuccess reports RESULT_OK and
 * closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleSalesEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener, DropDownBox.DropItemClickListener2{

    private MyEditText et_salerVendor;
    private MyEditText et_salerPhone;
    private MyEditText et_salerStaff;
    private MyEditText et_salerStaffPhone;
    private TextView saleTime;
    private MyEditText et_saleContractNo;

    private DropDownBox drop_payByLoan;
    private OFDatePicker saleTimeDialog;
    private String currentTime;
    
    /**
     * Holds the complete record being edited. It is replaced in show, is afterwards only updated
     * key by key, and is the exact payload sent on save.
     */
    JSONObject salesProperty;//响应数据
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_edit_salesproperty);
        String json = getIntent().getStringExtra("json");
        setTitles(MyApplication.getDefaultCar().getLpnoName());
        setRightBtn(com.tordalia.oxygen.R.string.save, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                modifySalesPro();
            }
        });
        Calendar rightNow = Calendar.getInstance();
        // Today's date as formatted by TimeUtil, kept as the bound that the date picker callback
        // compares chosen dates against.
        currentTime = TimeUtil.formatDate(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DATE));
        
        
        et_salerVendor = (MyEditText) findViewById(R.id.edit_sales_salerVendor);
        et_salerVendor.setTextWatcherListener(this);
        et_salerPhone = (MyEditText) findViewById(R.id.edit_sales_salerPhone); 
        et_salerPhone.setTextWatcherListener(this);
        et_salerPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_salerStaff = (MyEditText) findViewById(R.id.edit_sales_salerStaff); 
        et_salerStaff.setTextWatcherListener(this);
        et_salerStaffPhone = (MyEditText) findViewById(R.id.edit_sales_salerStaffPhone); 
        et_salerStaffPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_salerStaffPhone.setTextWatcherListener(this);
        // The sale time is a plain TextView with no text watcher, so it only changes through the
        // date picker below, which also writes the JSON.
        saleTime = (TextView) findViewById(R.id.edit_sales_saleTime); 
        et_saleContractNo = (MyEditText) findViewById(R.id.edit_sales_saleContractNo);
        et_saleContractNo.setTextWatcherListener(this); 
        
        drop_payByLoan = (DropDownBox)findViewById(R.id.edit_sales_payByLoan);
        String[] payByLoanvalues=getResources().getStringArray(R.array.payByLoanvalues);
        // The adapter pairs VehicleProperty.payByLoankeys with the resource values by position,
        // and the inner-class creation binds it to this box; onClick later stores the key, not the
        // shown text.
        DropDownBox.DropDownListAdapter payByLoanAdapter = drop_payByLoan.new DropDownListAdapter(VehicleProperty.payByLoankeys, payByLoanvalues);
        drop_payByLoan.setDropDownListAdapter(payByLoanAdapter);
        drop_payByLoan.setDropItemClickListener2(this);
        
        saleTimeDialog=new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
        saleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleTimeDialog.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        // A date for which compareTime returns true against today is refused with
                        // a toast, leaving both the label and salesProperty unchanged.
                        if (TimeUtil.compareTime(date,currentTime,0)) {
                            Toast.makeText(MyVehicleSalesEdit.this, com.tordalia.oxygen.R.string.dateset_msg3, Toast.LENGTH_SHORT).show();
                        }else {
                            saleTime.setText(date);
                            try{
                                salesProperty.put("saleTime",date);
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        
        // show runs last so that every widget and listener exists before the fields are filled.
        show(json);
    }

    /**
     * Parses the sales JSON and fills each field. A missing or null key leaves its field empty
     * without affecting the other fields.
     */
    public void show(String jsonsales) {
        et_salerVendor.requestFocus();
        
        try {
            salesProperty = new JSONObject(jsonsales);

            VehicleProperty.setValue(et_salerVendor, optText(salesProperty, "salerVendor"));
            VehicleProperty.setValue(et_salerPhone, optText(salesProperty, "salerPhone"));
            VehicleProperty.setValue(et_salerStaff, optText(salesProperty, "salerStaff"));
            VehicleProperty.setValue(et_salerStaffPhone, optText(salesProperty, "salerStaffPhone"));
            VehicleProperty.setValue(saleTime, optText(salesProperty, "saleTime"));
            VehicleProperty.setValue(drop_payByLoan, optText(salesProperty, "payByLoan"));
            VehicleProperty.setValue(et_saleContractNo, optText(salesProperty, "saleContractNo"));
        } catch (JSONException e) {
            // On a parse error, editing starts from an empty object. A later save
            // then sends only the fields the user touches.
            salesProperty = new JSONObject();
            Toast.makeText(this, com.tordalia.oxygen.R.string.show_msg, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private static String optText(JSONObject obj, String key) {
        // isNull is true both for an absent key and for JSON null, so {"payByLoan":null} gives ""
        // here rather than the text "null" that optString returns for JSONObject.NULL; other
        // values come back as strings, e.g. 2 as "2".
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    private void modifySalesPro() {
        
        // The checks read the widgets, not salesProperty, and stop at the first empty one, so at
        // most one toast is shown per tap.
        if (AndroidUtils.isStringEmpty(et_salerVendor.getText().toString())) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.salerVendornotnull), Toast.LENGTH_LONG).show();
        }
        else if (AndroidUtils.isStringEmpty(et_saleContractNo.getText().toString())) {
            Toast.makeText(this, getString(com.tordalia.oxygen.R.string.saleContractNonotnull), Toast.LENGTH_LONG).show();
        }
        else {
            // The HUD tag matches the request name used in netPost.
            showProgressHUD("", "modSalesProperty");
            // The whole salesProperty is sent, including keys loaded from the intent that the form
            // never displays.
            netPost("modSalesProperty", PackagePostData.modSalesProperty(salesProperty), null);
        }
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg) {
        
        Toast.makeText(this, getString(com.tordalia.oxygen.R.string.savesucess), Toast.LENGTH_SHORT).show();
        // Reports success to the activity that started this one before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(DropDownBox dropbox, int position, String text, String key) {
        try{
            // Only the payByLoan box registers this listener, and this check keeps any other box
            // from writing this key.
            if (dropbox.equals(drop_payByLoan)) {
                    salesProperty.put("payByLoan",key);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterMyEditTextChanged(MyEditText myEditText, String s) {
        try {
            // Each watcher reports its own widget, so comparing against the fields picks the JSON
            // key; a widget not listed here changes nothing.
            if (myEditText.equals(et_salerVendor)) {
                salesProperty.put("salerVendor", s);
            }else
            if (myEditText.equals(et_salerPhone)) {
                salesProperty.put("salerPhone", s);
            }else
            if (myEditText.equals(et_salerStaff)) {
                salesProperty.put("salerStaff", s);
            }else
            if (myEditText.equals(et_salerStaffPhone)) {
                salesProperty.put("salerStaffPhone", s);
            }else
            if (myEditText.equals(et_saleContractNo)) {
                salesProperty.put("saleContractNo", s);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
