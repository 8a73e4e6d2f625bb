/*
 * Shows the signed-in user's private cars one at a time in a swipeable pager of car pictures, with
 * the plate, name, service dates and action buttons for the selected car. Creating the view posts
 * the car-list and service-type requests. Replies arrive in uiSuccess, matched by thread name,
 * where the car list is filtered, saved to shared preferences under "mycars" and the default car
 * is chosen. initPrepareParam then rebuilds the pager, and initData fills the fields for
 * curPosition. Share, hide, unbind and delete actions change the matching entry in
 * MyApplication.getPref().privateCars, save the list again and send a delayed broadcast. EventBus
 * events refresh the current car's plate and name or reload the whole list.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.ServiceTypedapter;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateVehicleInfoEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.MyCarInforActivity;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.WifiManageActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * onAttach casts the host to MyCarInforActivity, so only that activity can host this fragment. A
 * single onClick handles the buttons and rows by dispatching on view id.
 */
public class MyCarInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for intents and for the delayed broadcasts, which can run after
     * getActivity() would return null.
     */
    MyCarInforActivity cActivity;
    private RelativeLayout iconRelative = null;
    private RelativeLayout share_vehicle_rl = null;
    private RelativeLayout bind_service_rl = null;
    private Button bind_service = null;//关联车辆
    private LinearLayout vCarDetailInfo = null; // car_detail_info

    private ViewPager vCarIconGallery = null;
    private TextView vCarLpno = null;
    private Button WIFI = null;
    private TextView vCarLpnoName = null;

    private RelativeLayout vCarBaseInfo = null; // car_base_relative
    private RelativeLayout vCarSaleInfo = null;
    private RelativeLayout vCarInsuranceInfo = null;

    private TextView serviceStartTime = null;
    private TextView serviceEndTime = null;
    private Button vBuyService = null;
    private ToggleButton vShareCar = null;

    private Button vCarAdd = null;
    private Button vCarDelete = null;

    private TextView addDetail = null;
    private TextView vTxHasShareVehicle = null;// 共享车辆

    private ImageButton previousBtn = null;
    private ImageButton nextBtn = null;
    /**
     * Taken by reference from privateCars in initData, so changes such as ispublic or isBind also
     * change that list entry before it is saved.
     */
    private CarInfo curCarInfo;
    /**
     * Index shared by privateCars, carInfoList and the pager; swipes, the prev/next buttons, list
     * reloads and deletes keep it in step with the pager's current item.
     */
    private int curPosition;
    /**
     * Picture names in privateCars order; its size is the pager's page count and the upper bound
     * for the next button.
     */
    private ArrayList<String> carIconList = new ArrayList<String>();
    /**
     * Rebuilt by initData with one VehicleBean entry per car; onClick hands the entry at
     * curPosition to the service and bind activities.
     */
    private ArrayList<VehicleBean.Vehicle> carInfoList = new ArrayList<VehicleBean.Vehicle>();
    private MyEditText et_publicInfo = null;
    private ListView mListView = null;
    /**
     * Service type picked in the share dialog. showPublicDialog resets it to null, and uiSuccess
     * reads it to word the share text.
     */
    private VehicleServiceTypeListBean.ServiceType selectType;
    /**
     * Filled by the vehicleServiceTypeList reply; showPublicDialog reads detail.dataList from it,
     * so that reply must arrive before the dialog opens.
     */
    private VehicleServiceTypeListBean vehicleServiceTypeListBean;
    OFAlertDialog dialog = null;
    /**
     * Chooses CarSetHasActivity (true) or CarSetNoActivity (false) when the purchase button is
     * clicked.
     */
    private boolean isBuyService = false;// 是否已购买服务
    /**
     * Chooses the delete dialog (true) or the unbind dialog (false) when the delete button is
     * clicked.
     */
    private boolean isDeleteVehicle = false;// 是否可以删除车辆

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    private CarIconAdapter carIconAdapter;
    /**
     * Request code for CarSetNoActivity started from bind_service; a RESULT_OK reply hides that
     * button.
     */
    public final static int TO_FLASH = 4241;
    boolean isOrReset;
    boolean isOrFirst = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A ClassCastException is thrown here if the host is any other activity.
        cActivity = (MyCarInforActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        imageLoader = ImageLoader.getInstance();
        // The default car logo shows while loading and for an empty URI; images are cached in
        // memory and on disk, with a corner radius of 0.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default)
                .showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        // Registration lets the onEventMainThread handlers receive events; onDestroy unregisters
        // it so the bus drops this fragment.
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vehicle_info, container, false);
        // This only posts the request. initView, called just below in this same method, creates
        // the views and carIconAdapter that the reply handler uses.
        getMycar();
        initView(view);
        setListener();
        // Cleared so the first initData sets the share toggle and text from the car data.
        isOrFirst = false;
        // Loads the service types that the share dialog lists.
        getVehicleServiceTypeList();
        return view;
    }

    private void getMycar() {// 获取车辆信息
        // Progress keyed "availableObjList"; the last step of that uiSuccess branch dismisses it.
        showProgressHUD("", "availableObjList");
        netPost("availableObjList", PackagePostData.availableObjList(), AvailableObjListBean.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Applies a new plate and name to the selected car, updates the screen and saves the list. It
     * does nothing when no car is selected.
     */
    public void onEventMainThread(UpdateVehicleInfoEvent event) {
        if (curCarInfo != null) {
            curCarInfo.lpno = event.lpno;
            curCarInfo.idName = event.idName;

            vCarLpno.setText(curCarInfo.lpno);
            vCarLpnoName.setText(curCarInfo.idName);

            SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharepre.edit();

            // Every entry with the same objId is updated; curCarInfo is normally one of these
            // entries, since initData takes it from this list.
            for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
                if (curCarInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) {
                    MyApplication.getPref().privateCars.get(i).lpno = event.lpno;
                    MyApplication.getPref().privateCars.get(i).idName = event.idName;
                }
            }
            // The whole list is written as JSON under "mycars", replacing the stored value.
            editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
            editor.commit();
            // Only a change to the default car sends the broadcast, posted 5000 ms later on the
            // main thread that delivered this event.
            if (curCarInfo.objId.equals(MyApplication.getDefaultCar().objId)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent("com.tordalia.cars.receiver");
                        cActivity.sendBroadcast(intent);
                    }
                }, 5 * 1000);

            }
        }
    }

    /**
     * Rebuilds the pager from the stored list and jumps to the default car. An index past the end
     * falls back to 0; for example, defalutPriIndex 3 with two cars gives position 0.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {
        initPrepareParam();
        if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
            if (MyApplication.getPref().defalutPriIndex < MyApplication.getPref().privateCars.size()) {
                curPosition = MyApplication.getPref().defalutPriIndex;
            } else {
                curPosition = 0;
            }
            // onPageSelected runs initData only when the page actually changes, so the direct call
            // below covers the case where this item is already current.
            vCarIconGallery.setCurrentItem(curPosition);
            initData(curPosition);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Switches the screen between the car views and a fixed notice, depending on whether any
     * private car is stored.
     */
    private void initPrepareParam() {
        if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
            carIconList.clear();
            // Notifying after the clear makes the pager drop its pages; getItemPosition returns
            // POSITION_NONE, so every page is rebuilt.
            carIconAdapter.notifyDataSetChanged();
            for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
                // Adding at index i on a cleared list appends in privateCars order, so page i
                // shows car i.
                carIconList.add(i, MyApplication.getPref().privateCars.get(i).picture);
                carIconAdapter.notifyDataSetChanged();
            }
            iconRelative.setVisibility(View.VISIBLE);
            vCarDetailInfo.setVisibility(View.VISIBLE);
            vCarLpno.setVisibility(View.VISIBLE);
            vCarLpnoName.setVisibility(View.VISIBLE);
            addDetail.setVisibility(View.GONE);
            vCarDelete.setVisibility(View.VISIBLE);
            WIFI.setVisibility(View.VISIBLE);

        } else {
            iconRelative.setVisibility(View.GONE);
            vCarDetailInfo.setVisibility(View.GONE);
            vCarLpno.setVisibility(View.GONE);
            vCarLpnoName.setVisibility(View.GONE);
            addDetail.setVisibility(View.VISIBLE);

            // Empty-list state: the notice replaces the car views, and delete and WiFi are hidden.
            addDetail.setText("您还未在人保投保，无法自动加载车辆，请与当地人保客服联系。");
            vCarDelete.setVisibility(View.GONE);
            WIFI.setVisibility(View.GONE);

        }

    }

    /*** 显示指定位置车辆的信息 ***/
    private void initData(int position) {
        if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
            if (position <= MyApplication.getPref().privateCars.size() - 1) {

                curCarInfo = MyApplication.getPref().privateCars.get(position);

                // carInfoList is rebuilt on every call so its indexes match privateCars; int
                // fields become strings, for example isBind 1 becomes "1".
                carInfoList.clear();
                for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
                    VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
                    vehicle.objId = MyApplication.getPref().privateCars.get(i).objId;
                    vehicle.idName = MyApplication.getPref().privateCars.get(i).idName;
                    vehicle.lpno = MyApplication.getPref().privateCars.get(i).lpno;
                    vehicle.isbind = String.valueOf(MyApplication.getPref().privateCars.get(i).isBind);
                    vehicle.ispublic = String.valueOf(MyApplication.getPref().privateCars.get(i).ispublic);
                    vehicle.invisibleStatus = String.valueOf(MyApplication.getPref().privateCars.get(i).invisibleStatus);
                    vehicle.serviceTypeDesc = MyApplication.getPref().privateCars.get(i).serviceTypeDesc;
                    vehicle.vehiclePhone = MyApplication.getPref().privateCars.get(i).curUserPhone;
                    carInfoList.add(vehicle);
                }
                // Example with three cars: position 0 shows only next, 1 shows both, and 2 shows
                // only previous. With one car both buttons are hidden.
                if (MyApplication.getPref().privateCars.size() == 1) {
                    previousBtn.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        previousBtn.setVisibility(View.GONE);
                        nextBtn.setVisibility(View.VISIBLE);
                    } else if (position > 0 && position < MyApplication.getPref().privateCars.size() - 1) {
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                    } else if (position == MyApplication.getPref().privateCars.size() - 1) {
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.GONE);
                    }
                }

                // WiFi appears only when haveAuth is "1" and the device runs API 14 or newer.
                if ("1".equals(curCarInfo.haveAuth)) {// 有权限时显示WIFI按钮
                    if (Build.VERSION.SDK_INT >= 14) {
                        WIFI.setVisibility(View.VISIBLE);
                    } else {
                        WIFI.setVisibility(View.GONE);
                    }
                } else {
                    WIFI.setVisibility(View.GONE);
                }

                if (curCarInfo != null) {
                    vCarLpno.setText(curCarInfo.lpno); // 车牌号
                    vCarLpnoName.setText(curCarInfo.idName); // 车辆名称

                    // isOrFirst is set true after a share-state change succeeds, so the toggle and
                    // share text are not reset from curCarInfo on the next redraw. The prev and
                    // next buttons, a page swipe and a reload of the car list set it back to false.
                    if (!isOrFirst) {
                        vShareCar.setChecked(curCarInfo.ispublic == 1); // 共享车辆
                        // The share text names the service type only when the car is public and
                        // serviceTypeName is neither null nor empty; otherwise the plain share
                        // label is used.
                        if (curCarInfo.ispublic == 1 && !"".equals(curCarInfo.serviceTypeName) && curCarInfo.serviceTypeName != null) {
                            vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), curCarInfo.serviceTypeName));
                        } else {
                            vTxHasShareVehicle.setText((getString(R.string.share_vehicle)));
                        }
                    }
                    // Unbound car: the purchase button opens CarSetNoActivity, the dates show "--"
                    // and delete mode is armed, though the delete button stays hidden.
                    if (!curCarInfo.isBinded()) {
                        vBuyService.setText(getString(R.string.bind_vehicle)); // 绑定车辆
                        vCarDelete.setVisibility(View.GONE); // 删除车辆
                        bind_service.setVisibility(View.VISIBLE);// 关联车辆按钮

                        bind_service.setText(getString(R.string.bindvehicle_title));

                        vCarDelete.setText(getString(R.string.delete_vechile));
                        vCarDelete.setBackgroundResource(R.drawable.del_common_btn);
                        isBuyService = false; // 没有购买服务
                        isDeleteVehicle = true;// 是删除车辆

                        serviceStartTime.setText(String.format(getString(R.string.service_start_time), "--")); // 服务起始时间
                        serviceEndTime.setText(String.format(getString(R.string.service_end_time), "--"));
                        // A car already linked to roadlens hides the associate button again.
                        if (curCarInfo.isBindedRoadlens()) {
                            bind_service.setVisibility(View.GONE);
                            bind_service.setText(getString(R.string.bind_roadlens));
                        }

                    } else { // 绑定了车辆
                        // Bound car: the dates come from the contract fields, and the delete
                        // button mode depends on the contract state below.
                        bind_service.setVisibility(View.GONE);// 关联车辆隐藏

                        // A null or empty date is shown as "--".
                        if (curCarInfo.contractStartDate != null && !"".equals(curCarInfo.contractStartDate)) {
                            serviceStartTime.setText(String.format(getString(R.string.service_start_time), curCarInfo.contractStartDate));
                        } else {
                            serviceStartTime.setText(String.format(getString(R.string.service_start_time), "--"));
                        }

                        if (curCarInfo.contractEndDate != null && !"".equals(curCarInfo.contractEndDate)) {
                            serviceEndTime.setText(String.format(getString(R.string.service_end_time), curCarInfo.contractEndDate));
                        } else {
                            serviceEndTime.setText(String.format(getString(R.string.service_end_time), "--"));
                        }

                        // With contractOverdue "0" and existsContract "1", the button switches to
                        // unbind mode. A value of "1" for overdue or "0" for exists goes to delete
                        // mode. Any other pair, null included, leaves the button and
                        // isDeleteVehicle as the previous car set them.
                        if (!"1".equals(curCarInfo.contractOverdue) && !"0".equals(curCarInfo.existsContract)) {
                            if ("0".equals(curCarInfo.contractOverdue) && "1".equals(curCarInfo.existsContract)) {
                                //服务合同有效，可解除绑定
                                vCarDelete.setVisibility(View.GONE);
                                // Unbind mode makes the delete button click show the
                                // remove-binding dialog.
                                vCarDelete.setText(getString(R.string.unbind_vehcile));
                                vCarDelete.setBackgroundResource(R.drawable.unbind_common_btn);
                                isDeleteVehicle = false;
                            }
                        } else {
                            //服务已过期或没有服务合同
                            vCarDelete.setVisibility(View.GONE);
                            // Delete mode for an expired contract or a car with no contract.
                            vCarDelete.setText(getString(R.string.delete_vechile)); // 删除车辆
                            vCarDelete.setBackgroundResource(R.drawable.del_common_btn);
                            isDeleteVehicle = true;// 可以删除车辆
                        }

                        // Bound cars always open CarSetHasActivity from the purchase button.
                        isBuyService = true; // 购买服务
                        vBuyService.setText(getString(R.string.purchase_service));

                        // The associate button shows the roadlens text until the car is linked.
                        if (curCarInfo != null && !curCarInfo.isBindedRoadlens()) {// 关联车辆状态
                            bind_service.setText(getString(R.string.bind_roadlens)); // 关联车辆
                            bind_service.setVisibility(View.VISIBLE);
                        } else {
                            bind_service.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    // 删除车辆
    public void delCar() {
        // Called from the delete confirmation. The reply has no bean class, and its success path
        // in uiSuccess removes the car and moves the selection.
        String param = PackagePostData.delVehicle(curCarInfo.objId);
        netPost("carDelete", param, null);
        showProgressHUD(getString(R.string.carDel), "carDelete");
    }

    // 解除绑定
    public void unBindEquip(String objId) {
        // The second argument is passed as null. Success sets isBind to 0 and redraws the car as
        // unbound.
        String param = PackagePostData.unBindDeviceVehicle(objId, null);
        netPost("carRemoveBind", param, null);
        showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
    }

    // 获取车辆所属行业
    private void getVehicleServiceTypeList() {
        // No progress is shown for this request; its reply only stores the bean.
        String params = PackagePostData.vehicleServiceTypeList();
        netPost("vehicleServiceTypeList", params, VehicleServiceTypeListBean.class);
    }

    /**
     * Linear search by objId that returns the first match, or null when no list is stored or no
     * entry matches.
     */
    public CarInfo getCarInfo(String vid) {
        ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
        if (privateCars != null) {
            for (int i = 0; i < privateCars.size(); i++) {
                CarInfo info = privateCars.get(i);
                if (info.objId.equals(vid)) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Binds the views and hides the add button, delete button, notice, share row and bind row
     * until data decides otherwise.
     */
    private void initView(View view) {
        iconRelative = (RelativeLayout) view.findViewById(R.id.icon_relative);
        vCarDetailInfo = (LinearLayout) view.findViewById(R.id.car_detail_info);

        WIFI = (Button) view.findViewById(R.id.wifi_btn);
        vCarIconGallery = (ViewPager) view.findViewById(R.id.car_icon_gallery);
        // The adapter must exist before setAdapter below and before initPrepareParam notifies it.
        carIconAdapter = new CarIconAdapter();
        previousBtn = (ImageButton) view.findViewById(R.id.previous_car_btn);
        nextBtn = (ImageButton) view.findViewById(R.id.next_car_btn);

        vCarLpno = (TextView) view.findViewById(R.id.car_lpno_text);
        vCarLpnoName = (TextView) view.findViewById(R.id.car_lpnoname_text);
        vCarBaseInfo = (RelativeLayout) view.findViewById(R.id.car_base_relative);
        vCarSaleInfo = (RelativeLayout) view.findViewById(R.id.car_sale_relative);
        vCarInsuranceInfo = (RelativeLayout) view.findViewById(R.id.car_insurance_relative);
        serviceStartTime = (TextView) view.findViewById(R.id.service_start_time_text);
        serviceEndTime = (TextView) view.findViewById(R.id.service_end_time_text);
        vBuyService = (Button) view.findViewById(R.id.purchase_btn);
        vShareCar = (ToggleButton) view.findViewById(R.id.toogle_sharecar);
        vCarAdd = (Button) view.findViewById(R.id.add_btn);
        // The add button is hidden here, and no other line in this class shows it.
        vCarAdd.setVisibility(View.GONE);
        vCarDelete = (Button) view.findViewById(R.id.delete_btn);
        vCarDelete.setVisibility(View.GONE);
        addDetail = (TextView) view.findViewById(R.id.add_detail);
        addDetail.setVisibility(View.GONE);
        vTxHasShareVehicle = (TextView) view.findViewById(R.id.tx_has_share_vehicle);
        share_vehicle_rl = (RelativeLayout) view.findViewById(R.id.share_vehicle_rl);
        // Neither this row nor bind_service_rl below is made visible again in this class.
        share_vehicle_rl.setVisibility(View.GONE);
        bind_service_rl = (RelativeLayout) view.findViewById(R.id.bind_service_rl);
        bind_service_rl.setVisibility(View.GONE);
        bind_service = (Button) view.findViewById(R.id.bind_service);
        vCarIconGallery.setAdapter(carIconAdapter);
        // The pager does not restore its own page on state restore; the position comes from the
        // stored default index instead.
        vCarIconGallery.setSaveEnabled(false);
        vCarIconGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A swipe becomes the selection and redraws, and clears isOrFirst so the toggle
                // reflects the new car.
                curPosition = position;
                isOrFirst = false;
                initData(curPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The detail rows, purchase, bind, add, delete, WiFi and prev/next buttons all route to this
     * fragment's onClick.
     */
    private void setListener() {
        vCarBaseInfo.setOnClickListener(this);
        vCarSaleInfo.setOnClickListener(this);
        vCarInsuranceInfo.setOnClickListener(this);
        vBuyService.setOnClickListener(this);
        bind_service.setOnClickListener(this);

        // Acts only when the toggle disagrees with the stored ispublic. If initData sets checked
        // true for a car with ispublic 1, neither branch runs, so a redraw sends no request.
        vShareCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logs.d("test", "isChecked=" + isChecked);
                if (curCarInfo != null) {
                    if (isChecked && curCarInfo.ispublic == 0) {// 共享车辆打开
                        if (curCarInfo.invisibleStatus == 1) {
                            // A hidden car (invisibleStatus 1) must first be made visible, so a
                            // confirmation appears before the share dialog.
                            showTipDialog(R.string.open_vehicle_share_tip, true);
                        } else {
                            showPublicDialog();
                        }
                    } else if (!isChecked && curCarInfo.ispublic == 1) {// 关闭共享
                        // Turning sharing off sends the request at once, with empty info and an
                        // empty service type id.
                        setCarPublic(false, "", "");
                    }
                }
            }
        });

        vCarAdd.setOnClickListener(this);
        vCarDelete.setOnClickListener(this);
        WIFI.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    // 提示对话框：确认后取消隐身并打开共享设置
    private void showTipDialog(int messageId, final boolean isOpen) {
        final OFAlertDialog dialog = new OFAlertDialog(getActivity());
        dialog.setTitles(R.string.notice);
        dialog.setMessage(messageId);
        dialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    // Flipping the toggle back makes it match the stored ispublic again, so the
                    // change listener sends nothing.
                    vShareCar.setChecked(!vShareCar.isChecked());
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    setCarInvisible(false);
                    showPublicDialog();
                }

            }
        });
        // The dialog is freshly created, so it is not already showing and this check passes.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends "1" to hide the car or "0" to show it. The boolean goes along with the request, and
     * uiSuccess stores it as invisibleStatus 1 or 0.
     */
    private void setCarInvisible(boolean invisible) {
        showProgressHUD("", "transformVehicleInvisibleState");
        String s = invisible ? "1" : "0";
        String params = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, s);
        netPost("transformVehicleInvisibleState", params, null, invisible);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.previous_car_btn) {
            // Moves one page without animation; the page change then updates curPosition and
            // redraws through onPageSelected.
            if (vCarIconGallery.getCurrentItem() > 0) {
                isOrFirst = false;
                vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem() - 1, false);
            }
        } else if (v.getId() == R.id.next_car_btn) {
            // Stops at the last page; for example, with 3 pictures, item 2 cannot advance.
            if (vCarIconGallery.getCurrentItem() + 1 < carIconList.size()) {
                isOrFirst = false;
                vCarIconGallery.setCurrentItem(vCarIconGallery.getCurrentItem() + 1, false);
            }
        } else if (v.getId() == R.id.purchase_btn) {// 购买服务/绑定车辆按钮
            // Hands the VehicleBean entry to the next activity through MyApplication; carInfoList
            // is filled by initData, so a car must be selected.
            MyApplication.putToTransfer("carInfo", carInfoList.get(curPosition));
            
            Intent intent;
            if (isBuyService) {
                intent = new Intent(cActivity, CarSetHasActivity.class);
            } else {
                 intent = new Intent(cActivity, CarSetNoActivity.class);
            }
            
            startActivity(intent);
        } else if (v.getId() == R.id.wifi_btn) {
            Intent intent = new Intent(cActivity, WifiManageActivity.class);
            intent.putExtra("vehicleId", curCarInfo.objId);
            startActivity(intent);
        } else if (v.getId() == R.id.add_btn) {// 添加车辆按钮
            // CarAddActivity receives a new CarListAdapter through the same MyApplication transfer
            // store.
            MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(cActivity));
            Intent intent = new Intent(cActivity, CarAddActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.bind_service) {// 关联车辆按钮

            MyApplication.putToTransfer("carInfo", carInfoList.get(curPosition));
            Intent intent = new Intent(cActivity, CarSetNoActivity.class);
            // Started for a result so onActivityResult can hide the associate button after a
            // successful bind.
            startActivityForResult(intent, TO_FLASH);
        } else if (v.getId() == R.id.delete_btn) {
            // isDeleteVehicle, set by initData, chooses between the delete and unbind
            // confirmations.
            if (isDeleteVehicle) { // 删除车辆按钮操作
                final OFAlertDialog dialogD = new OFAlertDialog(cActivity);
                dialogD.setTitles(getString(R.string.carDel));
                dialogD.setMessage(getString(R.string.sureDelCar) + curCarInfo.idName);
                dialogD.setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        delCar();
                    }
                });
                dialogD.show();
            } else {
                final OFAlertDialog dialogR = new OFAlertDialog(cActivity);
                dialogR.setTitles(R.string.remind);
                dialogR.setMessage(getString(R.string.sureRemoveBind) + curCarInfo.idName);
                dialogR.setNegativeButton(getString(R.string.cancel));
                dialogR.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // curCarInfo is read when the button is pressed, not when the dialog was
                        // built.
                        unBindEquip(curCarInfo.objId);
                    }
                });
                dialogR.show();
            }

        } else {
            // The remaining ids are the three detail rows; each opens the detail screen with the
            // car id and an info_kind naming the section.
            Intent intent = new Intent(cActivity, MyVehicleDetailActivity.class);
            intent.putExtra("objId", curCarInfo.objId);
            if (v.getId() == R.id.car_base_relative) {
                intent.putExtra("info_kind", "baseinfo");
            } else if (v.getId() == R.id.car_sale_relative) {
                intent.putExtra("info_kind", "saleinfo");
            } else if (v.getId() == R.id.car_insurance_relative) {
                intent.putExtra("info_kind", "insuranceinfo");
            }
            startActivity(intent);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("transformVehiclePublicState".equals(msg.threadName)) {
            // The boolean sent with setCarPublic comes back here as the requested state.
            boolean ispublic = (Boolean) msg.object;
            // Keeps the toggle and text as set here until the next page change or reload.
            isOrFirst = true;
            if (ispublic) {
                // The success text names the chosen service type; with no type chosen, the
                // previous text stays.
                if (!"".equals(selectType) && selectType != null) {
                    vTxHasShareVehicle.setText(String.format(getString(R.string.has_share_vehicle), selectType.serviceTypeName));
                }
            } else {
                vTxHasShareVehicle.setText((getString(R.string.share_vehicle)));
            }
            // Updates the shared list entry in place, then saves the list and schedules the
            // broadcast.
            curCarInfo.ispublic = ispublic ? 1 : 0;
            updatePreferenceData(curCarInfo);
        } else if ("vehicleServiceTypeList".equals(msg.threadName)) {
            vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
        } else if ("carRemoveBind".equals(msg.threadName)) { // 解除绑定
            // Marks the car unbound, saves it, and redraws so the unbound branch of initData
            // applies.
            curCarInfo.isBind = 0;
            updatePreferenceData(curCarInfo);
            initData(curPosition); // 更新状态
        } else if ("carDelete".equals(msg.threadName)) {// 删除车辆
            showToast(getString(R.string.delSuss));
            // The car is removed and the saved default index adjusted before the pager is rebuilt
            // from the shorter list.
            deletePreferenceData(curCarInfo);
            initPrepareParam();
            // Example: with cars A, B, C and C (index 2) deleted, the selection moves to 1, which
            // is B. Deleting index 0 keeps 0 and shows the car that moved into it, if any remain.
            if (curPosition == 0) {
                if (MyApplication.getPref().privateCars.size() > 0) {
                    initData(curPosition);
                }
            } else {
                curPosition = curPosition - 1;
                vCarIconGallery.setCurrentItem(curPosition);
                initData(curPosition);
            }
        } else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
            // Stores the requested hidden state as 1 or 0 in the entry.
            curCarInfo.invisibleStatus = (Boolean) msg.object ? 1 : 0;
            updatePreferenceData(curCarInfo);
        } else if ("availableObjList".equals(msg.threadName)) {
            AvailableObjListBean bean = (AvailableObjListBean) msg.responsebean;
            // Server cars arrive in detail.privateList.
            ArrayList<CarInfo> list = bean.detail.privateList;
            ArrayList<CarInfo> newCarList = new ArrayList<CarInfo>();
            SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharepre.edit();
            if (list != null && list.size() > 0) {
                newCarList.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Only entries whose lpno is exactly "" are dropped; a null lpno is kept.
                    if (!"".equals(list.get(i).lpno)) {
                        newCarList.add(list.get(i));

                    }
                }
            }
            if (newCarList.size() > 0) {
                // The filtered list replaces the stored "mycars" JSON.
                editor.putString("mycars", OFJsonUtil.getJsonFromObject(newCarList));
                int carIndex = 0;
                CarInfo carInfo = null;
                // With no stored default id, the first car is used. Otherwise the loop keeps the
                // last entry whose objId matches; for example, a match on the 3rd of 4 cars gives
                // index 2.
                if (TextUtils.isEmpty(MyApplication.getPref().defaultPrivObjId)) {
                    carInfo = newCarList.get(0);
                    carIndex = 0;
                } else {
                    for (int i = 0; i < newCarList.size(); i++) {
                        CarInfo info = newCarList.get(i);
                        if (MyApplication.getPref().defaultPrivObjId.equals(info.objId)) { // 找到当前车辆信息
                            carInfo = info;
                            carIndex = i;
                        }
                    }
                    // 默认车辆已不在列表中时使用第一辆
                    if (carInfo == null) {
                        carInfo = newCarList.get(0);
                        carIndex = 0;
                    }
                }
                // The chosen car becomes the app-wide default, and its index and id are saved
                // alongside the list.
                MyApplication.setDefaultCar(carInfo);
                editor.putInt("defaultPrivIndex", carIndex);
                editor.putString("defaultPrivObjId", carInfo.objId);
                editor.commit();
            } else {
                // Storing null removes the "mycars" key, and the app-wide default car is cleared.
                editor.putString("mycars", null);
                editor.commit();
                MyApplication.setDefaultCar(null);
            }
            // The pager and position are rebuilt from MyApplication.getPref(), not from
            // newCarList; the index is clamped to 0 as in the car-change event.
            initPrepareParam();
            if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
                if (MyApplication.getPref().defalutPriIndex < MyApplication.getPref().privateCars.size()) {
                    curPosition = MyApplication.getPref().defalutPriIndex;
                } else {
                    curPosition = 0;
                }
                vCarIconGallery.setCurrentItem(curPosition);
                initData(curPosition);
            }
            // Ends the progress shown by getMycar.
            dissmisProgressHUD();
        }
        super.uiSuccess(msg);
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // A failed share request sets the toggle opposite to the requested state. For example, a
        // failed turn-on unchecks it, which matches ispublic 0, so the listener sends nothing.
        super.uiError(msg);
        if ("transformVehiclePublicState".equals(msg.threadName)) {
            boolean ispublic = (Boolean) msg.object;
            vShareCar.setChecked(!ispublic);
        }

    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        // Closes the progress shown for the share, hide, unbind and delete requests.
        super.uiFinish(msg);
    }

    /**
     * Replaces every entry whose objId matches with the given object at the same index, so order
     * and size stay the same, then saves the list.
     */
    public void updatePreferenceData(CarInfo carInfo) {
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharepre.edit();
        for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
            if (carInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) {
                MyApplication.getPref().privateCars.remove(i);
                MyApplication.getPref().privateCars.add(i, carInfo);
            }
        }
        editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
        editor.commit();

        // The cars-changed broadcast goes out 5 seconds after the preference commit, through the
        // activity captured in onAttach, as the fragment may have detached by then.
        new Handler().postDelayed(new Runnable() {// 延时5秒钟
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.tordalia.cars.receiver");
                        cActivity.sendBroadcast(intent);
                    };
                }, 5 * 1000);
    }

    /**
     * Removes the car from the list, saves it, and shifts the saved default to match.
     */
    public void deletePreferenceData(CarInfo carInfo) {
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharepre.edit();
        if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
            for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
                if (carInfo.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) { // 找到当前车辆信息
                    MyApplication.getPref().privateCars.remove(i);
                    // A removal before the default shifts it down; for example, default 2 with
                    // index 0 removed saves 1.
                    if (i < MyApplication.getPref().defalutPriIndex) { // 删除位置小于当前选择index
                        editor.putInt("defaultPrivIndex", MyApplication.getPref().defalutPriIndex - 1);
                    } else if (i == MyApplication.getPref().defalutPriIndex) { // 删除位置等于当前选择index
                        // The size is taken after the removal. Three cars with the default deleted
                        // leave 2, and 2 - 1 > 0, so car 0 becomes default. Two cars leave 1, so
                        // only the default id is cleared.
                        if (MyApplication.getPref().privateCars.size() - 1 > 0) {
                            editor.putInt("defaultPrivIndex", 0);
                            editor.putString("defaultPrivObjId", MyApplication.getPref().privateCars.get(0).objId);
                        } else {
                            editor.putString("defaultPrivObjId", "");
                        }
                    }
                }
            }
            editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
            editor.commit();
        }

        // The broadcast goes out whether or not any car matched.
        new Handler().postDelayed(new Runnable() {// 延时5秒钟
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.tordalia.cars.receiver");
                        cActivity.sendBroadcast(intent);
                    };
                }, 5 * 1000);
    }

    /**
     * Does nothing when the car has no id. The requested state goes with the request so uiSuccess
     * and uiError can read it back.
     */
    private void setCarPublic(boolean ispublic, String publicinfo, String serviceTypeId) {
        String objId = curCarInfo.objId;
        if (!TextUtils.isEmpty(objId)) {
            showProgressHUD("", "transformVehiclePublicState");
            String params = PackagePostData.transformVehiclePublicState(objId, ispublic, null, publicinfo, serviceTypeId);
            netPost("transformVehiclePublicState", params, null, ispublic);
        }
    }

    /**
     * Collects a share note and a service type, then requests sharing. selectType is cleared so a
     * type picked earlier is not reused.
     */
    private void showPublicDialog() {
        selectType = null;
        dialog = new OFAlertDialog(getActivity());
        dialog.setCustomView(R.layout.mycarmapforpublic);
        dialog.setTitles(R.string.input_public_info);
        dialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling flips the toggle back off, which matches ispublic 0, so no request is
                // sent.
                vShareCar.setChecked(!vShareCar.isChecked());
            }
        });

        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no type picked, the first listed type is sent and recorded as selectType so
                // the success text can name it.
                if (selectType != null) {
                    setCarPublic(true, et_publicInfo.getText().toString(), selectType.serviceTypeId);
                } else {
                    setCarPublic(true, et_publicInfo.getText().toString(), vehicleServiceTypeListBean.detail.dataList.get(0).serviceTypeId);
                    selectType = vehicleServiceTypeListBean.detail.dataList.get(0);
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key events are consumed, so only the two buttons can close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (!dialog.isShowing())
            dialog.show();

        // The custom layout's views are looked up after show(); the note field takes 5 lines and
        // at most 20 characters.
        et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
        et_publicInfo.setLines(5);
        et_publicInfo.setMaxLength(20);
        et_publicInfo.setHint(getString(R.string.input_publicInfo));
        mListView = (ListView) dialog.findViewById(R.id.mlistview);
        // Single choice keeps one highlighted row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        final ArrayAdapter<VehicleServiceTypeListBean.ServiceType> adapter = new ServiceTypedapter(getActivity(), R.layout.listitem_textview,
                vehicleServiceTypeListBean.detail.dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped type becomes the one sent; the adapter is told the position so it can
                // mark the row.
                selectType = vehicleServiceTypeListBean.detail.dataList.get(position);
                ((ServiceTypedapter) parent.getAdapter()).setSelectPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case TO_FLASH:
                bind_service.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }

    }

    /**
     * One page per entry in carIconList, each showing that car's picture.
     */
    class CarIconAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return carIconList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container by hand; destroyItem removes
            // the same view.
            View view = LayoutInflater.from(cActivity).inflate(R.layout.caricon_viewpager_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.view_image);
            // The image URL is the configured vehicle_picUrl prefix followed by the stored picture
            // name.
            imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + carIconList.get(position), iv, options);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every page rebuild on notifyDataSetChanged, so
            // pictures follow the rebuilt list.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
