/*
 * Test-drive booking form for the store passed as the "info" extra and the product in the
 * "productId" extra. Name and phone are prefilled from the saved user profile. The time is picked
 * through a date dialog followed by a time dialog. The order button runs netDrive's checks before
 * a confirmation dialog posts "addBookTestdrive". The date parts from the first dialog are kept in
 * fields for the second dialog's callback, and a successful response resets the form.
 */
package com.tordalia.app.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.Calendar;

public class OrderCarDriveActivity extends BaseActivtiy {

    Button mBtn;

    EditText mEx_name;

    EditText mEx_phone;

    TextView mTxt_ordertime;

    Calendar calendar;

    StoreInfo info;

    /**
     * Year, zero-based month and day from the date dialog, held until the time dialog fires so
     * both can be formatted together.
     */
    int mYear;

    int MmonthOfYear;

    int mDayOfMonth;

    String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercardrive);
        info = getIntent().getParcelableExtra("info");
        productId = getIntent().getStringExtra("productId");
        setTitles(R.string.ordercardrive);
        mActionBar.hideCar();
        setRightBtn(R.string.telebook, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right action-bar button dials the store's sales phone.
                AndroidUtils.startDial(OrderCarDriveActivity.this, info.salePhone);
            }
        });

        TextView storename = (TextView) findViewById(R.id.txtstorename);
        storename.setText(info.storeName);

        mEx_name = (EditText) findViewById(R.id.txt_name);
        mEx_phone = (EditText) findViewById(R.id.txt_phone);
        mEx_name.setText(MyApplication.getPref().realName);
        mEx_phone.setText(MyApplication.getPref().mobile);
        mTxt_ordertime = (TextView) findViewById(R.id.ordertime_txt);
        mTxt_ordertime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataDialog();

            }
        });

        mBtn = (Button) findViewById(R.id.buttonorder);
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                netDrive();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty phone, a phone length
     * other than 11 characters, empty time, then the time against today through
     * TimeUtil.compareTime. For example, a 10-digit phone gets the length toast. The confirmation
     * dialog is shown only when all checks pass.
     */
    private void netDrive() {
        if (TextUtils.isEmpty(mEx_name.getText().toString())) {
            Toast.makeText(OrderCarDriveActivity.this, getString(R.string.p_entername), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEx_phone.getText().toString())) {
            Toast.makeText(OrderCarDriveActivity.this, getString(R.string.p_enterphone), Toast.LENGTH_SHORT).show();
        }else if(mEx_phone.getText().toString().length()!=11){
            Toast.makeText(OrderCarDriveActivity.this, R.string.ordercardriveactivity_toast_msg, Toast.LENGTH_SHORT).show();
        } else {
            String time = mTxt_ordertime.getText().toString();
            if (TextUtils.isEmpty(time)) {
                Toast.makeText(OrderCarDriveActivity.this, getString(R.string.p_entertime), Toast.LENGTH_SHORT).show();
            } else {
                if (TimeUtil.compareTime(time, TimeUtil.getToday(), 0)) {
                    final OFAlertDialog mdialog = new OFAlertDialog(OrderCarDriveActivity.this);
                    mdialog.setTitles(com.tordalia.oxygen.R.string.remind);
                    mdialog.setMessage(getString(R.string.confirmappoint));
                    mdialog.setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Field values are read again when the user confirms, not captured
                            // when the dialog opened.
                            mdialog.dismiss();
                            showProgressHUD("", "addBookTestdrive");
                            String name = mEx_name.getText().toString();
                            String phone = mEx_phone.getText().toString();
                            netPost("addBookTestdrive", PackagePostData.addBookTestdrive(info.storeId, name, phone, mTxt_ordertime.getText().toString(), productId), null);
                        }
                    });
                    mdialog.show();
                } else {
                    Toast.makeText(OrderCarDriveActivity.this, getString(R.string.appointgreatertheday), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showDataDialog() {
        // A fresh calendar moved one day ahead makes tomorrow the date dialog's default; the time
        // dialog defaults to the current hour and minute and shows a 12-hour clock.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        final TimePickerDialog timedialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mTxt_ordertime.setText(TimeUtil.formatTime1(mYear, MmonthOfYear, mDayOfMonth, hourOfDay, minute));

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        DatePickerDialog dialog = new DatePickerDialog(OrderCarDriveActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                MmonthOfYear = monthOfYear;
                mDayOfMonth = dayOfMonth;
                // The time dialog opens only after a date is set, so onTimeSet formats with the
                // date fields stored just before it.
                timedialog.show();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Restores the profile name and phone and clears the time, so netDrive stops at the
        // empty-time check until a new time is picked.
        mEx_name.setText(MyApplication.getPref().realName);
        mEx_phone.setText(MyApplication.getPref().mobile);
        mTxt_ordertime.setText("");
        Toast.makeText(OrderCarDriveActivity.this, getString(R.string.appointsucc), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Shows the server's result note for a rejected request.
        Toast.makeText(OrderCarDriveActivity.this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
    }

}
