/*
 * Runs an insurance accident-report screen on an AMap map. On create it requests the report detail
 * for the default car. If the reply's status is 2, it builds an empty form: the car's tracked
 * position is used when the car is bound, otherwise the user's own position. Any other status
 * shows the stored report read-only. Photos go from the camera to zoomBitmap, are uploaded as
 * Base64 through saveFile, and their returned URLs are gathered in photoUrlsList.
 * vehicleReportDanger checks the form and posts it together with the locked map point. Every
 * network reply comes back through uiSuccess or uiError, told apart by its thread name.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehicleDangerDetailBean;
import com.tordalia.app.bean.VehicleReportDangerBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 车险e通
 *
 */
public class InsureSOSMapActivity extends BasePoiMapActivity implements View.OnClickListener, IActionBarCarItem {

    private EditText mEditReporter;
    private EditText mEditCaseLpno;
    private EditText mEditOrderNo;
    private EditText mEditReporterPhone;
    private EditText mEditCaseAddress;
    private TextView mTextCaseTime;
    private TextView mTextReportTime;
    private TextView mTextRescuePush;
    private TextView mTextRescuePosition;
    private EditText mEditCaseProgress;
    private Button mLocationBtn;
    private ImageButton mAddScenePhoto;
    /**
     * True while the map is locked on a chosen point. Each press of mLocationBtn flips it in
     * onClick.
     */
    private boolean isLockMap;
    private LinearLayout mLLScenePhotos;
    private OFDatePicker mReportTimePicker, mCaseTimePicker;
    private String mAddress = "";
    private View mHideView;
    private Geocoder coder;
    /**
     * URLs of the photos uploaded in this session. saveFile success adds one, delScenePhoto
     * removes one, and vehicleReportDanger joins them with ";".
     */
    private ArrayList<String> photoUrlsList = new ArrayList<String>();
    private CarInfo curCarInfo;
    private GeocodeSearch eocoderSearch;
    /**
     * Camera photos are written here under a millisecond-timestamp name before capture starts.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * The last photo made by zoomBitmap. addScenePhotoRL shows it as the thumbnail. It is recycled
     * on a saveFile error and in onDestroy.
     */
    private Bitmap newBitmap;
    /**
     * Shared display settings for thumbnails of stored photos loaded by URL in
     * addScenePhotoRLBefore. A placeholder drawable is shown while loading and for empty URLs.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault)
            .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView imageDetail;
    private Dialog imageDetailDialog;
    private View imageDetailView;
    /**
     * Request code passed to startActivityForResult for the camera. onActivityResult does not
     * check it.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    private LayoutInflater inflater;
    /**
     * Set from the report status. onClick opens the rescue tracking screen only while this is
     * true.
     */
    private boolean pushClick;
    /**
     * The accident point. It is set only when the map is locked and cleared when unlocked or
     * reset. vehicleReportDanger refuses to submit while it is null.
     */
    private LatLng latlng;
    private Toast toast;
    private Handler handler;
    private final static int HANDLEID = 2000;
    private Thread infoThread;

    /**
     * Receives the async reverse-geocode replies started by regeocode. It acts only on result code
     * 1000 with a non-null formatted address. The full address becomes the address field's text,
     * and the shortened form becomes its hint.
     */
    private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (rCode == 1000) {// 设置查询结果
                if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress rs = result.getRegeocodeAddress();
                    String address = rs.getFormatAddress();
                    mEditCaseAddress.setText(address);
                    String shortaddress = getShortFormatAddress(rs);
                    Logs.d(TAG, "short address : " + shortaddress);
                    mEditCaseAddress.setHint(shortaddress);
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    };


    /**
     * 逆向地理编码，异步获取指定位置的地址
     * 
     * @param latitude
     * @param longitude
     */
    private void regeocode(double latitude, double longitude) {
        // The query uses a search radius of 200 around the point. The reply reaches geoListener,
        // not this method.
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
        eocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.akeyatriskmap);
        mActionBar.showCar(this);
        initMap();
        setAnimated(true);
        setTitles(com.tordalia.oxygen.R.string.akeyatrisk);
        // The title bar's right button is the commit action. setViewEnabled hides it while a
        // stored report is on screen.
        setRightBtn(com.tordalia.oxygen.R.string.commit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vehicleReportDanger();
            }
        });
        inflater = LayoutInflater.from(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        mHideView = findViewById(R.id.hideview);
        mLocationBtn = (Button) findViewById(R.id.locationbtn);
        mLocationBtn.setOnClickListener(this);
        mEditReporter = (EditText) findViewById(R.id.et_reporter);
        mEditCaseLpno = (EditText) findViewById(R.id.et_caseLpno);
        mEditOrderNo = (EditText) findViewById(R.id.et_orderNo);
        mEditReporterPhone = (EditText) findViewById(R.id.et_reportPhone);
        mEditCaseAddress = (EditText) findViewById(R.id.et_caseAddress);
        mTextCaseTime = (TextView) findViewById(R.id.et_caseTime);
        mTextCaseTime.setOnClickListener(this);
        mTextReportTime = (TextView) findViewById(R.id.et_reportTime);
        mTextReportTime.setOnClickListener(this);
        mTextRescuePush = (TextView) findViewById(R.id.rescuepush);
        mTextRescuePush.setOnClickListener(this);
        mTextRescuePosition = (TextView) findViewById(R.id.rescueposition);
        mEditCaseProgress = (EditText) findViewById(R.id.et_caseProgress);
        mLLScenePhotos = (LinearLayout) findViewById(R.id.rl_scenephotos);
        mAddScenePhoto = (ImageButton) findViewById(R.id.add_scenephoto);
        mAddScenePhoto.setOnClickListener(this);
        mCaseTimePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
        mReportTimePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
        initDialog();
        coder = new Geocoder(this);
        curCarInfo = MyApplication.getDefaultCar();
        // The detail request goes out right away. Its reply decides whether the form starts empty
        // or read-only.
        getVehicleDangerDetail();
        eocoderSearch = new GeocodeSearch(this);
        eocoderSearch.setOnGeocodeSearchListener(geoListener);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.carContainer);
        rl.addView(mActionBar.getFolderView());
        mActionBar.getFolderView().setVisibility(View.INVISIBLE);
        // The car list view starts INVISIBLE, so the first tap makes it VISIBLE. After that, taps
        // toggle between VISIBLE and GONE.
        mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

            @Override
            public void onClick() {
                if(mActionBar.getFolderView().getVisibility()==View.VISIBLE){
                    mActionBar.getFolderView().setVisibility(View.GONE);
                }else{
                    mActionBar.getFolderView().setVisibility(View.VISIBLE);
                }

            }
        });

        Utils.setTouchListenerForCarList(findViewById(R.id.eventLayout), mActionBar);
        Utils.setTouchListenerForCarList(findViewById(R.id.contentScrollView), mActionBar);

    }

    /**
     * 由逆地理编码结果获取短地址
     * 
     * @param rs
     * @return
     */
    private String getShortFormatAddress(RegeocodeAddress rs) {

        // Picks a short label, first from the building name and otherwise by cutting the formatted
        // address at the last district marker, then county, then city. Each cut keeps the text
        // after the marker: "A<district>B" splits into ["A","B"] and gives "B". String.split drops
        // trailing empty pieces, so an address that ends with the marker splits into one piece and
        // falls to the next level. If no level matches, the full address is kept.
        String address = "";
        if (rs == null) {
            address = "";
        } else {
            if (!TextUtils.isEmpty(rs.getBuilding())) {// 优先级别：building-district-county-city
                address = rs.getBuilding();
            } else {
                address = rs.getFormatAddress();
                // split treats the resource string as a regular expression.
                String[] splits1 = address.split(getString(com.tordalia.oxygen.R.string.district));
                if (splits1 != null && splits1.length > 1) {
                    address = splits1[splits1.length - 1];
                } else {
                    String[] splits2 = address.split(getString(com.tordalia.oxygen.R.string.county));
                    if (splits2 != null && splits2.length > 1) {
                        address = splits2[splits2.length - 1];
                    } else {
                        String[] splits3 = address.split(getString(com.tordalia.oxygen.R.string.city));
                        if (splits3 != null && splits3.length > 1) {
                            address = splits3[splits3.length - 1];
                        }
                    }
                }
            }
        }
        return address;
    }

    /**
     * Fills an empty form with the signed-in user's name and mobile and the current car's plate
     * and policy number. Both times are set to now in "yyyy-MM-dd HH:mm", the same pattern the
     * submit checks compare against.
     */
    private void initValue() {
        mEditReporter.setText(MyApplication.getPref().realName);
        mEditReporterPhone.setText(MyApplication.getPref().mobile);
        String now = TimeUtil.getNowTime("yyyy-MM-dd HH:mm");
        mTextCaseTime.setText(now);
        mTextReportTime.setText(now);
        mEditCaseLpno.setText(curCarInfo.lpno);
        mEditOrderNo.setText(curCarInfo.policyNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared camera-output file so a later onActivityResult does not act on a stale
        // path.
        MyApplication.mCurrentPhotoFile = null;
        if (newBitmap != null) {
            newBitmap.recycle();
        }
    }

    /**
     * 查询车辆实时位置
     */
    private void getCarRealTrack() {
        // The reply is handled under "serviceObjsRealTrack" in uiSuccess, or in uiError, which
        // falls back to the user's own position.
        String params = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
        netPost("serviceObjsRealTrack", params, ServiceObjsRealTrackBean.class);
    }

    /**
     * 查询车辆被保险的详细信息
     */
    private void getVehicleDangerDetail() {
        // The progress HUD is keyed by the same name as the request, "vehicleDangerDetail".
        showProgressHUD("", "vehicleDangerDetail");
        String params = PackagePostData.vehicleDangerDetail(curCarInfo.objId);
        netPost("vehicleDangerDetail", params, VehicleDangerDetailBean.class);
    }

    /**
     * 保存照片
     * 
     * @param fileContent
     */
    private void toSaveFile(String fileContent) {
        // fileContent is the Base64 text of the compressed photo. A successful reply adds the
        // returned URL to photoUrlsList and adds a thumbnail.
        showProgressHUD(getString(com.tordalia.oxygen.R.string.updatepic), "saveFile");
        String params = PackagePostData.saveFile(fileContent);
        netPost("saveFile", params, SaveFileBean.class);
    }

    /**
     * 提交车险信息
     * 
     */
    private void vehicleReportDanger() {
        // Checks run in a fixed order and only the first failure is shown in the shared toast. The
        // order is: map point, reporter name, policy number present and of letters and digits,
        // phone present and numeric, then both times checked against now.
        String realName = mEditReporter.getText().toString();
        String mobilePhone = mEditReporterPhone.getText().toString();
        String occurTime = mTextCaseTime.getText().toString();
        String reportTime = mTextReportTime.getText().toString();
        String insuranceId = mEditOrderNo.getText().toString();
        String detail = mEditCaseProgress.getText().toString();
        if (latlng == null) {
            toast.setText(com.tordalia.oxygen.R.string.occurtpoint_not_null);
            toast.show();
        } else if (TextUtils.isEmpty(realName)) {
            toast.setText(com.tordalia.oxygen.R.string.realname_not_null);
            toast.show();

        } else if (TextUtils.isEmpty(insuranceId)) {
            toast.setText(com.tordalia.oxygen.R.string.insurance_not_null);
            toast.show();

        } else if (!CheckUtil.checkNumberLetter(insuranceId)) {
            toast.setText(com.tordalia.oxygen.R.string.insurance_error);
            toast.show();

        } else if (TextUtils.isEmpty(mobilePhone)) {
            toast.setText(com.tordalia.oxygen.R.string.phone_not_null);
            toast.show();

        } else if (!CheckUtil.checkNumber(mobilePhone)) {
            toast.setText(com.tordalia.oxygen.R.string.phone_error);
            toast.show();

        } else if (TimeUtil.compareTime(occurTime, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
            toast.setText(com.tordalia.oxygen.R.string.occurtime_error);
            toast.show();

        } else if (TimeUtil.compareTime(reportTime, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
            toast.setText(com.tordalia.oxygen.R.string.reportime_error);
            toast.show();

        } else {
            // Joins the photo URLs with ";" and no trailing separator. ["a","b","c"] gives
            // "a;b;c", and an empty list gives "".
            StringBuffer photoUrls = new StringBuffer();
            int count = photoUrlsList.size();
            for (int i = 0; i < count; i++) {
                photoUrls.append(photoUrlsList.get(i));
                if (i != count - 1) {
                    photoUrls.append(";");
                }
            }
            showProgressHUD("", "vehicleReportDanger");
            // Coordinates are sent as decimal strings made by concatenation. The address is read
            // straight from the field, so it may be the geocoded text or the user's edit.
            String params = PackagePostData.vehicleReportDanger(MyApplication.getPref().userId, realName, curCarInfo.objId, mobilePhone, mEditCaseAddress.getText().toString(), occurTime, reportTime,
                    insuranceId, latlng.latitude + "", latlng.longitude + "", photoUrls.toString(), detail);
            netPost("vehicleReportDanger", params, VehicleReportDangerBean.class);
        }
    }

    /**
     * 添加车辆位置
     */
    private void addMark(double latitude, double longitude) {
        // The layer is cleared first, so only one car marker exists. It is keyed by the car's
        // objId, and the camera then moves to it.
        clear(markLayer);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
        Mark mark = Mark.create(bitmap, latitude, longitude);
        markLayer.addPoi(curCarInfo.objId, mark);
        printMarkLayer(markLayer);
        changeCamera(latitude, longitude);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("vehicleReportDanger".equals(msg.threadName)) {
            // After a successful submit the detail is fetched again, so the screen switches to the
            // read-only view of the saved report.
            getVehicleDangerDetail();
            toast.setText(com.tordalia.oxygen.R.string.insure_submit);
            toast.show();
        } else if ("vehicleDangerDetail".equals(msg.threadName)) {
            VehicleDangerDetailBean bean = (VehicleDangerDetailBean) msg.responsebean;
            // Status 2 leads to a fresh form. A bound car is first placed at its tracked position,
            // while any other car starts the form at once and centres on the user.
            if (bean.detail.status == 2) {
                if (curCarInfo.isBinded()) {
                    getCarRealTrack();
                } else {
                    initValue();
                    changeCameraToMyPosition();
                }
            } else {
                // Any status other than 2 shows the stored report. Fields are disabled, earlier
                // thumbnails are cleared, and the saved values and photos are filled in. The
                // add-photo button and commit button are hidden.
                setViewEnabled();
                mEditReporter.setText(bean.detail.realName);
                mEditReporterPhone.setText(bean.detail.mobilePhone);
                mEditCaseLpno.setText(bean.detail.lpno);
                mEditOrderNo.setText(bean.detail.insuranceId);
                mTextCaseTime.setText(bean.detail.occurTime);
                mTextReportTime.setText(bean.detail.reportTime);
                mEditCaseAddress.setText(bean.detail.address);
                mEditCaseProgress.setText(bean.detail.detail);
                mTextRescuePush.setVisibility(View.VISIBLE);
                // Status 1 makes the rescue line clickable and status 0 does not. Both show
                // dangerTime through their own format string.
                if (bean.detail.status == 1) {
                    pushClick = true;
                    mTextRescuePush.setText(String.format(getString(com.tordalia.oxygen.R.string.insurepush), bean.detail.dangerTime));
                } else if (bean.detail.status == 0) {
                    pushClick = false;
                    mTextRescuePush.setText(String.format(getString(com.tordalia.oxygen.R.string.insurepushno), bean.detail.dangerTime));
                }
                String photoUrls = bean.detail.photoUrls;
                if (!AndroidUtils.isStringEmpty(photoUrls)) {
                    String[] photoUrlsArr = photoUrls.split(";");
                    for (String url : photoUrlsArr) {
                        addScenePhotoRLBefore(url);
                    }
                }
                mAddScenePhoto.setVisibility(View.GONE);

                // The camera moves to the stored accident point. The touch listener that consumes
                // every event on mHideView stays on, so the view no longer passes touches on.
                changeCamera(bean.detail.latitude, bean.detail.longitude);
                mTextRescuePosition.setText(com.tordalia.oxygen.R.string.rescueposition);
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
                mHideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

        } else if ("serviceObjsRealTrack".equals(msg.threadName)) {
            ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) msg.responsebean;
            // Only the first track entry is used.
            ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);
            curCarInfo.latitude = track.latitude;
            curCarInfo.longitude = track.longitude;
            // Truncation to int means any coordinate strictly between -1 and 1 counts as zero. For
            // example, latitude 0.6 becomes 0, so geocoding and the marker are skipped. 30.7
            // becomes 30 and passes. initValue runs in both cases.
            int latitude = (int) curCarInfo.latitude;
            int longitude = (int) curCarInfo.longitude;
            if (latitude == 0 || longitude == 0) {
            } else {
                regeocode(curCarInfo.latitude, curCarInfo.longitude);
                addMark(curCarInfo.latitude, curCarInfo.longitude);
            }
            initValue();
        } else if ("saveFile".equals(msg.threadName)) {
            SaveFileBean bean = (SaveFileBean) msg.responsebean;
            // The URL is stored before the thumbnail is added. The thumbnail's delete button is
            // tagged with the same URL, so delScenePhoto can remove it from the list.
            photoUrlsList.add(bean.detail.fileUrl);
            addScenePhotoRL(bean.detail.fileUrl);
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // A failed detail request gets the same fallback as status 2 and does not pass the error
        // to super.uiError. Other errors do reach it.
        if ("vehicleDangerDetail".equals(msg.threadName)) {
            if (curCarInfo.isBinded()) {
                getCarRealTrack();
            } else {
                initValue();
                changeCameraToMyPosition();
            }
        } else {
            if ("saveFile".equals(msg.threadName)) {
                // Frees the photo whose upload failed. newBitmap keeps its reference, so onDestroy
                // recycles it again only if no newer photo replaced it.
                if (newBitmap != null) {
                    newBitmap.recycle();
                }
            } else if ("serviceObjsRealTrack".equals(msg.threadName)) {
                initValue();
                changeCameraToMyPosition();
            }
            super.uiError(msg);
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mTextCaseTime)) {
            mCaseTimePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String date) {
                    mTextCaseTime.setText(date);
                }
            });
        } else if (v.equals(mTextReportTime)) {
            mReportTimePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String date) {
                    mTextReportTime.setText(date);
                }
            });
        } else if (v == mAddScenePhoto) {
            // Creates the camera folder when absent, then names the output file by the current
            // millis. The path is stored on MyApplication so onActivityResult can read it back.
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
            MyApplication.mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
            Intent intent = getTakePickIntent(MyApplication.mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } else if (v == mTextRescuePush) {
            // The tracking screen is opened with extra "resuceType" = 2, and only when the report
            // status set pushClick.
            if (pushClick) {
                Intent intent = new Intent(this, SosTrackMapActivity.class);
                intent.putExtra("resuceType", 2);
                startActivity(intent);
            }
        } else if (v == mLocationBtn) {
            // Unlocking drops the chosen point and returns mHideView to passing touches through.
            if (isLockMap) {
                latlng = null;
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
                mHideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                isLockMap = false;
            } else {
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
                // Locking takes the current camera centre as the accident point and
                // reverse-geocodes it into the address field. mHideView then consumes every touch.
                latlng = getAMap().getCameraPosition().target;
                regeocode(latlng.latitude, latlng.longitude);
                mHideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                isLockMap = true;
            }
        }
    }

    private Intent getTakePickIntent(File f) {
        // EXTRA_OUTPUT makes the camera app write the full photo to f instead of returning a
        // thumbnail in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Scales a photo so its longer side becomes w pixels, rotated by angle. A bounds-only pass
     * reads the size and picks an integer sample size, the downsampled decode is made, and a
     * Matrix scales the rest of the way. For example, 3264x2448 with w = 800 gives sample 3264/800
     * = 4, a 816x612 decode, scale 800/816 ≈ 0.98, and a final 800x600. A photo smaller than w
     * gets sample 0, which the decoder treats as 1, and is then scaled up.
     */
    private Bitmap zoomBitmap(String photopath, int w, int angle) {

        /** 压缩 图片处理 */
        // 获取这个图片的宽和高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 不解码图片,获取大小
        BitmapFactory.decodeFile(photopath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width >= height) {
            opts.inSampleSize = width / w;
        } else {
            opts.inSampleSize = height / w;
        }
        opts.inJustDecodeBounds = false;
        Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
        int nowWidth = newBmp.getWidth();
        int nowHeight = newBmp.getHeight();
        float scale;
        if (nowWidth >= nowHeight) {
            scale = (float) w / nowWidth;
        } else {
            scale = (float) w / nowHeight;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Rotation is applied after scaling. Since rotation is applied after scaling, the rotated
        // result still has its longer side at w.
        if (angle != 0) {
            matrix.postRotate(angle);
        }
        // The decoded sample is recycled right after the copy, unless it is the copy, because
        // only the scaled, rotated copy is kept.
        Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
        if (lastBmp != newBmp) {
            newBmp.recycle();
        }
        return lastBmp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled. A cancelled capture leaves no upload and no thumbnail.
        if (resultCode == Activity.RESULT_OK) {
            if (MyApplication.mCurrentPhotoFile != null) {
                int angle = getExifOrientation(MyApplication.mCurrentPhotoFile.getPath());
                newBitmap = zoomBitmap(MyApplication.mCurrentPhotoFile.getPath(), 800, angle);
                // The photo is scaled to 800 on its longer side and rotated upright from EXIF,
                // then sent as Base64 with flag 8 through toSaveFile.
                toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), 8));
            }
        }
    }

    /**
     * 添加关联布局
     * 
     * @param fileUrl
     */
    private void addScenePhotoRL(String fileUrl) {
        // Inserts at getChildCount() - 1, so each new thumbnail goes just before the row's final
        // child.
        View rlScenePhoto = (View) inflater.inflate(R.layout.item_sosaddscenephoto, null);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(AndroidUtils.dip2px(this, 60), AndroidUtils.dip2px(this, 60));
        mLLScenePhotos.addView(rlScenePhoto, mLLScenePhotos.getChildCount() - 1, ll);
        ImageView scenePhoto = (ImageView) rlScenePhoto.findViewById(R.id.scenephoto);
        scenePhoto.setImageBitmap(newBitmap);
        ImageButton scenePhotoDel = (ImageButton) rlScenePhoto.findViewById(R.id.scenephotodel);
        scenePhotoDel.setTag(fileUrl);
        // A count of 2 means the first thumbnail plus the final child, so the add button's left
        // margin shrinks to 5dp. A count of 5 means four thumbnails, and the add button is hidden.
        if (mLLScenePhotos.getChildCount() == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams();
            layoutParams.leftMargin = AndroidUtils.dip2px(this, 5);
        }
        if (mLLScenePhotos.getChildCount() == 5) {
            mAddScenePhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a stored photo by URL for the read-only view. Its delete button is hidden, and the URL
     * is not added to photoUrlsList.
     */
    private void addScenePhotoRLBefore(String fileUrl) {
        View rlScenePhoto = (View) inflater.inflate(R.layout.item_sosaddscenephoto, null);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(AndroidUtils.dip2px(this, 60), AndroidUtils.dip2px(this, 60));
        mLLScenePhotos.addView(rlScenePhoto, mLLScenePhotos.getChildCount() - 1, ll);
        ImageView scenePhoto = (ImageView) rlScenePhoto.findViewById(R.id.scenephoto);
        imageLoader.displayImage(fileUrl, scenePhoto, options);
        ImageButton scenePhotoDel = (ImageButton) rlScenePhoto.findViewById(R.id.scenephotodel);
        scenePhotoDel.setVisibility(View.GONE);
    }

    /**
     * 删除添加的图片
     * 
     * @param view
     */
    public void delScenePhoto(View view) {
        // The view is a thumbnail's delete button. Its parent RelativeLayout is the whole item and
        // is removed. The add button is shown again because at most four items existed.
        mLLScenePhotos.removeView((RelativeLayout) view.getParent());
        mAddScenePhoto.setVisibility(View.VISIBLE);
        // Only the final child remains, so the add button's margin goes back to 10dp.
        if (mLLScenePhotos.getChildCount() == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams();
            layoutParams.leftMargin = AndroidUtils.dip2px(this, 10);
        }
        String fileUrl = (String) view.getTag();
        // Removes the first list entry equal to the tagged URL. If no entry matches, nothing in
        // the list changes.
        photoUrlsList.remove(fileUrl);
    }

    /**
     * 查看照片详细信息
     * 
     * @param view
     */
    public void detailScenePhoto(View view) {
        // Reuses the thumbnail's drawable, so the full-screen dialog shows the same image without
        // a new decode or download.
        ImageView scenePhoto = (ImageView) view;
        imageDetail.setImageDrawable(scenePhoto.getDrawable());
        imageDetailDialog.show();
    }

    /**
     * 获取图片路径
     * 
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        // Looks up the file path in the MediaStore DATA column of the first row the URI returns.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        // The dialog is built once here. detailScenePhoto only swaps its image and shows it. It
        // closes by back press or by tapping outside.
        imageDetailView = LayoutInflater.from(this).inflate(R.layout.imagedetaildialog, null);
        imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
        imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        imageDetailDialog.setContentView(imageDetailView);
        imageDetailDialog.setCancelable(true);
        imageDetailDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Puts the screen in read-only mode. It hides the commit button, disables the location button
     * and all inputs, and removes every thumbnail except the row's final child.
     */
    private void setViewEnabled() {
        mActionBar.getRigthView().setVisibility(View.GONE);
        mLocationBtn.setEnabled(false);
        mEditReporter.setEnabled(false);
        mEditCaseLpno.setEnabled(false);
        mEditOrderNo.setEnabled(false);
        mEditReporterPhone.setEnabled(false);
        mEditCaseAddress.setEnabled(false);
        mTextCaseTime.setEnabled(false);
        mTextReportTime.setEnabled(false);
        mEditCaseProgress.setEnabled(false);
        mLLScenePhotos.removeViews(0, mLLScenePhotos.getChildCount() - 1);
    }

    /**
     * Returns the screen to an editable, empty form for another car. It clears every field, the
     * chosen point, the photo list, the thumbnails and the markers. The add button returns, and
     * map touches pass through mHideView again.
     */
    private void clearView() {
        mActionBar.getRigthView().setVisibility(View.VISIBLE);
        mEditReporter.setText("");
        mEditCaseLpno.setText("");
        mEditOrderNo.setText("");
        mEditReporterPhone.setText("");
        mEditCaseAddress.setText("");
        mTextCaseTime.setText("");
        mTextReportTime.setText("");
        mEditCaseProgress.setText("");
        mEditReporter.setEnabled(true);
        mEditCaseLpno.setEnabled(true);
        mEditOrderNo.setEnabled(true);
        mEditReporterPhone.setEnabled(true);
        mEditCaseAddress.setEnabled(true);
        mTextCaseTime.setEnabled(true);
        mTextReportTime.setEnabled(true);
        mEditCaseProgress.setEnabled(true);
        latlng = null;
        mLLScenePhotos.removeViews(0, mLLScenePhotos.getChildCount() - 1);
        photoUrlsList.clear();
        mAddScenePhoto.setVisibility(View.VISIBLE);
        mTextRescuePush.setVisibility(View.GONE);
        mLocationBtn.setEnabled(true);
        mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
        mHideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        clear(markLayer);
    }

    @Override
    public void actionCarItem(CarInfo car) {
        // Switching car resets the form and then requests the new car's detail. The reply rebuilds
        // the screen the same way as on create.
        curCarInfo = car;
        mTextRescuePosition.setText(com.tordalia.oxygen.R.string.nososcarposition);
        clearView();
        getVehicleDangerDetail();
    }

    /**
     * Returns a clockwise rotation in degrees from the EXIF orientation tag: 90, 180 or 270. An
     * unreadable file, a missing tag, or any other orientation gives 0, so the photo is left
     * unrotated.
     */
    private int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Log.e("test", "cannot read exif", ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
                }
            }
        }
        return degree;
    }
}
