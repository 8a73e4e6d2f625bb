/*
 * Shows a paged, sortable list of mall goods, each row with a toggle to mark it as a favourite.
 * The three sort headers and the pull-to-refresh container all request data through
 * GetAppGoodsList, using the shared orderFiled and orderBy fields. Network replies come back
 * through uiSuccess, matched by thread name: "appGoodsList" replaces or extends the adapter data,
 * and the collection replies flip one row's flag. Tapping a row opens a detail screen with request
 * code 100, and the collection value it returns is written back to the remembered row.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppGoodsListBean;
import com.tordalia.app.bean.AppGoodsListBean.DataList;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.ui.widget.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoldMallActivity extends BaseActivtiy {

    /**
     * Holds the rows that are shown; uiSuccess adds to its list directly through getData rather
     * than through its own add method.
     */
    GoldMallAdapter adapter;
    private ListView listView;
    /**
     * The row last tapped, kept so onActivityResult can update its collection flag when the detail
     * screen returns.
     */
    private DataList mItem;
    PullListVeiwContainer mPullContainer;
    private String page;
    /**
     * Each header has its own toggle, and true means the next click on that header sorts
     * descending. Clicking a header flips only its own flag, so switching columns leaves the other
     * toggles as they were.
     */
    boolean pf = true;
    boolean jg = true;
    boolean xl = true;
    /**
     * The current sort, read again by pull-to-refresh paging so that later pages keep the same
     * order as page 0.
     */
    String orderFiled = "";
    String orderBy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_mall_list);
        setTitles("会员商城");
        final TextView tvPf = (TextView) findViewById(R.id.tv_pf);
        final TextView tvJg = (TextView) findViewById(R.id.tv_jg);
        final TextView tvXl = (TextView) findViewById(R.id.tv_xl);
        LinearLayout lvPf = (LinearLayout) findViewById(R.id.lv_pf);
        LinearLayout lvJg = (LinearLayout) findViewById(R.id.lv_jp);
        LinearLayout lvXl = (LinearLayout) findViewById(R.id.lv_xl);
        // Selects the score header, resets the other two icons to neutral and reloads from page 0.
        // Starting with pf true, the first click requests "score desc" and sets pf false, and the
        // second click requests "score asc".
        lvPf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvPf.setSelected(true);
                tvJg.setSelected(false);
                tvXl.setSelected(false);
                orderFiled = "score";
                if (pf) {
                    tvPf.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_des, 0);
                    orderBy = "desc";
                    GetAppGoodsList(0, orderFiled, orderBy);
                    pf = false;
                } else {
                    tvPf.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                    orderBy = "asc";
                    GetAppGoodsList(0, orderFiled, orderBy);
                    pf = true;
                }
                tvJg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
                tvXl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
            }
        });
        // Works like the score header, but sorts on "price" and uses the jg toggle.
        lvJg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvPf.setSelected(false);
                tvJg.setSelected(true);
                tvXl.setSelected(false);
                orderFiled = "price";
                if (jg) {
                    tvJg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_des, 0);
                    orderBy = "desc";
                    GetAppGoodsList(0, orderFiled, orderBy);
                    jg = false;
                } else {
                    tvJg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                    orderBy = "asc";
                    GetAppGoodsList(0, orderFiled, orderBy);
                    jg = true;
                }
                tvPf.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
                tvXl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
            }
        });
        // Works like the score header, but sorts on "sale_no" and uses the xl toggle.
        lvXl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvPf.setSelected(false);
                tvJg.setSelected(false);
                tvXl.setSelected(true);
                orderFiled = "sale_no";
                if (xl) {
                    tvXl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_des, 0);
                    orderBy = "desc";
                    GetAppGoodsList(0, orderFiled, orderBy);
                    xl = false;
                } else {
                    tvXl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
                    orderBy = "asc";
                    GetAppGoodsList(0, orderFiled, orderBy);
                    xl = true;
                }
                tvPf.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
                tvJg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
            }
        });
        mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
        // The container supplies the page number it wants, and the current sort is sent along with
        // it unchanged.
        mPullContainer.setRefreshDataListener(new RefreshDataListener() {

            @Override
            public void getCurrentPageData(int pageNo) {
                GetAppGoodsList(pageNo, orderFiled, orderBy);
            }
        });
        listView = mPullContainer.getListView();
        listView.setDivider(null);
        adapter = new GoldMallAdapter(this);
        listView.setAdapter(adapter);
        // Default sort before any header is clicked: score ascending, with no header selected and
        // no icon changed, while pf still makes the first score click descending.
        orderFiled = "score";
        orderBy = "asc";
        // Must run after listView is assigned above, because it sets the listener on that view.
        setListenter();
        GetAppGoodsList(0, orderFiled, orderBy);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the page number as a string and shows a progress HUD keyed by the thread name. The
     * reply is handled in uiSuccess under "appGoodsList", and uiFinish then ends the refresh.
     */
    private void GetAppGoodsList(int pageNo, String orderFiled, String orderBy) {
        String params = PackagePostData.appGoodsList(pageNo + "", orderFiled, orderBy);
        this.showProgressHUD("", "appGoodsList");
        this.netPost("appGoodsList", params, AppGoodsListBean.class);
    }

    /**
     * The row position rides along as the message object, so uiSuccess can find which row to mark
     * as collected.
     */
    public void appCollection(String collectionId, int position) {
        String params = PackagePostData.appCollection(collectionId, "1");
        this.showProgressHUD("", "appCollection", false);
        netPost("appCollection", params, OFBaseBean.class, Integer.valueOf(position));
    }

    private void appCollectionCancel(String collectionId, int position) {
        // Unlike appCollection, the cancel request also carries the vipId read from the
        // application preferences.
        String params = PackagePostData.appCollectionCancel(MyApplication.getPref().vipId, collectionId, "1");
        showProgressHUD("", "appCollectionCancel", false);
        netPost("appCollectionCancel", params, OFBaseBean.class, Integer.valueOf(position));
    }

    private void setListenter() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is remembered in mItem so the result from the detail screen can be
                // applied to this same object.
                DataList item = (DataList) parent.getAdapter().getItem(position);
                mItem = item;

                Intent intent = new Intent(GoldMallActivity.this, GoldMallDetailActivity.class);
                intent.putExtra("goodsId", item.id);
                // Request code 100 is the only case that onActivityResult handles.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are applied. The whole list is then redrawn so that the tapped
        // row's like icon shows the collection value returned.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 100:
                if (mItem != null) {
                    mItem.collection = data.getStringExtra("collection");
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("appGoodsList".equals(msg.threadName)) {
            AppGoodsListBean bean = (AppGoodsListBean) msg.responsebean;
            // The page count is passed on before the data is handled. pageNo 0 means a fresh load
            // after a sort change or refresh, so the old rows are cleared: page 0 with 10 items
            // gives 10 rows, and page 1 with 10 more gives 20.
            mPullContainer.setPages(bean.pages);
            if (bean.pageNo == 0) {
                adapter.clear();
            }
            List<DataList> detail = bean.detail.dataList;
            // If a later page comes back empty, the rows already loaded stay in the adapter, but
            // the empty message is still shown.
            if (detail == null || detail.size() == 0) {
                mPullContainer.showEmpty("当前没有商家");
            } else {
                for (DataList item : detail) {
                    adapter.getData().add(item);
                }
                mPullContainer.hideEmpty();
            }
            adapter.notifyDataSetChanged();
        }
        if ("appCollection".equals(msg.threadName)) {
            showToast("收藏成功！");
            // msg.object is the Integer position passed by appCollection; "1" marks the row as
            // collected, and the redraw switches its icon.
            int position = (Integer) msg.object;
            ((DataList) adapter.getItem(position)).collection = "1";
            adapter.notifyDataSetChanged();
        }
        if ("appCollectionCancel".equals(msg.threadName)) {
            showToast("取消成功！");
            // The position comes from appCollectionCancel, and "0" returns the row to not
            // collected, which the row listener then treats as collectable again.
            int position = (Integer) msg.object;
            ((DataList) adapter.getItem(position)).collection = "0";
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        // Stops the pull-to-refresh indicator before the base class finishes handling the message.
        mPullContainer.onRefreshComplete();
        super.uiFinish(msg);
    }

    class GoldMallAdapter extends BaseAdapter {
        /**
         * Star views of the row currently being bound. Each getView call replaces them, so
         * setStars only affects the right row when it is called after the array is rebuilt in that
         * same call.
         */
        private ImageView[] detectVImages = null;
        /**
         * Backing data for the adapter; its order and indexes match list positions.
         */
        List<DataList> list = new ArrayList<DataList>();
        Context context;
        private DisplayImageOptions displayImageOptions;

        public GoldMallAdapter(Context context) {
            this.context = context;
            displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
        }

        public void clear() {
            list.clear();
        }

        public List<DataList> getData() {
            return list;
        }

        @Override
        public int getCount() {
            return getData().size();
        }

        @Override
        public Object getItem(int position) {
            return this.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row layout only when none is recycled and caches its child views in the
            // tag. A recycled row reuses them but rebinds every field below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goldmall_list, null);
                viewHolder.picture = (ImageView) convertView.findViewById(R.id.shop_picture);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.cost = (TextView) convertView.findViewById(R.id.tv_goldCost);
                viewHolder.sell = (TextView) convertView.findViewById(R.id.tv_sell);
                viewHolder.detectVStarOne = (ImageView) convertView.findViewById(R.id.detect_ratingBar1);
                viewHolder.detectVStarTwo = (ImageView) convertView.findViewById(R.id.detect_ratingBar2);
                viewHolder.detectVStarThree = (ImageView) convertView.findViewById(R.id.detect_ratingBar3);
                viewHolder.detectVStarFour = (ImageView) convertView.findViewById(R.id.detect_ratingBar4);
                viewHolder.detectVStarFive = (ImageView) convertView.findViewById(R.id.detect_ratingBar5);
                viewHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position用来区分不同的item，是否收藏使用
            viewHolder.iv_like.setTag(position);
            // Rebuilt on every bind, so the setStars calls below act on this row's five star
            // views.
            detectVImages = new ImageView[] { viewHolder.detectVStarOne, viewHolder.detectVStarTwo, viewHolder.detectVStarThree, viewHolder.detectVStarFour, viewHolder.detectVStarFive };
            final DataList detail = list.get(position);
            ImageLoader.getInstance().displayImage(detail.picture, viewHolder.picture, displayImageOptions);
            viewHolder.name.setText(detail.name);
            // The price string comes from a format resource, and only its last two characters are
            // drawn at 14dp. For an 8-character string, the span covers indexes 6 and 7.
            String price = getString(R.string.goldCost, detail.price);
            SpannableString smp = new SpannableString(price);
            smp.setSpan(new AbsoluteSizeSpan(14, true), price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.cost.setText(smp);
            viewHolder.sell.setText(getString(R.string.goldSell, detail.saleNo));

            // A blank score clears all five stars; any other
            // value must parse as a number, and it is floored, so "3.7" lights 3 stars. A value
            // above 5 throws in setStars, since detectVImages has only five entries.
            if (!"".equals(detail.score)) {
                int scoreNum = (int) Math.floor(Double.parseDouble(detail.score));
                setStars(scoreNum);
            } else {
                setStars(0);
            }
            // Any value other than "1" shows the not-liked icon.
            if (detail.collection.equals("1")) {
                viewHolder.iv_like.setImageResource(R.drawable.icon_like);
            } else {
                viewHolder.iv_like.setImageResource(R.drawable.icon_not_like);
            }
            // A new listener is attached on each bind and captures this row's item. "0" posts a
            // collect request, "1" posts a cancel, and any other value sends nothing. The flag
            // changes only when the success reply arrives.
            viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detail.collection.equals("0")) 
                        appCollection(list.get(position).id, (Integer) v.getTag());
                    if (detail.collection.equals("1")) 
                        appCollectionCancel(list.get(position).id, (Integer) v.getTag());
                }
                
            });

            return convertView;
        }

        /**
         * Maps a whole-number score into star buckets: 60 or less gives 2 stars, 61 to 75 gives 3,
         * 76 to 90 gives 4, and anything higher gives 5. For example, 80 gives 4, and an empty
         * score clears all stars. A non-integer string throws NumberFormatException.
         */
        private void setStar(String score) {
            if (!TextUtils.isEmpty(score)) {
                int scoreValue = Integer.parseInt(score);
                if (scoreValue <= 60) {
                    setStars(2);
                } else if (60 < scoreValue && scoreValue <= 75) {
                    setStars(3);
                } else if (scoreValue <= 90 && scoreValue > 75) {
                    setStars(4);
                } else {
                    setStars(5);
                }
            } else {
                setStars(0);
            }
        }

        /**
         * Lights the first num stars and dims the rest. The loop always runs exactly five times,
         * so 0 or less lights none and 7 lights all five.
         */
        private void setStars(int num) {
            for (int i = 0; i < 5; i++) {
                if (i < num) {
                    detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                } else {
                    detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                }
            }
        }

        /**
         * Child views of one row, cached in the row's tag so a recycled row skips findViewById.
         */
        public class ViewHolder {
            ImageView picture;
            TextView name;
            TextView cost;
            TextView sell;
            ImageView detectVStarOne;
            ImageView detectVStarTwo;
            ImageView detectVStarThree;
            ImageView detectVStarFour;
            ImageView detectVStarFive;
            ImageView iv_like;
        }
    }
}
