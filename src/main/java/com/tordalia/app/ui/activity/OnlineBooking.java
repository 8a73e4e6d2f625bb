/*
 * Books a service appointment for the default car. It shows the car's plate, its bound service
 * station or a prompt to pick one, a starting date and time, and maintenance as the preselected
 * service type, then posts the booking under the "onlineBooking" tag. The shared fields storeId,
 * appointType and type are changed by the type buttons, the station dialog and the action-bar car
 * switcher, and submitBooking reads them. The date is checked against the current time before
 * submitBooking runs.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.StoreListDialog;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.umeng.analytics.MobclickAgent;

public class OnlineBooking extends BaseActivtiy implements View.OnClickListener, IActionBarCarItem {

    private TextView lpno;

    private TextView appoint4sName;

    private ImageView appoint4Image;

    private TextView appointDate;

    private Button bookingBtn;

    private String storeId;// 选中的服务站Id

    /**
     * Label text of the selected service type, read from its TextView; it is passed as the last
     * argument of netPost along with the booking request.
     */
    private String type;

    // 默认选中保养，与初始选中的按钮保持一致
    private String appointType = "2";

    private ImageButton iv_assurance;

    private ImageButton iv_maintain;

    private ImageButton iv_repair;

    private TextView txt_assurance;

    private TextView txt_maintain;

    private TextView txt_repair;

    private OFDatePicker timePicker;

    private View appoint4sNameView;

    private View appointDateView;

    /**
     * Views are looked up and listeners attached only when a default car exists; without one, only
     * a toast is shown and every view field stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebooking);
        setTitles(com.tordalia.oxygen.R.string.online_booking);
        mActionBar.showCar(OnlineBooking.this);
        if (MyApplication.getDefaultCar() != null) {
            lpno = (TextView) findViewById(R.id.lpno);
            lpno.setText(MyApplication.getDefaultCar().lpno);

            appoint4sName = (TextView) findViewById(R.id.appoint4sname);
            appoint4sNameView = findViewById(R.id.appoint4sname_view);
            appoint4Image = (ImageView) findViewById(R.id.appoint4Image);

            if (TextUtils.isEmpty(MyApplication.getDefaultCar().authName)) {// 没有绑定服务站
                appoint4sName.setText(com.tordalia.oxygen.R.string.select4s2);
                appoint4sNameView.setOnClickListener(this);
            } else {// 有绑定服务站
                // With a bound station its id is preselected, the name row gets no click listener
                // so the station cannot be changed here, and the arrow image is hidden.
                storeId = MyApplication.getDefaultCar().authId;
                appoint4sName.setText(MyApplication.getDefaultCar().authName);
                appoint4Image.setVisibility(View.GONE);
            }

            appointDate = (TextView) findViewById(R.id.appointdate);
            // The starting value is the date from TimeUtil.afterFormatDate(2), two spaces, then
            // the current HH:mm; this same text is later compared with now and sent as the
            // appointment time.
            appointDate.setText(TimeUtil.afterFormatDate(2) + "  " + TimeUtil.getNowTime("HH:mm"));
            appointDateView = findViewById(R.id.appointdate_view);
            appointDateView.setOnClickListener(this);

            iv_assurance = (ImageButton) findViewById(R.id.choose_assurance);
            iv_maintain = (ImageButton) findViewById(R.id.choose_maintain);
            iv_maintain.setSelected(true);
            iv_repair = (ImageButton) findViewById(R.id.choose_repair);
            iv_assurance.setOnClickListener(this);
            iv_maintain.setOnClickListener(this);
            iv_repair.setOnClickListener(this);

            txt_assurance = (TextView) findViewById(R.id.txt_assurance);
            txt_maintain = (TextView) findViewById(R.id.txt_maintain);
            txt_repair = (TextView) findViewById(R.id.txt_repair);
            // type starts as the maintenance label so it agrees with the preselected button and
            // the default appointType.
            type = txt_maintain.getText().toString();

            bookingBtn = (Button) findViewById(R.id.bookingbtn);
            bookingBtn.setOnClickListener(this);

            timePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
        } else {
            Toast.makeText(OnlineBooking.this, com.tordalia.oxygen.R.string.nosupportorder, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A station must be chosen: an empty or null storeId only shows the select-station toast.
     * Otherwise it shows a progress HUD and posts the user id, station, default car objId,
     * appointType and the shown date text, with no response bean class.
     */
    private void submitBooking() {

        if (TextUtils.isEmpty(storeId)) {// 没有选择服务站
            Toast.makeText(OnlineBooking.this, com.tordalia.oxygen.R.string.select4s2, Toast.LENGTH_SHORT).show();
        } else {
            showProgressHUD("", "onlineBooking");
            netPost("onlineBooking", PackagePostData.onlineBooking(MyApplication.getPref().userId, storeId, MyApplication.getDefaultCar().objId, appointType, appointDate.getText().toString()), null, type);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Only the booking request is handled; the analytics event carries msg.object as a string.
        if ("onlineBooking".equals(msg.threadName)) {

            MobclickAgent.onEvent(getBaseContext(), "eventid_onlineorder", String.valueOf(msg.object));

            Toast.makeText(OnlineBooking.this, com.tordalia.oxygen.R.string.bookingsucc, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if ("onlineBooking".equals(msg.threadName)) {
            Toast.makeText(OnlineBooking.this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // Unlike uiSuccess and uiError, this shows the error text without checking the thread
        // name.
        Toast.makeText(OnlineBooking.this, msg.errors, Toast.LENGTH_SHORT).show();

    }

    /**
     * Selects button3, clears button1 and button2, and records the label of text as type and value
     * as appointType. For example, a tap on repair passes assurance, maintain, repair, txt_repair
     * and "1", which leaves appointType "1".
     */
    private void chooseView(ImageButton button1, ImageButton button2, ImageButton button3, TextView text, String value) {
        button1.setSelected(false);
        button2.setSelected(false);
        type = text.getText().toString();
        appointType = value;
        button3.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Type codes sent to the server: "2" maintenance, "1" repair, "3" assurance. After the
        // switch, the same view is also compared with the date row, the booking button and the
        // station row below.
        switch (v.getId()) {
        case R.id.choose_maintain:
            chooseView(iv_repair, iv_assurance, iv_maintain, txt_maintain, "2");
            break;
        case R.id.choose_repair:
            chooseView(iv_assurance, iv_maintain, iv_repair, txt_repair, "1");
            break;
        case R.id.choose_assurance:

            chooseView(iv_repair, iv_maintain, iv_assurance, txt_assurance, "3");
            break;
        }
        if (appointDateView == v) {
            timePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String date) {
                    appointDate.setText(date);

                }
            });
        } else if (bookingBtn == v) {
            // 做所选的时间参数的验证，
            if (TimeUtil.compareDate(appointDate.getText().toString(), TimeUtil.getNowTime("yyyy-MM-dd HH:mm"))) {// 如果选择的时间大于当前几点
                submitBooking();
            } else {
                Toast.makeText(OnlineBooking.this, com.tordalia.oxygen.R.string.abovetoday, Toast.LENGTH_SHORT).show();
            }
        } else if (appoint4sNameView == v) {// 选择服务站
            // The station dialog is created once and kept in mDialog; its listener writes the
            // picked id and name into the state that submitBooking reads.
            if (mDialog == null) {
                mDialog = new StoreListDialog(OnlineBooking.this, "");
                mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {

                    @Override
                    public void onItemClick(StoreListDialog.StoreListInfo info) {
                        storeId = info.storeId;
                        appoint4sName.setText(info.storeName);
                    }
                });
            }
            mDialog.show();
        }
    }

    private StoreListDialog mDialog;

    /**
     * Runs when the user switches car in the action bar. With no bound station, storeId is reset
     * to "" so submitBooking refuses until a station is picked, and the row becomes clickable
     * again; with one, the car's station is fixed and the row's listener is removed.
     */
    @Override
    public void actionCarItem(CarInfo car) {
        lpno.setText(car.lpno);
        if (TextUtils.isEmpty(car.authName)) {
            storeId = "";
            appoint4sName.setText(com.tordalia.oxygen.R.string.select4s2);
            appoint4sNameView.setOnClickListener(this);
            appoint4Image.setVisibility(View.VISIBLE);
        } else {
            storeId = car.authId;
            appoint4sName.setText(car.authName);
            appoint4sNameView.setOnClickListener(null);
            appoint4Image.setVisibility(View.GONE);
        }
    }

    /**
     * Its public View-parameter signature lets a layout onClick attribute bind it; it opens the
     * booking history list.
     */
    public void onclickHistory(View view) {
        Intent intent = new Intent(this, OnlineBookingHisListActivity.class);
        startActivity(intent);
    }

}
