/*
 * Shows vehicles inside the visible map region and lets the user pick an address with a toggleable
 * pin. The pin's address comes from reverse geocoding. It can also show one searched vehicle and
 * poll its track. onActivityCreated finds the views, wires the map listeners and creates the
 * geocoder and a daemon Timer. Each finished camera move either reverse-geocodes the point under
 * the pin or asks the server for vehicles in the new bounds. uiSuccess then rebuilds markLayer
 * from the reply. The one-shot searchNotReq flag skips one such vehicle request after a marker
 * click or addMarkToMap, so the marker being shown is not cleared.
 */
package com.tordalia.app.ui.activity.shake;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.bean.searchVehicle4CheXingZhe;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.base.BaseAMapFragment;
import com.tordalia.oxygen.util.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class MapSelectFragment extends BaseAMapFragment implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, View.OnClickListener {

    View layout_mapselect;
    AutoCompleteTextView navi_location_edittext;
    ProgressBar progressBar;
    /**
     * Map point whose address was last requested. getLatitude and getLongitude return it, or 0
     * before any point is set.
     */
    private LatLng resPos;
    protected MarkLayer markLayer;
    /**
     * Polling period of the track task in milliseconds: 15 * 1000 = 15000.
     */
    public final static int Task_Period_Time = 15 * 1000;
    TimerTask mTask;
    Timer mTimer;
    /**
     * Marker placed by addMarkToMap. Its object is the SearchRes that getCarTrack reads the
     * vehicle id from.
     */
    Marker mCarMarker;
    private GeocodeSearch eocoderSearch;

    private Button bPositionnavi;
    private Marker mMarker;
    private View popup;

    private ImageView mAddressMark;

    /**
     * Callback fired from onPrepareInfoWindow with the vehicle behind the marker whose info window
     * is being built.
     */
    interface SetOnMarkerClickListener {
        void onMarkerSelected(VehicleListBean.Vehicle singleVehicleBean);
    }

    SetOnMarkerClickListener SetOnMarkerClickListener;
    /**
     * When true, the next finished camera move skips the vehicle-list request and resets the flag
     * to false.
     */
    private Boolean searchNotReq = false;
    private DisplayImageOptions brandOptions;

    public void setSetOnMarkerClickListener(SetOnMarkerClickListener setOnMarkerClickListener) {
        SetOnMarkerClickListener = setOnMarkerClickListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setInitMyPos(true);
        markLayer = new MarkLayer();

        // Both the loading stub and the empty-URI image use the default logo, and loaded logos are
        // cached in memory and on disc.
        brandOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();

        return inflater.inflate(R.layout.fragment_navi_map, container, false);
    }

    private View onPopupViewCreate() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.poup_vehicleinfo, null);

        return view;
    }

    private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // 1000 is the success code of the geocoding service
            if (rCode == 1000) {
                // The views stay in loading state until a successful result with a formatted
                // address arrives. The full address goes into the text and the short form into the
                // hint, which getShortAddress reads back.
                if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress rs = result.getRegeocodeAddress();
                    String address = rs.getFormatAddress();
                    progressBar.setVisibility(View.GONE);
                    navi_location_edittext.setVisibility(View.VISIBLE);

                    navi_location_edittext.setText(address);
                    String shortaddress = getShortFormatAddress(rs);
                    Logs.d(TAG, "short address : " + shortaddress);
                    navi_location_edittext.setHint(shortaddress);
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    };

    /**
     * Returns the building name when present. Otherwise it returns the text after the last
     * district separator, falling back to the county and then the city separator, and finally the
     * whole formatted address. Example: "A<district>B" splits into ["A","B"] and gives "B". An
     * address ending in the separator splits into one part, because split drops trailing empties,
     * so it falls through to the next separator. The separators are used as regular expressions by
     * String.split.
     */
    private String getShortFormatAddress(RegeocodeAddress rs) {
        String[] splits1;
        String address = "";
        if (rs == null) {
            return address;
        }
        if (!TextUtils.isEmpty(rs.getBuilding())) {
            return rs.getBuilding();
        }
        address = rs.getFormatAddress();
        splits1 = address.split(getActivity().getString(com.tordalia.oxygen.R.string.district));
        if (splits1 != null && splits1.length > 1) {
            address = splits1[splits1.length - 1];
        } else {
            String[] splits2 = address.split(getActivity().getString(com.tordalia.oxygen.R.string.county));
            if (splits2 != null && splits2.length > 1) {
                address = splits2[splits2.length - 1];
            } else {
                String[] splits3 = address.split(getActivity().getString(com.tordalia.oxygen.R.string.city));
                if (splits3 != null && splits3.length > 1) {
                    address = splits3[splits3.length - 1];
                }
            }
        }
        return address;
    }

    private void regeocode(double latitude, double longitude) {
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        // Searches within a radius of 200 meters around the point, in the map's own coordinate
        // type.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        // The progress bar replaces the text field until geoListener swaps them back.
        progressBar.setVisibility(View.VISIBLE);
        navi_location_edittext.setVisibility(View.GONE);
        eocoderSearch.getFromLocationAsyn(query);
    }

    public void clearMark() {
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
    }

    /**
     * Builds a Vehicle from a search result and makes it the only mark on the layer. It stops the
     * track task first and then moves the camera to the vehicle.
     */
    public void addMarkToMap(searchVehicle4CheXingZhe.SearchRes item) {
        Resources r = getResources();
        Bitmap trans;
        Bitmap.Config config;
        Bitmap bmp;
        VehicleListBean.Vehicle vehicle = new VehicleListBean.Vehicle();
        vehicle.vehicleId = item.objId;
        vehicle.longitude = item.longitude;
        vehicle.latitude = item.latitude;
        vehicle.licensePlateNo = item.lpno;
        vehicle.ownerName = item.userName;
        vehicle.mobilePhone = item.mobile;
        vehicle.logoPath = item.picture;
        vehicle.direction = item.direction;
        vehicle.userName = item.userName;
        vehicle.idName = item.idName;
        vehicle.onlineStatus = item.onlineStatus;
        vehicle.userId = item.userId;
        vehicle.serviceType = Integer.valueOf(item.serviceTypeId);
        stopTask();
        trans = BitmapFactory.decodeResource(r, R.drawable.cxz_common_map_car);
        Mark mark = Mark.create(trans, vehicle.latitude, vehicle.longitude);
        // A null plate passes this check. The title is idName when it is non-empty, otherwise the
        // plate.
        if (!"".equals(vehicle.licensePlateNo)) {
            mark.setTitle((TextUtils.isEmpty(vehicle.idName)) ? vehicle.licensePlateNo : vehicle.idName);
        }
        mark.setData(vehicle);
        mark.setDirection(vehicle.direction);
        config = mark.getIcon().getConfig();
        if (config == null)
            config = Bitmap.Config.ARGB_8888;
        // Copies the icon in ARGB_8888 when its own config is unknown, keeping the original's
        // mutability.
        bmp = mark.getIcon().copy(config, mark.getIcon().isMutable());
        if (mark.getTitle() != null) {
            getMark(mark.getTitle(), bmp);
        }
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
        clear(markLayer);
        markLayer.addPoi(vehicle.vehicleId, mark);
        printMarkLayer(markLayer);
        // The marker is read from the mark's holder only after printMarkLayer has drawn the layer.
        mCarMarker = (Marker) mark.getHolder();
        mCarMarker.setObject(item);

        // Set before changeCamera so that the camera move it causes does not request the vehicle
        // list, which would clear this marker.
        searchNotReq = true;
        changeCamera(item.latitude, item.longitude);
    }

    CameraPosition lastCp;

    /**
     * While the pin is visible, every finished move reverse-geocodes the point under the pin and
     * never loads vehicles. With the pin hidden, vehicles are reloaded when the target moved more
     * than 100 m from lastCp or the zoom decreased. Example: after moves of 60 m and then 50 m,
     * lastCp is not updated by the first, so the second is measured from the older position (up to
     * 110 m) and triggers a reload.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        if (mAddressMark.getVisibility() == View.VISIBLE) {
            resPos = getViewBottomCenterPosition(mAddressMark);
            regeocode(resPos.latitude, resPos.longitude);
        }
        if (lastCp != null) {
            if (AMapUtils.calculateLineDistance(lastCp.target, cp.target) > 100 || Float.compare(lastCp.zoom, cp.zoom) > 0) {
                if (mAddressMark.getVisibility() == View.GONE) {
                    if (!searchNotReq) {
                        clearMark();
                        reqForCars();
                    } else {
                        searchNotReq = false;
                    }
                }
                lastCp = cp;
            } else {
                searchNotReq = false;
            }

        } else {
            if (mAddressMark.getVisibility() == View.GONE) {
                if (!searchNotReq) {
                    clearMark();
                    reqForCars();
                } else {
                    searchNotReq = false;
                }
            }
            lastCp = cp;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before setUpMap and before any callback, because the listeners read
        // the views it looks up.
        initView();
        setUpMap();
        eocoderSearch = new GeocodeSearch(getActivity());
        eocoderSearch.setOnGeocodeSearchListener(geoListener);

        // A daemon timer. startTask schedules on it, so polling is only possible between here and
        // onDestroyView.
        mTimer = new Timer(true);

    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer also drops any scheduled track task before the views go away.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onMyFirstLocation(LatLng myPos) {
        resPos = new LatLng(myPos.latitude, myPos.longitude);
        regeocode(myPos.latitude, myPos.longitude);
    }

    private void initView() {
        navi_location_edittext = (AutoCompleteTextView) findView(R.id.navi_location_edittext);
        progressBar = (ProgressBar) findView(com.tordalia.oxygen.R.id.progressBar);
        layout_mapselect = findView(R.id.layout_mapselect);
        layout_mapselect.setOnClickListener(this);
        mAddressMark = (ImageView) findView(R.id.navi_mark);
        bPositionnavi = (Button) findView(R.id.btn_positionnavi);

    }

    private void setUpMap() {
        super.initMap();
        getAMap().getUiSettings().setMyLocationButtonEnabled(false);
        getAMap().setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
        getAMap().setOnCameraChangeListener(this);
        getAMap().setOnMarkerClickListener(this);
        getAMap().setOnMapClickListener(this);
        getAMap().setInfoWindowAdapter(this);
    }

    @Override
    public void onClick(View v) {
        // Toggling the pin switches camera moves between address lookup (pin visible) and vehicle
        // loading (pin hidden).
        if (v == layout_mapselect) {
            if (mAddressMark.getVisibility() == View.GONE) {
                mAddressMark.setVisibility(View.VISIBLE);
            } else {
                mAddressMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cp) {

    }

    /**
     * Takes the bottom-center pixel of the view, in its parent's coordinates, and converts it as a
     * map screen point to a map position.
     */
    public LatLng getViewBottomCenterPosition(View view) {
        Point point = new Point();
        point.x = view.getLeft() + view.getWidth() / 2;
        point.y = view.getBottom();
        LatLng pos = getAMap().getProjection().fromScreenLocation(point);
        return pos;
    }

    public String getAddress() {
        return navi_location_edittext.getText().toString();
    }

    /**
     * Returns the short address stored in the hint, or an empty string when the hint is empty.
     */
    public String getShortAddress() {
        String hint;
        hint = navi_location_edittext.getHint().toString();
        if (TextUtils.isEmpty(hint)) {
            hint = "";
        }
        return hint;
    }

    public double getLongitude() {
        return (resPos != null) ? resPos.longitude : 0;
    }

    public double getLatitude() {
        return (resPos != null) ? resPos.latitude : 0;
    }

    /**
     * Cancels any previous task and runs getCarTrack immediately and then every Task_Period_Time
     * on the timer thread. mTimer must not be null.
     */
    public void startTask() {
        if (mTimer != null)
            if (mTask != null)
                mTask.cancel();
        mTask = new TimerTask() {

            @Override
            public void run() {
                getCarTrack();
            }
        };
        mTimer.schedule(mTask, 0, Task_Period_Time);
    }

    public void stopTask() {
        if (mTimer != null)
            if (mTask != null)
                mTask.cancel();
    }

    private void reqForCars() {
        // Cancels a pending request of the same name, so only the reply for the latest bounds is
        // handled.
        cancelNet("findVehicleList");
        final LatLngBounds latLngBounds = getAMap().getProjection().getVisibleRegion().latLngBounds;
        // Bounds are sent as southwest latitude and longitude, then northeast latitude and
        // longitude.
        String params = PackagePostData.findVehicleList("" + latLngBounds.southwest.latitude, "" + latLngBounds.southwest.longitude, "" + latLngBounds.northeast.latitude, "" + latLngBounds.northeast.longitude, 0);
        netPost("findVehicleList", params, VehicleListBean.class);
    }

    /**
     * Does nothing when no vehicle was placed by addMarkToMap.
     */
    private void getCarTrack() {
        if (mCarMarker != null) {
            searchVehicle4CheXingZhe.SearchRes item = (searchVehicle4CheXingZhe.SearchRes) mCarMarker.getObject();
            cancelNet("serviceObjsRealTrack");
            String params = PackagePostData.serviceObjsRealTrack(item.objId);
            netPost("serviceObjsRealTrack", params, ServiceObjsRealTrackBean.class);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("serviceObjsRealTrack".equals(msg.threadName)) {
            ServiceObjsRealTrackBean responsebean = (ServiceObjsRealTrackBean) msg.responsebean;

            // A track reply only hides the navigation button.
            bPositionnavi.setVisibility(View.GONE);
        } else if ("findVehicleList".equals(msg.threadName)) {
            VehicleListBean fListbean = (VehicleListBean) msg.responsebean;

            // Each vehicle-list reply replaces every mark on the layer and draws them once after
            // the loop.
            clear(markLayer);
            for (VehicleListBean.Vehicle vehicle : fListbean.detail.vehicleList) {

                Resources r = getResources();
                Bitmap trans;
                // The icon is chosen by service type. Type 300 and any unlisted type share the
                // same icon.
                switch (vehicle.serviceType) {
                case 200:
                    trans = BitmapFactory.decodeResource(r, R.drawable.chuzu);
                    break;
                case 201:
                    trans = BitmapFactory.decodeResource(r, R.drawable.zuche);
                    break;
                case 202:
                    trans = BitmapFactory.decodeResource(r, R.drawable.pinche);
                    break;
                case 203:
                    trans = BitmapFactory.decodeResource(r, R.drawable.huoyun);
                    break;
                case 204:
                    trans = BitmapFactory.decodeResource(r, R.drawable.daijia);
                    break;
                case 205:
                    trans = BitmapFactory.decodeResource(r, R.drawable.zhuanche);
                    break;
                case 206:
                    trans = BitmapFactory.decodeResource(r, R.drawable.wuliu);
                    break;
                case 207:
                    trans = BitmapFactory.decodeResource(r, R.drawable.zayong);
                    break;
                case 300:
                    trans = BitmapFactory.decodeResource(r, R.drawable.chefenxiang);
                    break;
                default:
                    trans = BitmapFactory.decodeResource(r, R.drawable.chefenxiang);
                    break;
                }
                Mark mark = Mark.create(trans, vehicle.latitude, vehicle.longitude);
                mark.setData(vehicle);
                mark.setDirection(vehicle.direction);
                if (!"".equals(vehicle.licensePlateNo)) {
                    mark.setTitle((TextUtils.isEmpty(vehicle.idName)) ? vehicle.licensePlateNo : vehicle.idName);
                }
                markLayer.addPoi(vehicle.vehicleId, mark);

            }
            printMarkLayer(markLayer);

        }

    }

    @Override
    public void uiError(OFNetMessage msg) {
        if ("serviceObjsRealTrack".equals(msg.threadName)) {
            ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) msg.responsebean;
            // A result code of 493 stops the polling task. Any other error leaves it running.
            if (bean.result == 493) {
                stopTask();
            }
        }
        super.uiError(msg);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Sets searchNotReq so the next finished camera move does not reload vehicles and remove
        // the clicked marker. The navigation button's listener is replaced on every click and
        // captures this marker.
        searchNotReq = true;
        bPositionnavi.setVisibility(View.VISIBLE);
        bPositionnavi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A position of exactly (0, 0) shows a toast instead of starting navigation.
                if (marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0) {
                    Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.toast_msg, Toast.LENGTH_LONG).show();
                } else {
                    showBaiDduNavi(marker.getPosition().latitude, marker.getPosition().longitude);
                }
            }
        });
        // Returning false lets the map run its default marker-click handling as well.
        return false;
    }

    @Override
    public void onMapClick(LatLng latlng) {
        bPositionnavi.setVisibility(View.GONE);
        // Hides the info window of the marker that last had one built by getInfoWindow.
        if (mMarker != null) {
            if (mMarker.isInfoWindowShown()) {
                mMarker.hideInfoWindow();
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the full window to getInfoWindow.
        return null;
    }

    /**
     * Inflates a new popup for every window and stores it in popup before onPrepareInfoWindow,
     * because fillPopView reads that field.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        mMarker = marker;
        popup = onPopupViewCreate();
        Mark mark = getPOIFromLayer(markLayer, marker);

        onPrepareInfoWindow(mark);
        return popup;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * The mark's data must be a VehicleListBean.Vehicle. The listener must be set through
     * setSetOnMarkerClickListener beforehand, because it is called without a null check.
     */
    protected void onPrepareInfoWindow(Mark mark) {
        VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) mark.getData();

        SetOnMarkerClickListener.onMarkerSelected(vehicle);

        fillPopView(vehicle);
    }

    private void fillPopView(VehicleListBean.Vehicle vehicle) {
        TextView lpnootername = (TextView) popup.findViewById(R.id.lpnoothername);
        TextView lpnoname = (TextView) popup.findViewById(R.id.lpno);
        ImageView lpnoImgView = (ImageView) popup.findViewById(R.id.lpnoImgView);
        // Null or empty alias and plate values are formatted as empty strings.
        if (vehicle.idName != null && !"".equals(vehicle.idName)) {
            lpnootername.setText(String.format(getString(com.tordalia.oxygen.R.string.vehiclealias), vehicle.idName));
        } else {
            lpnootername.setText(String.format(getString(com.tordalia.oxygen.R.string.vehiclealias), ""));
        }
        if (vehicle.licensePlateNo != null && !"".equals(vehicle.licensePlateNo)) {
            lpnoname.setText(String.format(getString(com.tordalia.oxygen.R.string.carlpno), vehicle.licensePlateNo));
        } else {
            lpnoname.setText(String.format(getString(com.tordalia.oxygen.R.string.carlpno), ""));
        }

        // The logo URL is the configured picture prefix followed by the vehicle's logo path.
        String vehicleUrl = MyApplication.getInitPref().vehicle_picUrl + vehicle.logoPath;
        ImageLoader.getInstance().displayImage(vehicleUrl, lpnoImgView, brandOptions);
    }

    /**
     * Starts the route-plan screen without extras and finishes the hosting activity.
     */
    public void initRoutePlan(searchVehicle4CheXingZhe.SearchRes curVehicle) {
        Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);

        getActivity().finish();
        getActivity().startActivity(intent);
    }

}
