/*
 * Shows the member's saved goods and service stations in one list and lets each be opened or
 * un-saved. Every resume and every pull-to-refresh posts an appMyCollection request. uiSuccess
 * empties the adapter when the reply's pageNo is 0, then hands its goods and provider lists to
 * CollectionListAdapter, which wraps each kept entry in a NewBean tagged with its row type.
 * Tapping a row's favourite icon posts appCollectionCancel carrying that NewBean, and the success
 * reply removes the same NewBean from the adapter. Tapping a row opens a goods or station detail
 * screen, chosen by the NewBean's key.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppMyCollectionBean;
import com.tordalia.app.bean.AppMyCollectionBean.Goods;
import com.tordalia.app.bean.AppMyCollectionBean.Provider;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivtiy {

    private ListView      listView;
    private PullListVeiwContainer pullListVeiwContainer;
    private CollectionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_my_collection);
        setTitles(R.string.my_collection);

        initView();
        setListenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only after onCreate, so the collection is
        // requested again each time the activity resumes; the reply is handled in uiSuccess.
        getAppMyCollection();
    }

    private void initView() {
        pullListVeiwContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        pullListVeiwContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            @Override
            public void getCurrentPageData(int pageNo) {
                // pageNo is not used here: each pull posts the same request, built only from the
                // member's vipId.
                getAppMyCollection();
            }
        });
        listView = pullListVeiwContainer.getListView();
        adapter = new CollectionListAdapter(this);
        listView.setDivider(null);
        listView.setAdapter(adapter);
    }

    private void getAppMyCollection() {
        String params = PackagePostData.appMyCollection(MyApplication.getPref().vipId);
        showProgressHUD("", "appMyCollection");
        // The thread name given here is the string uiSuccess compares with msg.threadName to pick
        // the handling branch.
        netPost("appMyCollection", params, AppMyCollectionBean.class);
    }

    /**
     * collectionType "1" reads the NewBean as a Goods and sends its goodsId. Any other value, such
     * as the "0" passed by station rows, reads it as a Provider and sends providerId. The type
     * string must match the object inside the NewBean, or the cast throws.
     */
    private void appCollectionCancel(String collectionType, CollectionListAdapter.NewBean newBean) {
        String vipId = MyApplication.getPref().vipId;
        String params = null;
        if ("1".equals(collectionType)) {// 取消商品收藏
            Goods good = (Goods) newBean.object;
            params = PackagePostData.appCollectionCancel(vipId, good.goodsId, collectionType);
        } else {// 取消服务站收藏
            Provider provider = (Provider) newBean.object;
            params = PackagePostData.appCollectionCancel(vipId, provider.providerId, collectionType);
        }
        showProgressHUD("", "appCollectionCancel", false);
        // newBean is passed with the request and read back from msg.object in uiSuccess, so that
        // exactly this row is removed once the server confirms.
        netPost("appCollectionCancel", params, OFBaseBean.class, newBean);
    }

    private void setListenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectionListAdapter.NewBean newBean = (CollectionListAdapter.NewBean) parent.getAdapter().getItem(position);
                // key 0 is TYPE_GOODS and key 1 is TYPE_PROVIDER, as set by setData.
                if (newBean.key == 0) {
                    Goods goods = (Goods) newBean.object;
                    // Goods with status "1" are listed but cannot be opened; goods with status "2"
                    // never reach the list at all.
                    if ("1".equals(goods.status)) {// 商品已下架
                        showToast("商品已下架");
                        return;
                    }
                    Intent intent = new Intent(MyCollectionActivity.this, GoldMallDetailActivity.class);
                    intent.putExtra("goodsId", goods.goodsId);
                    startActivity(intent);
                }
                if (newBean.key == 1) {
                    AppMyCollectionBean.Provider provider = (Provider) newBean.object;
                    Intent intent = new Intent(MyCollectionActivity.this, MerchantsDetailActivity.class);
                    intent.putExtra("providerId", provider.providerId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("appMyCollection".equals(msg.threadName)) {
            AppMyCollectionBean bean = (AppMyCollectionBean) msg.responsebean;
            List<Goods> goods = bean.detail.goods;
            List<Provider> provider = bean.detail.provider;
            pullListVeiwContainer.setPages(bean.pages);
            // Only a page-0 reply empties the adapter first; a reply for any other page is
            // appended to what is already shown.
            if (bean.pageNo == 0) {// 请求第一页时先清空
                adapter.clear();
            }
            // The test uses the lists as received, so goods with status "2" and stations whose
            // status is not "1" still count as content here, even though setData drops them.
            if ((goods == null || goods.size() == 0) && (provider == null || provider.size() == 0)) {
                pullListVeiwContainer.showEmpty("当前没有收藏");
            } else {
                adapter.setData(goods, provider);
                pullListVeiwContainer.hideEmpty();
            }
            // The adapter is notified here as well, because setData only appends and does not
            // redraw.
            adapter.notifyDataSetChanged();
        }
        if ("appCollectionCancel".equals(msg.threadName)) {
            Toast.makeText(this, "取消成功！", Toast.LENGTH_SHORT).show();
            CollectionListAdapter.NewBean newBean = (CollectionListAdapter.NewBean) msg.object;
            // List removal compares by reference, since NewBean does not override equals, so only
            // the instance bound to the tapped row is removed.
            adapter.deleteDataPosition(newBean);
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        // Stops the pull-to-refresh indicator when a request finishes, before the base class's own
        // finish handling runs.
        pullListVeiwContainer.onRefreshComplete();
        super.uiFinish(msg);
    }

    /**
     * Flattens goods and stations into one list of NewBean rows, goods first. Each row is drawn
     * with its own layout and view holder.
     */
    class CollectionListAdapter extends BaseAdapter {
        /**
         * getItemViewType returns a NewBean key directly, so every key must lie in 0..TYPES-1 for
         * ListView's view recycling to work.
         */
        final int TYPES = 2; // item的种类的数量
        final int TYPE_GOODS = 0;
        final int TYPE_PROVIDER = 1;

        /**
         * Pairs a Goods or Provider with its row-type key. The key decides both the cast and the
         * layout used for the row.
         */
        class NewBean {
            Object object;
            int key;

            public NewBean(Object object, int keys) {
                this.object = object;
                key = keys;
            }
        }

        List<NewBean> data = new ArrayList<>();

        private Context context;

        public CollectionListAdapter(Context context) {
            this.context = context;
            displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
        }

        /**
         * Appends rather than replaces; the caller clears the list first for page 0. Example:
         * goods with statuses "0", "2", "1" and stations with "1", "0" give three rows: two goods
         * (the status-2 one is skipped), then one station.
         */
        public void setData(List<Goods> goodsInfo, List<Provider> providerInfo) {
            if (goodsInfo != null && goodsInfo.size() != 0) {
                for (int i = 0; i < goodsInfo.size(); i++) {
                    if ("2".equals(goodsInfo.get(i).status)) {// 跳过状态为2的商品
                        continue;
                    }
                    NewBean data1 = new NewBean(goodsInfo.get(i), TYPE_GOODS);
                    data.add(data1);
                }
            }
            if (providerInfo != null && providerInfo.size() != 0) {
                for (int i = 0; i < providerInfo.size(); i++) {
                    if (!"1".equals(providerInfo.get(i).status)) {// 只显示状态为1的服务站
                        continue;
                    }
                    NewBean data1 = new NewBean(providerInfo.get(i), TYPE_PROVIDER);
                    data.add(data1);
                }
            }
        }

        public List<NewBean> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        public void deleteDataPosition(NewBean newBean) {
            data.remove(newBean);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored key is the view type, which is why setData must use only TYPE_GOODS or
            // TYPE_PROVIDER.
            return data.get(position).key;
        }

        public int getViewTypeCount() {
            return TYPES;
        }

        @Override
        public NewBean getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView hands back a convertView only of the same view type, so the tag cast in the
         * else branch always matches the holder built for that type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolderGoods holder1 = null;
            ViewHolderProvider holder2 = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                case TYPE_GOODS:
                    // The view is inflated without a parent, so the ListView attaches it itself
                    // when getView returns it.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_for_collection_goods, null);
                    holder1 = new ViewHolderGoods(convertView);
                    convertView.setTag(holder1);
                    break;
                case TYPE_PROVIDER:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_for_collection_provider, null);
                    holder2 = new ViewHolderProvider(convertView);
                    convertView.setTag(holder2);
                    break;
                }
            } else {
                switch (type) {
                case TYPE_GOODS:
                    holder1 = (ViewHolderGoods) convertView.getTag();
                    break;
                case TYPE_PROVIDER:
                    holder2 = (ViewHolderProvider) convertView.getTag();
                    break;
                }
            }
            // By this point exactly one holder is non-null, the one matching type.
            switch (type) {
            case TYPE_GOODS:
                holder1.setValue(getItem(position));
                break;
            case TYPE_PROVIDER:
                holder2.SetValue(getItem(position));
                break;
            }
            return convertView;
        }

        /**
         * Shared scratch fields that every bind overwrites; each holds whatever item was bound
         * last, not the item of any particular row.
         */
        Goods                    goods;
        Provider                 provider;
        private DisplayImageOptions displayImageOptions;

        /**
         * The favourite click listener is set once per inflated view but reads the newBean field
         * at click time, so after recycling it acts on the item bound most recently.
         */
        class ViewHolderGoods {
            TextView  goods_name;
            TextView  goods_desc;
            TextView  goods_price;
            ImageView goods_pic;
            ImageView goods_fav;
            NewBean newBean;

            public ViewHolderGoods(View view) {
                goods_name = (TextView) view.findViewById(R.id.goods_name);
                goods_desc = (TextView) view.findViewById(R.id.goods_desc);
                goods_price = (TextView) view.findViewById(R.id.goods_price);
                goods_pic = (ImageView) view.findViewById(R.id.goods_pic);
                goods_fav = (ImageView) view.findViewById(R.id.goods_fav);
                goods_fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "1" makes appCollectionCancel treat newBean as a Goods and send its
                        // goodsId.
                        appCollectionCancel("1", newBean);
                    }
                });
            }

            public void setValue(NewBean newBean) {
                this.newBean = newBean;
                goods = (Goods) newBean.object;

                goods_name.setText(goods.name);
                // The price is inserted into the goods_price string resource as a format argument.
                goods_price.setText(getString(R.string.goods_price, goods.price));
                // Uses the placeholder options built in the adapter constructor while the picture
                // loads.
                ImageLoader.getInstance().displayImage(goods.pic, goods_pic, displayImageOptions);
            }
        }

        class ViewHolderProvider {
            ImageView provider_logo;
            TextView  provider_name;
            TextView  provider_phone;
            TextView  provider_address;
            ImageView provider_fav;
            NewBean newBean;

            public ViewHolderProvider(View view) {
                provider_logo = (ImageView) view.findViewById(R.id.provider_logo);
                provider_name = (TextView) view.findViewById(R.id.provider_name);
                provider_phone = (TextView) view.findViewById(R.id.provider_phone);
                provider_address = (TextView) view.findViewById(R.id.provider_address);
                provider_fav = (ImageView) view.findViewById(R.id.provider_fav);
                provider_fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "0" falls into the non-goods branch of appCollectionCancel, which sends
                        // the station's providerId.
                        appCollectionCancel("0", newBean);
                    }
                });
            }

            public void SetValue(NewBean newBean) {
                this.newBean = newBean;
                provider = (Provider) newBean.object;

                // Uses the same placeholder options as goods pictures.
                ImageLoader.getInstance().displayImage(provider.logo, provider_logo, displayImageOptions);
                provider_name.setText(provider.name);
                provider_phone.setText(getString(R.string.provider_phone, provider.phone));
                provider_address.setText(getString(R.string.provider_address, provider.address));
            }
        }

        /**
         * Splits a comma-separated list of service codes and joins their names with "+". For
         * example, "1,3" gives 洗车+上线年检. An unknown code adds an empty name, so "1,9" gives 洗车+.
         */
        private String getServiceName(String service) {
            String[] serviceType = service.split(",");
            String ServiceName = "";
            for (int i = 0; i < serviceType.length; i++) {
                if (i == serviceType.length - 1) {
                    ServiceName = ServiceName + getService(serviceType[i]);
                } else {
                    ServiceName = ServiceName + getService(serviceType[i]) + "+";
                }
            }
            return ServiceName;
        }

        /**
         * Maps codes "1" to "5" to service names; any other string, including null, maps to "".
         */
        public String getService(String servicetype) {
            return "1".equals(servicetype) ? "洗车" : "2".equals(servicetype) ? "代驾" : "3".equals(servicetype) ? "上线年检" : "4".equals(servicetype) ? "简易年检" : "5".equals(servicetype) ? "小事故" : "";
        }
    }
}
