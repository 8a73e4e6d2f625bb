/*
 * Drives the car tab of a map screen. It draws the default car as a marker, polls the car's live
 * track every 15 seconds and slides the marker from the previous point to the new one. It swaps in
 * a child RoadLensHomeFragment when RoadLensHomeFragment.isRoadWifi reports true or the car is
 * bound to that device. Network replies come back through uiSuccess, uiError and uiFailure, keyed
 * by request name, and update the shared curCarInfo, curlat/curlng and the status and toggle
 * views. Setup depends on lifecycle order: onCreateView creates the marker layer before initData
 * may draw on it, onActivityCreated binds views and registers the receivers, onResume starts
 * polling and onPause cancels it.
 */
package com.tordalia.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.DrivingRecordSwitchBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyCarInforActivity;
import com.tordalia.app.ui.activity.RealConditionAcitivity;
import com.tordalia.app.ui.base.BaseAMapFragment;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.widget.OutSlidingDrawer;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.util.LogManager;

public class MyCarMapFragment extends BaseAMapFragment implements IActionBarCarItem, View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMap.InfoWindowAdapter
        , AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {

    /**
     * Holds the same text as the platform's connectivity-change broadcast action, which
     * NetChangeReciver listens for.
     */
    private final static String ACTION_CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Poll period in milliseconds for startTask's Timer. The first poll runs with no delay.
     */
    public static final int Task_Period_Time = 15000;
    /**
     * Marker whose info window getInfoWindow built last. The road-view switch and map taps use it
     * to hide that window.
     */
    private Marker mMarker;

    /**
     * Created, and re-created, by registerReciver, and unregistered in onDestroy.
     */
    NetChangeReciver mNetChangeReciver;

    OutSlidingDrawer mSlidingDrawer = null;
    LinearLayout mapLinearLayout = null;

    LinearLayout mMapslideLayout;
    LinearLayout mMapIndicateLayout;

    View btn_navigation = null;
    View btn_history = null;
    TextView txt_carlpno = null;
    TextView txt_speed = null;
    TextView txt_time = null;
    TextView txt_carstatus = null;
    TextView txt_carpublicstatus = null;
    TextView txt_carhidestatus = null;
    ToggleButton toogle_hidelocation = null;
    Button positionRoleBtn = null;
    Button btn_carcondition = null;
    MyEditText et_publicInfo = null;
    OFAlertDialog dialog = null;

    /**
     * Main-thread handler that posts both the delayed animation start and each animation frame.
     * onDestroy removes all of its pending callbacks.
     */
    Handler animHandler = new Handler();
    /**
     * True while startAnim's frames are running. During that time uiSuccess skips every reply
     * after the base handling.
     */
    boolean animating;

    /**
     * The car shown on the map, normally the application's default car. Track replies update it in
     * place.
     */
    CarInfo curCarInfo;
    /**
     * Last known car position. The marker, polling, navigation and camera checks treat a value of
     * both zero as having no position.
     */
    double curlat, curlng;
    /**
     * Decides where positionRoleBtn's next press goes: false centres on the user, true centres on
     * the car.
     */
    private boolean isCar = false;
    /**
     * Makes the contract-expired toast in uiError show only once. actionCarItem sets it back to
     * true.
     */
    private boolean mTip = true;
    View popupWindow = null;
    /**
     * True while the child road-view fragment is shown. It picks the label and action of the
     * action-bar switch button.
     */
    private boolean isRoadlen = false;
    /**
     * Tag under which the road-view fragment is added to the child manager and later looked up.
     */
    private static final String tag = "roadlensfragment";
    /**
     * Handles "change_orientation_filter" broadcasts. Landscape hides the action bar, the tab
     * indicator and both map bars; portrait shows them again. It casts the activity to
     * MainTabActivity, so the fragment must be hosted there.
     */
    private BroadcastReceiver changeLandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra reads as false, so it restores portrait.
            boolean isLand = intent.getBooleanExtra("change_orientation", false);
            if (isLand) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((MainTabActivity) getActivity()).setmIndicatorShow(false);
                mActionBar.setVisibility(View.GONE);
                mMapIndicateLayout.setVisibility(View.GONE);
                mMapslideLayout.setVisibility(View.GONE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((MainTabActivity) getActivity()).setmIndicatorShow(true);
                mActionBar.setVisibility(View.VISIBLE);
                mMapIndicateLayout.setVisibility(View.VISIBLE);
                mMapslideLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * After each connectivity change, re-runs the road-view decision half a second later. The
     * fixed username "13000000000" and a car already bound to the road device are skipped: for a
     * bound car, displayRoadlens shows the road view whatever the network is.
     */
    private class NetChangeReciver extends BroadcastReceiver {
        /**
         * Android replays the last sticky connectivity broadcast to a newly registered receiver.
         * This flag skips that first delivery, so registering alone does not rebuild the road
         * view.
         */
        private boolean isFristIn = true;

        @Override
        public void onReceive(Context context, Intent intent) {

            // Fills the shared child manager lazily, so later helpers that read the field find it
            // set.
            if (fragmentManager == null) {
                fragmentManager = getChildFragmentManager();
            }

            if (!isFristIn) {

                if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                    return;
                }

                if (curCarInfo != null && curCarInfo.isBindedRoadlens()) {
                    return;
                }

                // The username is checked again when the delayed call fires 500 ms later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!"13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                            displayRoadlens(curCarInfo);
                        }
                    }
                }, 500);
            }

            // Cleared only after the checks, so exactly the first delivery is ignored.
            isFristIn = false;
        }
    }

    /**
     * A second call unregisters the existing receivers before registering again.
     */
    private void registerReciver() {
        if (mNetChangeReciver == null) {
            mNetChangeReciver = new NetChangeReciver();
        } else {
            // Unregistering both receivers first keeps each one registered only once.
            // Unregistering a receiver that is not registered would throw
            // IllegalArgumentException.
            getActivity().unregisterReceiver(mNetChangeReciver);
            getActivity().unregisterReceiver(changeLandReceiver);
            mNetChangeReciver = new NetChangeReciver();
        }
        getActivity().registerReceiver(mNetChangeReciver, new IntentFilter(ACTION_CONNECTIVITY_CHANG));
        getActivity().registerReceiver(changeLandReceiver, new IntentFilter("change_orientation_filter"));
    }

    /**
     * Set from the car's contractOverdue flag in checkService. When true, addMark and the position
     * button keep the camera on the user instead of the car.
     */
    private boolean isOut = false;// 合同过期

    /**
     * Child fragment manager, filled lazily. initActionBarBtn reads it without a null check, so
     * displayRoadlens sets it before calling that method.
     */
    FragmentManager fragmentManager;

    /**
     * Builds a fresh road-view fragment holding the car's ids and bind state. If isRoadWifi
     * reports true or the car is bound, it replaces the roadlensFragment container with it;
     * otherwise it removes any existing one, restores the map title and hides the switch icon.
     * commitAllowingStateLoss lets this run from receivers and delayed handlers after the activity
     * has saved its state, where commit would throw.
     */
    private void displayRoadlens(CarInfo curCarInfo) {
        LogManager.logE(MyCarMapFragment.class, "displayRoadlens");
        RoadLensHomeFragment roadLensHomeFragment = new RoadLensHomeFragment();
        // With no car, the fragment is created without a CarUnit.
        if (curCarInfo != null) {
            CarUnit carunit = new CarUnit();
            carunit.objId = curCarInfo.objId;
            carunit.deviceId = curCarInfo.tachographDeviceId;
            // The user id comes from preferences, not from the car record.
            carunit.userId = MyApplication.getPref().userId;
            carunit.isBind = curCarInfo.isBindedRoadlens();
            roadLensHomeFragment.setSerializable(carunit);
        }
        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final MainTabActivity activity = (MainTabActivity) getActivity();

        if (RoadLensHomeFragment.isRoadWifi(getActivity())) {

            // The title and tab text change and the action-bar button is rebound to its
            // back-to-map action before the fragment is swapped in.
            changeRoadText(true);
            isRoadlen = true;

            initActionBarBtn(isRoadlen);
            fragmentTransaction.replace(R.id.roadlensFragment, roadLensHomeFragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (curCarInfo != null && curCarInfo.isBindedRoadlens()) {

            changeRoadText(true);
            isRoadlen = true;

            initActionBarBtn(isRoadlen);
            fragmentTransaction.replace(R.id.roadlensFragment, roadLensHomeFragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (!RoadLensHomeFragment.isRoadWifi(getActivity())) {
                removeRoadLens();
                changeRoadText(false);

                mActionBar.setmRoadLenGone();
            }
        }
    }

    /**
     * Sets both the fragment title and the host tab's text to "路眼" for road view, or "我的车辆"
     * otherwise.
     */
    private void changeRoadText(boolean isRoadlen) {
        String s = isRoadlen ? "路眼" : "我的车辆";
        setTitles(s);
        ((MainTabActivity) getActivity()).setTabText(s);
    }

    /**
     * Returns the child fragment registered under the road-view tag, or null when none has been
     * added.
     */
    private Fragment getRoadlensFragment() {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment;
    }

    /**
     * Starts and resumes playback when a road-view fragment is present; otherwise does nothing.
     */
    public void roadlensPlay() {
        Fragment fragment = getRoadlensFragment();
        if (fragment instanceof RoadLensHomeFragment) {
            ((RoadLensHomeFragment) fragment).onStartPlay();
            ((RoadLensHomeFragment) fragment).onResumePlay();
        }
    }

    /**
     * Stops playback when a road-view fragment is present; otherwise does nothing.
     */
    public void roadlensPause() {
        Fragment fragment = getRoadlensFragment();
        if (fragment instanceof RoadLensHomeFragment) {
            ((RoadLensHomeFragment) fragment).onStopPlay();
        }
    }

    /**
     * Commits a removal only when a road-view fragment exists under the tag. With none present, no
     * transaction is committed.
     */
    private void removeRoadLens() {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof RoadLensHomeFragment) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Binds the action-bar switch button. In road view it is labelled "我的车辆": it removes the child
     * fragment, restores the titles and rebinds itself for map view. In map view it is labelled
     * "路眼" and hands over to displayRoadlens, which still decides whether road view is allowed.
     * The transaction is begun here, when binding, but committed only on a press.
     */
    private void initActionBarBtn(boolean isRoadlens) {
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final MainTabActivity activity = (MainTabActivity) getActivity();
        if (isRoadlens) {
            mActionBar.setRoadlenIcon("我的车辆", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {
                        fragmentTransaction.remove(fragment);
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                    activity.setTabText("我的车辆");
                    setTitles("我的车辆");
                    isRoadlen = false;

                    initActionBarBtn(isRoadlen);
                    if (mMarker != null && mMarker.isInfoWindowShown()) mMarker.hideInfoWindow();
                }
            });
        } else {
            mActionBar.setRoadlenIcon("路眼", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMarker != null && mMarker.isInfoWindowShown()) mMarker.hideInfoWindow();
                    displayRoadlens(curCarInfo);
                }
            });
        }
    }

    /**
     * Called when a car is picked in the action bar. It stores the car and its coordinates and
     * re-arms the contract toast. It does not redraw the marker or restart polling.
     */
    @Override
    public void actionCarItem(CarInfo car) {
        mTip = true;
        curCarInfo = car;
        curlat = curCarInfo.latitude;
        curlng = curCarInfo.longitude;
    }

    /**
     * Rebuilds state for the current default car when UpdateCarChangeEvent arrives. In order: the
     * action-bar car icon; titles and camera through initData; marker and polling for a bound car
     * with a position; the driving-record switch request; the hide toggle; the bottom panels; the
     * plate text; finally the road view.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {

        if (mActionBar != null && this instanceof IActionBarCarItem) {
            mActionBar.setCarBtnIcon();
        }
        initData();

        curCarInfo = MyApplication.getDefaultCar();
        if (curCarInfo != null) {
            // Either coordinate being non-zero counts as a position; only (0, 0) counts as none.
            if (curCarInfo.isBinded() && (curlat != 0 || curlng != 0)) {
                addMark();
                startTask();
            }

            getDrivingRecordSwitch();
            // Setting the toggle may fire onCheckedChanged. The value matches invisibleStatus, so
            // no request follows.
            toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);

            mSlidingDrawer.setVisibility(View.VISIBLE);
            mapLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mSlidingDrawer.setVisibility(View.GONE);
            mapLinearLayout.setVisibility(View.GONE);
        }

        if (txt_carlpno != null) {
            txt_carlpno.setText(curCarInfo == null ? getString(com.tordalia.oxygen.R.string.no_vehicles) : curCarInfo.getLpnoName());
        }

        // Road view is offered only when the username differs from the fixed one and
        // isShowRoadChangeIcon holds. Otherwise any road view is removed and the switch icon
        // hidden.
        if (!"13000000000".equalsIgnoreCase(MyApplication.getPref().username) && isShowRoadChangeIcon()) {
            displayRoadlens(curCarInfo);
        } else {
            removeRoadLens();

            changeRoadText(false);
            mActionBar.setmRoadLenGone();
        }

    }

    /**
     * Inflates the layout without a parent and starts the service-type request. markLayer must
     * exist before initData, because initData can reach addMark through checkService, and addMark
     * adds the marker to that layer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mycarmap, null);
        getVehicleServiceTypeList();
        markLayer = new MarkLayer();

        initData();
        setUpMap();

        setAnimated(true);
        return view;
    }

    /**
     * Initialises the map in the base class, then routes info-window building, marker clicks and
     * map clicks to this fragment.
     */
    private void setUpMap() {
        initMap();
        getAMap().setInfoWindowAdapter(this);
        getAMap().setOnMarkerClickListener(this);
        getAMap().setOnMapClickListener(this);
    }

    /**
     * Binds views and listeners through initView, then registers both receivers on the attached
     * activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        registerReciver();
    }

    /**
     * True when the car is bound to the road device or isRoadWifi reports true. && binds tighter
     * than ||, so the Wi-Fi case holds even with no car: curCarInfo null plus road Wi-Fi gives
     * true.
     */
    private boolean isShowRoadChangeIcon() {

        boolean show = false;

        if (curCarInfo != null && curCarInfo.isBindedRoadlens() || RoadLensHomeFragment.isRoadWifi(getActivity())) {
            show = true;
        }

        return show;
    }

    /**
     * Reloads the default car, picks the title and decides where the camera starts. It moves to
     * the user when there is no car, when the car is not bound, or when a bound car has both
     * coordinates zero. A bound car also has its contract checked, which may draw its marker.
     */
    private void initData() {
        curCarInfo = MyApplication.getDefaultCar();

        if (!"13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
            if (isShowRoadChangeIcon()) {
                setTitles("路眼");
            } else {
                setTitles("我的车辆");
            }
        } else {
            setTitles("我的车辆");
        }

        if (curCarInfo == null) {
            setInitMyPos(true);
            changeCameraToMyPosition();
        } else {

            curlat = curCarInfo.latitude;
            curlng = curCarInfo.longitude;

            if (curCarInfo.isBinded()) {
                checkService();
                if (curlat == 0 && curlng == 0) {
                    setInitMyPos(true);
                    changeCameraToMyPosition();
                }
            } else {
                setInitMyPos(true);
                changeCameraToMyPosition();
            }
        }
    }

    /**
     * contractOverdue "1" marks the contract as expired and draws the marker at once; with isOut
     * set, addMark then moves the camera to the user. Any other value, null included, clears the
     * flag.
     */
    private void checkService() {
        if ("1".equals(curCarInfo.contractOverdue)) {
            isOut = true;
            addMark();

        } else {
            isOut = false;
        }
    }

    /**
     * Binds the action bar, map bars, status views and toggle to this fragment's listeners. It
     * creates the polling Timer and shows or hides the bottom panels depending on whether a car
     * exists.
     */
    private void initView() {
        setTitles(com.tordalia.oxygen.R.string.main_position);
        mActionBar.showCar(this);
        mActionBar.addFolderView();
        mActionBar.getLeftView().setVisibility(View.GONE);

        mMapslideLayout = (LinearLayout) findView(R.id.mycarmapslide_layout);
        mMapIndicateLayout = (LinearLayout) findView(R.id.mapviewtoolbar_layout);
        mapLinearLayout = (LinearLayout) findView(R.id.maplinearbutton);
        mSlidingDrawer = (OutSlidingDrawer) findView(R.id.slidingdraw);
        // The drawer starts open.
        mSlidingDrawer.open();

        btn_navigation = findView(R.id.btn_navigation);
        btn_navigation.setOnClickListener(this);

        btn_history = findView(R.id.btn_carhistory);
        btn_history.setOnClickListener(this);

        txt_carlpno = (TextView) findView(R.id.txt_carlpno);
        txt_speed = (TextView) findView(R.id.txt_speed);
        txt_time = (TextView) findView(com.tordalia.roadlens.R.id.txt_time);

        positionRoleBtn = (Button) findView(R.id.positionRoleBtn);
        positionRoleBtn.setOnClickListener(this);
        // The person icon matches isCar being false: the next press centres on the user.
        positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);

        txt_carstatus = (TextView) findView(R.id.carStatus);
        txt_carpublicstatus = (TextView) findView(R.id.carPublicStatus);
        txt_carhidestatus = (TextView) findView(R.id.carHideStatus);
        // The bar's 隐身 switch acts as the one in the car's info window; 共享 is switched on the
        // vehicle record.
        toogle_hidelocation = (ToggleButton) findView(R.id.toogle_hidelocation);
        toogle_hidelocation.setOnCheckedChangeListener(this);
        // The public-sharing toggle is hidden on this bar.
        findView(R.id.toogle_publiccar).setVisibility(View.GONE);

        ensureMapRightBtn();

        // Timer(true) runs as a daemon thread, so it does not keep the process alive. startTask
        // reuses this Timer while it is set.
        mTimer = new Timer(true);

        // Tapping the car button toggles the action bar's folder view.
        mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

            @Override
            public void onClick() {
                if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
                    mActionBar.getFolderView().setVisibility(View.GONE);
                } else {
                    mActionBar.getFolderView().setVisibility(View.VISIBLE);
                }
            }
        });

        // While the folder view is open, a touch only closes it. That event and every later event
        // of the same gesture are consumed until UP or CANCEL, so the content underneath does not
        // react.
        findView(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
            boolean stop = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
                    mActionBar.getFolderView().setVisibility(View.GONE);
                    stop = true;
                }
                if (stop) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) stop = false;
                    return true;
                }
                return false;
            }
        });

        if (curCarInfo != null) {

            getDrivingRecordSwitch();

            mSlidingDrawer.setVisibility(View.VISIBLE);
            mapLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mSlidingDrawer.setVisibility(View.GONE);
            mapLinearLayout.setVisibility(View.GONE);
        }

        // Same rule as in onEventMainThread: the fixed username, or no road-view case, removes the
        // road view and hides its icon.
        if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username) || !isShowRoadChangeIcon()) {
            removeRoadLens();
            changeRoadText(false);
            mActionBar.setmRoadLenGone();
        }

    }

    /**
     * 获取服务类型列表
     */
    private VehicleServiceTypeListBean vehicleServiceTypeListBean;

    /**
     * Requests the service-type list once per view creation. uiSuccess keeps the reply in
     * vehicleServiceTypeListBean.
     */
    private void getVehicleServiceTypeList() {
        String params = PackagePostData.vehicleServiceTypeList();
        netPost("vehicleServiceTypeList", params, VehicleServiceTypeListBean.class);
    }

    /**
     * Driving-record switch from the last reply; null until a reply arrives. "0" hides the history
     * button and blocks its click.
     */
    public String switchVal;

    /**
     * Cancels any pending request of the same name before posting a new one. The objId is read
     * from the application's default car, not from curCarInfo.
     */
    private void getDrivingRecordSwitch() {
        if (curCarInfo != null) {
            cancelNet("getDrivingRecordSwitch");
            String params = PackagePostData.getDrivingRecordSwitch(MyApplication.getDefaultCar().objId);
            netPost("getDrivingRecordSwitch", params, DrivingRecordSwitchBean.class);
        }
    }

    /**
     * Binds the condition and car-files buttons to onClick, and gives the condition button its
     * normal and highlighted backgrounds.
     */
    private void ensureMapRightBtn() {
        btn_carcondition = (Button) findView(R.id.carcondition);
        btn_carcondition.setOnClickListener(this);
        findView(R.id.carfiles).setOnClickListener(this);
        DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(btn_carcondition, R.drawable.cxz_mycar_menu_real_time_condition, R.drawable.cxz_mycar_menu_hl);
    }

    /**
     * Dispatches successful replies by request name. While the marker animates, nothing after the
     * base handling runs, so a reply arriving then is not applied.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if (animating) {
            return;
        }
        if (msg.threadName.equals("serviceObjsRealTrack")) {
            final ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) msg.responsebean;
            // Only the first object in the list is read; the request names a single car.
            final ServiceObjsRealTrackBean.Track listBean = bean.detail.objList.get(0);

            String speed = "";
            // An empty or null speed shows the unknown-speed text; otherwise "km/h" is appended to
            // the raw value, so "42.5" becomes "42.5km/h".
            if (TextUtils.isEmpty(listBean.posSpeed)) {
                speed = getString(com.tordalia.oxygen.R.string.speed_unknow);
            } else {
                speed = listBean.posSpeed + "km/h";
            }

            txt_speed.setText(speed);

            txt_time.setText(listBean.posTime);

            String status = Utils.getOnlineState(listBean.onlineStatus);
            txt_carstatus.setText(status);

            if (listBean.invisibleStatus == 1) {
                txt_carhidestatus.setVisibility(View.VISIBLE);
            } else {
                txt_carhidestatus.setVisibility(View.GONE);
            }

            // A move is detected against curlat/curlng, which then take the new point for the next
            // poll. The car record gets the previous point, so addMark draws the marker there; one
            // second later the animation slides it to the new point. It animates when the points
            // are under 100 metres apart or onlineStatus is non-zero. A 0.0005-degree latitude
            // step, about 56 metres, animates even with status 0.
            if (curlat != listBean.latitude || curlng != listBean.longitude) {

                curCarInfo.latitude = listBean.lastLatitude;
                curCarInfo.longitude = listBean.lastLongitude;
                curCarInfo.onlineStatus = listBean.onlineStatus;
                curCarInfo.direction = listBean.getposDirection();
                curlat = listBean.latitude;
                curlng = listBean.longitude;
                addMark();
                if (AMapUtils.calculateLineDistance(new LatLng(listBean.lastLatitude, listBean.lastLongitude), new LatLng(listBean.latitude,
                        listBean.longitude)) < 100 || curCarInfo.onlineStatus != 0) {

                    animHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startAnim(listBean.lastLatitude, listBean.lastLongitude, listBean.latitude, listBean.longitude);
                        }
                    }, 1000);
                }
            }
            // A successful track reply resets existsContract to "1", undoing the "0" set by a 493
            // error, so addMark draws the car again.
            curCarInfo.ispublic = listBean.ispublic;
            curCarInfo.invisibleStatus = listBean.invisibleStatus;
            curCarInfo.existsContract = "1";
        } else if ("transformVehiclePublicState".equals(msg.threadName)) {
            // msg.object is the boolean setCarPublic passed as the last netPost argument.
            boolean ispublic = (Boolean) msg.object;
            curCarInfo.ispublic = (ispublic == true ? 1 : 0);
            // The new state is saved on the default car and copied to every stored private car
            // with the same objId, so the stored list agrees with it.
            MyApplication.setDefaultCar(curCarInfo);
            ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
            for (int i = 0; i < privateCars.size(); i++) {
                CarInfo car = privateCars.get(i);
                if (car.objId.equals(curCarInfo.objId)) {
                    car.ispublic = curCarInfo.ispublic;
                }
            }

            // Five seconds later a "com.tordalia.cars.receiver" broadcast is sent for listeners of
            // car updates.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tordalia.cars.receiver");
                    getActivity().sendBroadcast(intent);
                }
            }, 5000);

        } else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
            // Same flow for invisibility. invisibleStatus is updated before the toggle is set, so
            // the listener sees matching values and sends nothing.
            boolean invisible = (Boolean) msg.object;
            curCarInfo.invisibleStatus = (invisible == true ? 1 : 0);
            toogle_hidelocation.setChecked(invisible);

            MyApplication.setDefaultCar(curCarInfo);
            ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
            for (int i = 0; i < privateCars.size(); i++) {
                CarInfo car = privateCars.get(i);
                if (car.objId.equals(curCarInfo.objId)) {
                    car.invisibleStatus = curCarInfo.invisibleStatus;
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tordalia.cars.receiver");
                    getActivity().sendBroadcast(intent);
                }
            }, 5000);

        } else if (msg.threadName.equals("getDrivingRecordSwitch")) {
            // Stored for the history click check; "0" hides the history button.
            switchVal = ((DrivingRecordSwitchBean) msg.responsebean).detail.switchVal;
            if ("0".equals(switchVal)) {
                btn_history.setVisibility(View.GONE);
            } else {
                btn_history.setVisibility(View.VISIBLE);
            }
        } else if ("vehicleServiceTypeList".equals(msg.threadName)) {

            vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
        } else if ("closeNavigateTask".equals(msg.threadName)) {
            // Clears the stored navigation task. putString with null removes each key, and commit
            // writes synchronously.
            SharedPreferences.Editor editor = NavigatePrefenrence.getSharedPreferences(getActivity()).edit();
            editor.putString("taskId", null);
            editor.putString("startTime", null);
            editor.putString("splatitude", null);
            editor.putString("splongitude", null);
            editor.putString("eplatitude", null);
            editor.putString("eplongitude", null);
            editor.putString("currentStateWord", null);
            editor.commit();
        }
    }

    /**
     * Handles server-reported errors. Track polls skip the base error handling and act only on
     * result 493. That case shows its note once, shows zero speed and the stored status, and sets
     * existsContract to "0", so addMark and the navigation and condition buttons treat the car as
     * having no contract.
     */
    @Override
    public void uiError(OFNetMessage msg) {
        if (!"serviceObjsRealTrack".equals(msg.threadName)) {
            super.uiError(msg);
        }

        if ("serviceObjsRealTrack".equals(msg.threadName)) {
            if (msg.responsebean.result == 493) {// 车辆合同过期了

                if (mTip) Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
                mTip = false;

                txt_speed.setText("0.0km/h");
                String status = Utils.getOnlineState(curCarInfo.onlineStatus);
                txt_carstatus.setText(status);
                if (curCarInfo.invisibleStatus == 1) {
                    txt_carhidestatus.setVisibility(View.VISIBLE);
                } else {
                    txt_carhidestatus.setVisibility(View.GONE);
                }
                if (!"0".equals(curCarInfo.existsContract)) {
                    curCarInfo.existsContract = "0";
                }
            }
        }

        // Puts the toggle back to the stored invisibility. The value then matches invisibleStatus,
        // so onCheckedChanged sends nothing.
        if ("transformVehicleInvisibleState".equals(msg.threadName)) {
            if (curCarInfo != null) {
                toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
            }
        }

        if ("transformVehiclePublicState".equals(msg.threadName)) {
            // The public-state request is sent together with the invisible one from the hide
            // dialog, so its error also resets the hide toggle. isPublicError is set here and in
            // uiFailure.
            isPublicError = true;
            if (curCarInfo != null) {
                toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
            }
        }

    }

    /**
     * Cancels the timer and task and drops both references, so the next startTask builds a new
     * Timer. A cancelled Timer cannot schedule again.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Polling timer and its current task. onPause cancels only the task and keeps the Timer for
     * reuse.
     */
    Timer mTimer;
    TimerTask mTask;

    /**
     * Handles transport failures. For either toggle request, the toggle returns to the stored
     * invisibility; track polls get no handling here.
     */
    @Override
    public void uiFailure(OFNetMessage msg) {
        if (!"serviceObjsRealTrack".equals(msg.threadName)) {
        }
        if ("transformVehicleInvisibleState".equals(msg.threadName)) {
            if (curCarInfo != null) {
                toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
            }
        }
        if ("transformVehiclePublicState".equals(msg.threadName)) {
            isPublicError = true;
            if (curCarInfo != null) {
                toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
            }
        }

    }

    /**
     * Runs on the Timer's thread through the TimerTask. It polls only when a car exists and
     * MainTabActivity reports the car tab selected, cancelling any pending poll first.
     */
    private void getCarTrack() {
        if (curCarInfo != null && getActivity() instanceof MainTabActivity) {
            MainTabActivity activity = (MainTabActivity) getActivity();
            if (activity.isSelectMyCar()) {
                cancelNet("serviceObjsRealTrack");
                String params = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
                netPost("serviceObjsRealTrack", params, ServiceObjsRealTrackBean.class);
            }
        }
    }

    /**
     * Layer holding the car marker, keyed by objId; startAnim looks the marker up by that key.
     */
    MarkLayer markLayer;

    /**
     * Redraws the single car marker. With existsContract "0", the layer is only cleared and the
     * camera moves to the user. Otherwise the icon depends on onlineStatus (0 gives the disabled
     * icon), and the marker carries the CarInfo for the info window. The camera follows the car
     * only when neither coordinate is zero, so (30.7, 0) leaves the camera where it was.
     */
    private void addMark() {
        Bitmap bitmap;
        if (curCarInfo != null) {
            if (markLayer != null) {
                clear(markLayer);
            }
            if ("0".equals(curCarInfo.existsContract)) {
                changeCameraToMyPosition();
            } else {
                if (curCarInfo.onlineStatus == 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
                }
                Mark mark = Mark.create(bitmap, curCarInfo.latitude, curCarInfo.longitude);
                mark.setDirection(curCarInfo.direction);
                mark.setData(curCarInfo);
                markLayer.addPoi(curCarInfo.objId, mark);
                printMarker(markLayer);

                if (isOut) {
                    changeCameraToMyPosition();
                } else {
                    if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
                        changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
                    }
                }
            }
        }
    }

    /**
     * Shows a toast and returns false when no default car is set; otherwise returns true.
     */
    public boolean IsUserHasCar() {
        boolean reVal = true;
        if (MyApplication.getDefaultCar() == null) {
            Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.has_not_add_car, Toast.LENGTH_LONG).show();
            reVal = false;
        }
        return reVal;
    }

    /**
     * Refreshes the plate and closes the folder view. For a bound car with a position, it redraws
     * the marker and restarts polling.
     */
    @Override
    public void onResume() {
        super.onResume();
        txt_carlpno.setText(curCarInfo == null ? getString(com.tordalia.oxygen.R.string.no_vehicles) : curCarInfo.getLpnoName());
        mActionBar.getFolderView().setVisibility(View.GONE);
        if (curCarInfo != null && curCarInfo.isBinded() && (curlat != 0 || curlng != 0)) {
            addMark();
            startTask();
        }
    }

    /**
     * Cancels the polling task and any pending poll; the Timer itself is kept for startTask.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null && mTask != null) {
            mTask.cancel();

            cancelNet("serviceObjsRealTrack");
        }
    }

    /**
     * A TimerTask cannot be scheduled twice, so each start cancels the old task and builds a new
     * one. The first poll runs at once, then one every Task_Period_Time milliseconds.
     */
    public void startTask() {
        if (mTimer != null && mTask != null) {
            mTask.cancel();
        }
        mTask = new TimerTask() {

            @Override
            public void run() {
                getCarTrack();
            }
        };
        if (mTimer == null) {
            mTimer = new Timer(true);
        }
        mTimer.schedule(mTask, 0, Task_Period_Time);
    }

    private void showExpirationOfContract() {
        Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.expiration_of_contract, Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes the map buttons. Navigation and condition check, in order: a car exists, it is bound,
     * the contract exists, and for navigation a position is known. When existsContract is "0", the
     * expiry toast shows only if isOut is also set.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btn_navigation)) {

            if (IsUserHasCar()) {
                if (!MyApplication.getDefaultCar().isBinded()) {
                    showToast(getString(com.tordalia.oxygen.R.string.showtoast_msg));
                } else if ("0".equals(curCarInfo.existsContract)) {
                    if (isOut) {
                        showExpirationOfContract();
                    }
                } else if (curlat == 0 && curlng == 0) {
                    Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.car_no_position, Toast.LENGTH_LONG).show();
                } else {
                    // Navigation targets the last polled position held in curlat/curlng.
                    showBaiDduNavi(curlat, curlng);
                }
            }
        } else if (v.equals(btn_history)) {

            if (IsUserHasCar()) {
                // A null switchVal, meaning no reply yet, lets the history screen open.
                if ("0".equals(switchVal)) {
                    Toast.makeText(getActivity(), getString(com.tordalia.oxygen.R.string.toast_switchval_msg), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), CarHistoryListActivity.class);
                    startActivity(intent);
                }
            }
        } else if (v.equals(positionRoleBtn)) {
            // The first press centres on the user and arms the next press to go to the car. With
            // no car or an unbound car, the icon and flag are set back, so the button keeps
            // centring on the user.
            if (!isCar) {
                changeCameraToMyPosition();
                isCar = true;
                positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
                if (curCarInfo != null) {
                    if (curCarInfo.isBind == 0) {
                        showToast(getString(com.tordalia.oxygen.R.string.curcarinfo_isbind_msg));
                        isCar = false;
                        positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
                    }
                } else {
                    positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
                    isCar = false;
                }
            } else {
                positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
                isCar = false;
                if (curCarInfo == null) {
                    showToast(getString(com.tordalia.oxygen.R.string.curcarinfo_null_msg));
                } else if (curCarInfo.isBind == 0) {
                    changeCameraToMyPosition();
                    showToast(getString(com.tordalia.oxygen.R.string.curcarinfo_isbind_msg));
                } else if (isOut) {
                    showToast(getString(com.tordalia.oxygen.R.string.isout_msg));
                } else if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
                    changeCamera(curCarInfo.latitude, curCarInfo.longitude);
                } else {
                    // A bound car with a zero coordinate triggers an immediate poll instead of a
                    // camera move.
                    startTask();
                }
            }
        } else if (v == btn_carcondition) {
            if (IsUserHasCar()) {
                if (!MyApplication.getDefaultCar().isBinded()) {
                    showToast(getString(com.tordalia.oxygen.R.string.showtoast_msg));
                } else if ("0".equals(curCarInfo.existsContract)) {
                    if (isOut) {
                        showExpirationOfContract();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), RealConditionAcitivity.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.carfiles) {
            if (IsUserHasCar()) {
                startActivity(new Intent(getActivity(), MyCarInforActivity.class));
            }
        }
    }

    /**
     * Turns a toggle flip into a request only when it differs from the stored invisibleStatus, so
     * setChecked calls made elsewhere send nothing. Checking opens the confirmation dialog;
     * unchecking sends the off request directly. The fixed username only gets a toast, and the
     * toggle is forced off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (curCarInfo != null) {
            if (buttonView.equals(toogle_hidelocation)) {
                if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                    Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
                    toogle_hidelocation.setChecked(false);
                } else {
                    if (isChecked) {// 打开，提示
                        if (curCarInfo.invisibleStatus == 0) {
                            showTipDialog(R.string.close_vehilce_share_tip);
                        }
                    } else {
                        if (curCarInfo.invisibleStatus == 1) {

                            setCarInvisible(false);
                        }
                    }
                }
            }
        }
    }

    private void showTipDialog(int messageId) {
        final OFAlertDialog dialog = new OFAlertDialog(getActivity());

        dialog.setTitles(com.tordalia.oxygen.R.string.notice);
        dialog.setMessage(messageId);

        dialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming sends two requests: invisible on and public off, with empty info and
                // service type.
                setCarInvisible(true);
                setCarPublic(false, "", "");
            }
        });

        // The dialog is shown only if it is not already showing.
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Shows a progress HUD keyed by the request name and sends "1" or "0". The boolean goes with
     * the message, so uiSuccess can read the requested state.
     */
    private void setCarInvisible(boolean invisible) {

        showProgressHUD("", "transformVehicleInvisibleState");
        String s = invisible ? "1" : "0";
        String params = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, s);
        netPost("transformVehicleInvisibleState", params, null, invisible);
    }

    /**
     * Set when the public-state request errors or fails.
     */
    boolean isPublicError = false;

    /**
     * Sends the car's objId with the requested flag, info and service type; the third argument is
     * sent as null.
     */
    private void setCarPublic(boolean ispublic, String publicinfo, String serviceTypeId) {
        showProgressHUD("", "transformVehiclePublicState");
        String params = PackagePostData.transformVehiclePublicState(curCarInfo.objId, ispublic, null, publicinfo, serviceTypeId);
        netPost("transformVehiclePublicState", params, null, ispublic);
    }

    /**
     * Slides the car marker from the first point to the second over 1500 ms. Every 16 ms it moves
     * both marker and camera, keeping the current zoom. Progress follows
     * AccelerateDecelerateInterpolator: at 750 ms t is 0.5, so from (30.000, 120.000) to (30.002,
     * 120.004) the frame lands on (30.001, 120.002). Nothing runs if the marker or its map holder
     * is missing.
     */
    public void startAnim(final double firstLat, final double firstLon, final double secLat, final double secLon) {
        if (curCarInfo != null) {
            final Mark mark = markLayer.getMap().get(curCarInfo.objId);
            final long start = SystemClock.uptimeMillis();
            final double latBetween = secLat - firstLat;
            final double lonBetween = secLon - firstLon;
            if (mark != null && mark.getHolder() != null) {
                final Marker marker = (Marker) mark.getHolder();
                final Interpolator interpolator = new AccelerateDecelerateInterpolator();
                animating = true;
                animHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the frames once the activity is gone or finishing and clears the
                        // flag, so later responses are handled again.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            long elapsed = SystemClock.uptimeMillis() - start;
                            float t = interpolator.getInterpolation((float) elapsed / 1500);
                            double lon = firstLon + t * lonBetween;
                            double lat = firstLat + t * latBetween;
                            marker.setPosition(new LatLng(lat, lon));
                            CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(getAMap().getCameraPosition().zoom).build();
                            getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
                            if (elapsed < 1500) {
                                animHandler.postDelayed(this, 16);
                            } else {
                                Log.i("anim", "end");
                                animating = false;
                            }
                        } else {
                            animating = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * AMap uses the view from getInfoWindow when it is not null, so no separate contents view is
     * built.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds a new window on every call, filled from the CarInfo stored on the marker's Mark. It
     * remembers the marker so a map tap or the road-view switch can hide the window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.mycar_info_change, null);
        onPrepareInfoWindow(getPOIFromLayer(markLayer, marker));
        mMarker = marker;
        return popupWindow;
    }

    protected void onPrepareInfoWindow(Mark mark) {
        CarInfo carInfo = (CarInfo) mark.getData();
        fillPopView(carInfo);
    }

    /**
     * Rebinds the toogle_hidelocation field to the window's toggle, so later setChecked calls in
     * the reply handlers act on this one. The value set after attaching the listener matches
     * invisibleStatus, so no request is sent.
     */
    private void fillPopView(final CarInfo carInfo) {
        toogle_hidelocation = (ToggleButton) popupWindow.findViewById(R.id.toogle_hidelocation);
        toogle_hidelocation.setOnCheckedChangeListener(this);
        toogle_hidelocation.setChecked(carInfo.invisibleStatus == 1);
    }

    /**
     * Returning false leaves AMap's default marker-click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * A tap on the map closes the open info window.
     */
    @Override
    public void onMapClick(LatLng latlng) {
        if (mMarker != null && mMarker.isInfoWindowShown()) mMarker.hideInfoWindow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Removes pending animation frames, then unregisters both receivers. The null checks and
     * resets keep a receiver from being unregistered twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        animHandler.removeCallbacksAndMessages(null);
        if (mNetChangeReciver != null) {
            getActivity().unregisterReceiver(mNetChangeReciver);
            mNetChangeReciver = null;
        }
        if (changeLandReceiver != null) {
            getActivity().unregisterReceiver(changeLandReceiver);
            changeLandReceiver = null;
        }
    }

}
