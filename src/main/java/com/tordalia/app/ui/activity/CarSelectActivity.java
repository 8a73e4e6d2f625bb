/*
 * Walks the user through a three-step vehicle pick (brand, then series, then style) and returns
 * the choice to the caller. Brands come from two requests sent at start-up: a hot-brand strip and
 * a full indexed list. Tapping either one posts a series request, and tapping a series posts a
 * style request. Each reply arrives in uiSuccess under the same name that was passed to netPost,
 * fills the next list, and showView slides that list's panel in. The names and ids chosen along
 * the way live in fields, so later steps read what earlier taps stored; a style tap, or a style
 * reply with no rows, packs them into the result Intent and finishes.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarBrandListAdapter;
import com.tordalia.app.adapter.CarProductListAdapter;
import com.tordalia.app.adapter.CarStyleListAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.HotBrandInfoListbean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.bean.VehicleStyleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

@SuppressLint("NewApi")
public class CarSelectActivity extends BaseActivtiy {

    /**
     * Panels holding the series list and the style list. They are looked up at the end of
     * initView, after the listeners that use them are attached; this works because those listeners
     * only run later, on a tap or fling.
     */
    View layout_second, layout_third;
    HorizontalListView mhlistview;
    IndexerHeadersListView mListview;
    ListView plistView;
    ListView slistView;
    List<HotBrandInfoListbean.HotBrandInfo> hotBrandInfoList;
    List<BrandBean.BrandInfo> vehicleBrandList;
    List<VehicleProductInfoV2Bean.SeriesInfo> vehicleProductList;
    List<VehicleStyleBean.VehicleStyle> vehicleStyleList;

    /**
     * Ids and attributes of the current choice, overwritten by each tap and copied into the result
     * Intent.
     */
    public String currentBrandId, currentProductId, currentStyleId;
    public String displacement, transmissionId;

    /**
     * Display names of the chosen brand, series and style. The series and style names are trimmed
     * of the preceding level's name before being joined as brand-series-style.
     */
    public String vehicleBrand = null;
    public String vehicleProduct = null;
    public String vehicleStyle = null;
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carselect);
        mActionBar.hideCar();
        setTitles(getString(com.tordalia.oxygen.R.string.car_select));

        // Brand logos show the default car-logo drawable while loading or when the URL is empty,
        // and are cached in memory and on disk. RoundedBitmapDisplayer(0) draws them with a corner
        // radius of zero.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
                .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

        initView();
        initData();

    }

    /**
     * Chooses how getVehicleBrandList fills its ids: 0 sends both empty, and any other value
     * derives them from the default car or the operator.
     */
    int flag = 0;

    /**
     * Both brand requests are sent before the adapters are built. Their replies are handled on a
     * later uiSuccess call, by which time carBrandListAdapter is already set. The series and style
     * adapters are attached to their lists only when a reply for them arrives.
     */
    private void initData() {
        getHotBrandInfo();

        getVehicleBrandList();

        carBrandListAdapter = new CarBrandListAdapter(this);
        mListview.setAdapter(carBrandListAdapter);
        mListview.setFastScrollEnabled(true);
        carProductListAdapter = new CarProductListAdapter(this);
        carStyleListAdapter = new CarStyleListAdapter(this);
    }

    private void getHotBrandInfo() {
        showProgressHUD("getHotBrandInfo");
        String params = PackagePostData.getHotBrandInfo();
        netPost("getHotBrandInfo", params, HotBrandInfoListbean.class);
    }

    private void getVehicleBrandList() {
        String vspId = "";
        String authId = "";
        // For a non-zero flag, each id falls back to the operator's value both when there is no
        // default car and when the car's own value is the empty string. For example, a default car
        // with vspId "" and authId "42" sends operatorCorpId and "42".
        if (flag == 0) {
            vspId = "";
            authId = "";
        } else { // 根据车辆的vspid和authid获取品牌，值为空时使用运营商的权限
            if (MyApplication.getDefaultCar() == null) {
                vspId = MyApplication.getPref().operatorCorpId;
            } else {
                vspId = MyApplication.getDefaultCar().vspId;
            }
            if ("".equals(vspId)) {
                vspId = MyApplication.getPref().operatorCorpId;
            }
            if (MyApplication.getDefaultCar() != null) {
                authId = MyApplication.getDefaultCar().authId;
            } else {
                authId = MyApplication.getPref().operatorDeptId;
            }
            if ("".equals(authId)) {
                authId = MyApplication.getPref().operatorDeptId;
            }
        }
        showProgressHUD("vehicleBrandInfoV3");
        String params = PackagePostData.getBrandInfoV3(vspId, authId);
        netPost("vehicleBrandInfoV3", params, BrandBean.class);
    }

    /**
     * Posts under the name vehicleProductInfoV3, sending brandId with an empty second argument.
     * Its reply replaces vehicleProductList and the series adapter's data in uiSuccess.
     */
    private void getVehicleProductList(String brandId) {
        String vspId = null;
        if (MyApplication.getDefaultCar() == null) {
            vspId = MyApplication.getPref().operatorCorpId;

        } else {
            vspId = MyApplication.getDefaultCar().vspId;
        }
        if ("".equals(vspId)) {
            vspId = MyApplication.getPref().operatorCorpId;
        }
        showProgressHUD("vehicleProductInfoV3");
        String params = PackagePostData.vehicleProductInfoV3(brandId, "");
        netPost("vehicleProductInfoV3", params, VehicleProductInfoV2Bean.class);
    }

    /**
     * Its reply either fills the style list or, when the list is empty, ends the activity with a
     * result that has no style part.
     */
    private void getVehicleStyleList(String productId) {
        showProgressHUD("vehicleStyleInfoV3");
        String params = PackagePostData.vehicleStyleNewList(productId);
        netPost("vehicleStyleInfoV3", params, VehicleStyleBean.class);
    }

    /**
     * Both brand lists share one tap behaviour: store the brand, request its series, slide in the
     * series panel, and drop any style panel still open from an earlier pick, so the style list
     * shown never belongs to another brand.
     */
    private void initView() {
        mhlistview = (HorizontalListView) findViewById(R.id.horizontallistview);
        mhlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes hotBrandInfoList directly; this lines up because CarTypeAdapter
                // serves its rows from that same list.
                vehicleBrand = hotBrandInfoList.get(position).name;
                currentBrandId = hotBrandInfoList.get(position).id;
                getVehicleProductList(currentBrandId);
                toogleView(layout_second);
                if (layout_third.getVisibility() == View.VISIBLE) {
                    hideView(layout_third);
                }
            }
        });
        mListview = (IndexerHeadersListView) findViewById(R.id.indexstickylistview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vehicleBrand = vehicleBrandList.get(position).name;
                currentBrandId = vehicleBrandList.get(position).id;
                getVehicleProductList(currentBrandId);
                toogleView(layout_second);
                if (layout_third.getVisibility() == View.VISIBLE) {
                    hideView(layout_third);
                }
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling on the brand list closes the style panel first and then the series
                // panel, returning the screen to brand choice. Other scroll states do nothing.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (layout_second.getVisibility() == View.VISIBLE) {
                        if (layout_third.getVisibility() == View.VISIBLE) {
                            hideView(layout_third);
                        }
                        hideView(layout_second);
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        plistView = (ListView) findViewById(R.id.plistView);
        plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Strips the brand prefix from the series name. With brand "Audi" and series "Audi
                // A4", indexOf gives 0 and adding the length 4 gives 4, so the stored series is "
                // A4" with its leading space. A name equal to the brand is kept whole.
                if (vehicleProductList.get(position).name.contains(vehicleBrand)) {
                    if (vehicleProductList.get(position).name.equals(vehicleBrand)) {
                        vehicleProduct = vehicleProductList.get(position).name;
                    } else {
                        vehicleProduct = vehicleProductList.get(position).name.substring(vehicleProductList.get(position).name.indexOf(vehicleBrand) + vehicleBrand.length());
                    }
                } else {
                    vehicleProduct = vehicleProductList.get(position).name;
                }
                currentProductId = vehicleProductList.get(position).id;
                getVehicleStyleList(currentProductId);

                // Only the style panel is slid in; the series panel is left as it is.
                toogleView(layout_third);

            }
        });
        plistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                // Flinging the series list hides only the style panel, leaving the series choice
                // open.
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (layout_third.getVisibility() == View.VISIBLE) {
                        hideView(layout_third);
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        slistView = (ListView) findViewById(R.id.slistView);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentStyleId = vehicleStyleList.get(position).styleId;
                displacement = vehicleStyleList.get(position).displacement;
                transmissionId = vehicleStyleList.get(position).transmissionType;
                Intent intent = new Intent();
                // Drops everything up to and including the series name from the style name. For
                // example, series " A4" and style "Audi A4 2.0T" give " 2.0T". A style name that
                // does not contain the series is used whole.
                if (vehicleStyleList.get(position).styleName.contains(vehicleProduct)) {
                    vehicleStyle = vehicleStyleList.get(position).styleName.substring(vehicleStyleList.get(position).styleName.indexOf(vehicleProduct) + vehicleProduct.length());
                } else {
                    vehicleStyle = vehicleStyleList.get(position).styleName;
                }
                // Built as brand-series-style. The separators are added even when a part is null,
                // since StringBuffer appends null as the text "null".
                StringBuffer vehicleModel = new StringBuffer();
                vehicleModel.append(vehicleBrand);
                vehicleModel.append("-");
                vehicleModel.append(vehicleProduct);
                vehicleModel.append("-");
                vehicleModel.append(vehicleStyle);

                intent.putExtra("vehicleModel", vehicleModel.toString());
                intent.putExtra("brandId", currentBrandId);
                intent.putExtra("productId", currentProductId);
                intent.putExtra("styleId", currentStyleId);
                intent.putExtra("displacement", displacement);
                intent.putExtra("transmissionId", transmissionId);
                // RESULT_OK carries the Intent back to the activity that started this screen for a
                // result, and finish ends the flow here.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        layout_second = findViewById(R.id.layout_second);
        layout_third = findViewById(R.id.layout_third);

    }

    /**
     * Always shows the view whatever its current state, so a panel that is already visible replays
     * the slide-in animation.
     */
    public void toogleView(View view) {
        showView(view);
    }

    public void showView(View view) {

        Animation showanim;
        showanim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);

        view.setVisibility(View.VISIBLE);

        view.startAnimation(showanim);
    }

    /**
     * Starts the push_right_out animation on the view and sets it GONE in the same call.
     */
    public void hideView(View view) {

        Animation hideanim;

        hideanim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);

        view.startAnimation(hideanim);

        view.setVisibility(View.GONE);
    }

    CarBrandListAdapter carBrandListAdapter;
    CarProductListAdapter carProductListAdapter;
    CarStyleListAdapter carStyleListAdapter;

    /**
     * Adapter for the hot-brand strip, created anew on each hot-brand reply.
     */
    CarTypeAdapter carTypeAdapter;

    /**
     * Replies are told apart by msg.threadName, which matches the name each request passed to
     * netPost. responsebean is then cast to the bean class given in that call.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("getHotBrandInfo".equals(msg.threadName)) {
            HotBrandInfoListbean hotBrandInfoListbean = (HotBrandInfoListbean) msg.responsebean;
            hotBrandInfoList = hotBrandInfoListbean.detail.dataList;
            carTypeAdapter = new CarTypeAdapter();
            mhlistview.setAdapter(carTypeAdapter);

        } else if ("vehicleBrandInfoV3".equals(msg.threadName)) {
            BrandBean vehicleBrandListbean = (BrandBean) msg.responsebean;

            vehicleBrandList = vehicleBrandListbean.detail.dataList;
            carBrandListAdapter.setDataSource(vehicleBrandList);
        } else if ("vehicleProductInfoV3".equals(msg.threadName)) {
            VehicleProductInfoV2Bean vehicleProductListBean = (VehicleProductInfoV2Bean) msg.responsebean;
            vehicleProductList = vehicleProductListBean.detail.dataList;
            // Each series reply re-attaches the same adapter before replacing its data.
            plistView.setAdapter(carProductListAdapter);
            carProductListAdapter.setDataSource(vehicleProductList);
        } else if ("vehicleStyleInfoV3".equals(msg.threadName)) {
            VehicleStyleBean vehicleStyleListBean = (VehicleStyleBean) msg.responsebean;
            vehicleStyleList = vehicleStyleListBean.detail.dataList;

            // A series with no styles ends selection at the series. The model is brand-series
            // only, styleId holds whatever an earlier style tap stored (or null if there was
            // none), and displacement and transmissionId are not sent.
            if (vehicleStyleList.size() == 0) {
                Intent intent = new Intent();
                StringBuffer vehicleModel = new StringBuffer();
                vehicleModel.append(vehicleBrand);
                vehicleModel.append("-");
                vehicleModel.append(vehicleProduct);

                intent.putExtra("vehicleModel", vehicleModel.toString());
                intent.putExtra("brandId", currentBrandId);
                intent.putExtra("productId", currentProductId);
                intent.putExtra("styleId", currentStyleId);
                setResult(RESULT_OK, intent);
                finish();
            } else if (vehicleStyleList.size() > 0) {
                slistView.setAdapter(carStyleListAdapter);
                carStyleListAdapter.setDataSource(vehicleStyleList);
            }

        }
    }

    /**
     * Serves the hot-brand strip straight from hotBrandInfoList, so it must only be attached after
     * that list is assigned, which is what uiSuccess does.
     */
    class CarTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotBrandInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotBrandInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 显示热门品牌的logo和名称
            ViewHolder holder;
            // A new row is inflated, and its views are cached in a ViewHolder tag, only when no
            // convertView is offered. Otherwise the cached views are reused and just refilled.
            if (convertView == null) {
                convertView = LayoutInflater.from(CarSelectActivity.this).inflate(R.layout.cartype_viewpager_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.view_image);
                holder.txtview = (TextView) convertView.findViewById(R.id.car_typename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(hotBrandInfoList.get(position).logoPath, holder.iv, options);
            holder.txtview.setText(hotBrandInfoList.get(position).name);
            return convertView;
        }

        private class ViewHolder {
            public ImageView iv;
            public TextView txtview;
        }
    }
}
