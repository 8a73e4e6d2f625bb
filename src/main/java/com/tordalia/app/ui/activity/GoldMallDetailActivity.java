/*
 * Shows the detail screen for one goods item and lets the user add it to favorites or start an
 * exchange order. onCreate sends the detail request for the goods id passed in the intent, then
 * wires the quantity buttons, the exchange button, the like icon and the scrollable header with
 * its tab strip. Each network reply comes back to uiSuccess, which tells them apart by the request
 * name given to netPost. The detail reply fills the image pager, title, price and collection flag,
 * enables the exchange button, and only then attaches the tabbed fragment pager. The collection
 * flag ("0" or "1") is shared by the like icon, its click handler and the result intent returned
 * to the caller.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.GoldMallHeaderImagePager;
import com.tordalia.app.bean.AppGoodsDetailBean;
import com.tordalia.app.headertab.BaseShopFragment;
import com.tordalia.app.headertab.CanScrollVerticallyDelegate;
import com.tordalia.app.headertab.ConfigurationFragmentCallbacks;
import com.tordalia.app.headertab.GridViewFragment;
import com.tordalia.app.headertab.ListViewFragment;
import com.tordalia.app.headertab.OnScrollChangedListener;
import com.tordalia.app.headertab.PagerSlidingTabStrip;
import com.tordalia.app.headertab.ScrollViewFragment;
import com.tordalia.app.headertab.ScrollableLayout;
import com.tordalia.app.headertab.ViewPagerAdapter;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.GoldMallDescData;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商品信息页
 */
@SuppressLint("NewApi")
public class GoldMallDetailActivity extends BaseActivtiy
        implements ConfigurationFragmentCallbacks, GoldMallDescData {
    /**
     * Its data list starts empty and is filled from the picture field in uiSuccess.
     */
    private GoldMallHeaderImagePager mGoldAdapter;
    private ViewPager vpPic;
    private TextView tvTitle;
    private TextView tvGold;
    /**
     * Raw price from the detail reply, forwarded as "gold" to ConfirmOrderActivity. It is null
     * until the detail request succeeds.
     */
    private String gold;
    /**
     * Picture field split on "|". Only the first element is passed on with the order.
     */
    private String[] pics;
    private Button btAdd;
    private Button btSubtraction;
    private Button btExchanges;
    private EditText etCount;
    /**
     * Formatted goldCost text shown in tvGold.
     */
    private String price;
    private CirclePageIndicator mIndicator;
    private String mDesc;
    private String goodsId;
    /**
     * "0" means not collected and "1" means collected. Any other value, including null before the
     * detail reply, makes a like click do nothing.
     */
    private String collection;
    private ScrollableLayout mScrollableLayout;
    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    /**
     * Bundle key under which the scroll offset survives activity recreation.
     */
    private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
    private ImageView img_like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_mall_detial);
        setTitles("商品详情");

        goodsId = getIntent().getStringExtra("goodsId");
        // The reply is handled in uiSuccess, which uses the views looked up below.
        GetAppGoodsDetailList(goodsId);
        setGoodsId(goodsId);
        vpPic = (ViewPager) findViewById(R.id.vp_pic);
        mIndicator = (CirclePageIndicator) findViewById(R.id.cp_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        img_like = (ImageView) findViewById(R.id.img_like);
        tvGold = (TextView) findViewById(R.id.tv_gold);
        btAdd = (Button) findViewById(R.id.bt_add);
        btSubtraction = (Button) findViewById(R.id.bt_subtraction);
        btExchanges = (Button) findViewById(R.id.bt_exchanges);
        etCount = (EditText) findViewById(R.id.et_count);

        mGoldAdapter = new GoldMallHeaderImagePager(this);

        vpPic.setAdapter(mGoldAdapter);
        // Keeps up to three image pages on each side of the current one alive.
        vpPic.setOffscreenPageLimit(3);
        mIndicator.setViewPager(vpPic);

        btAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String count = etCount.getText().toString();
                // An empty field is left as it is. Otherwise the count goes up by one, so "4"
                // becomes "5".
                if (!"".equals(count)) {
                    int i = Integer.parseInt(count) + 1;
                    etCount.setText(i + "");
                }
            }
        });

        btSubtraction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String count = etCount.getText().toString();
                if (!"".equals(count)) {
                    int i = Integer.parseInt(count) - 1;
                    // Clamps at zero, so "1" becomes "0" and "0" stays "0".
                    if (i <= 0) {
                        i = 0;
                    }
                    etCount.setText(i + "");
                }
            }
        });
        // Stays disabled until uiSuccess handles the detail reply, so gold and the title are set
        // before an order intent can be built.
        btExchanges.setEnabled(false);
        btExchanges.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 演示账号不允许兑换
                if ("13800000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                    Toast.makeText(GoldMallDetailActivity.this, com.tordalia.oxygen.R.string.constants_demoname,
                            Toast.LENGTH_SHORT).show();
                } else {
                    String count = etCount.getText().toString();
                    if ("".equals(count)) {
                        showToast("请输入数量！");
                    } else {
                        // Stays empty when the item has no pictures.
                        String picture = "";
                        if (pics != null && pics.length > 0) {
                            picture = pics[0];
                        }

                        // The count is passed as the raw text from the field, and the name is the
                        // displayed title.
                        Intent intent = new Intent(GoldMallDetailActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("gold", gold);
                        intent.putExtra("count", count);
                        intent.putExtra("picture", picture);
                        intent.putExtra("goodsId", goodsId);
                        intent.putExtra("name", tvTitle.getText().toString());
                        GoldMallDetailActivity.this.startActivity(intent);
                    }
                }
                 
            }
        });
        img_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "0" sends the collect request and "1" sends the cancel request. The flag and
                // icon change only in uiSuccess, after the server answers.
                if ("0".equals(collection)) {
                    appCollection(goodsId);
                }
                if ("1".equals(collection)) {
                    appCollectionCancel(goodsId);
                }
            }
        });

        final View header = findViewById(R.id.header);
        tabs = PagerSlidingTabStrip.class.cast(findView(R.id.tabs));
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setIndicatorHeight(6);
        mScrollableLayout = (ScrollableLayout) findView(R.id.scrollable_layout);
        // Makes the tab strip the handle for dragging the scrollable layout.
        mScrollableLayout.setDraggableView(tabs);
        viewPager = (ViewPager) findView(R.id.view_pager);

        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // 滚动超过最大值后让标签栏固定在顶部，头部以一半速度滚动
                float tabsTranslationY;
                // For example, with maxY 300: y 200 leaves the tabs at 0, and y 350 shifts them
                // down 50 so they cancel the extra scroll. The header offset uses integer
                // division, so y 201 gives 100.
                if (y < maxY) {
                    tabsTranslationY = .0f;
                } else {
                    tabsTranslationY = y - maxY;
                }
                tabs.setTranslationY(tabsTranslationY);
                header.setTranslationY(y / 2);
            }
        });
        // Restores the saved offset. The scroll is queued with post so it runs after onCreate
        // returns rather than during setup.
        if (savedInstanceState != null) {
            final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
            mScrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    mScrollableLayout.scrollTo(0, y);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate through the same key.
        outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }

    /**
     * Reuses fragments the FragmentManager already holds under these tags, for example after
     * recreation, and creates the rest. The list order (scroll, list, grid) is the tab order.
     */
    private List<BaseShopFragment> getFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<BaseShopFragment> list = new ArrayList<BaseShopFragment>();
        ListViewFragment listViewFragment = (ListViewFragment) fm.findFragmentByTag("tag.ListViewFragment");
        if (listViewFragment == null) {
            listViewFragment = ListViewFragment.newInstance();
        }
        ScrollViewFragment scrollViewFragment = (ScrollViewFragment) fm.findFragmentByTag("tag.ScrollViewFragment");
        if (scrollViewFragment == null) {
            scrollViewFragment = ScrollViewFragment.newInstance();
        }
        GridViewFragment gridViewFragment = (GridViewFragment) fm.findFragmentByTag("tag.GridViewFragment");
        if (gridViewFragment == null) {
            gridViewFragment = GridViewFragment.newInstance();
        }
        Collections.addAll(list, scrollViewFragment, listViewFragment, gridViewFragment);
        return list;
    }

    /**
     * Passes the friction value from a fragment callback straight to the scrollable layout.
     */
    @Override
    public void onFrictionChanged(float friction) {
        mScrollableLayout.setFriction(friction);
    }

    @Override
    public void openDialog(float friction) {
    }

    @Override
    public void openActivity(Intent intent) {
    }

    /**
     * 获取商品详情
     */
    private void GetAppGoodsDetailList(String goodsId) {
        // The progress indicator is tagged with the same name as the request.
        showProgressHUD("", "appGoodsDetail");
        // Sends the member's vipId from preferences together with the goods id.
        String strJson = PackagePostData.appGoodsDetail(MyApplication.getPref().vipId, goodsId);
        netPost("appGoodsDetail", strJson, AppGoodsDetailBean.class);
    }
    /**
     * Sends a collect request with type "1". The reply is handled in the "appCollection" branch of
     * uiSuccess.
     */
    public void appCollection(String collectionId) {
        String strJson = PackagePostData.appCollection(collectionId, "1");
        
        showProgressHUD("", "appCollection", false);
        netPost("appCollection",strJson, OFBaseBean.class);
    }
    /**
     * Sends a cancel request for the member's vipId with type "1". The reply is handled in the
     * "appCollectionCancel" branch.
     */
    private void appCollectionCancel(String collectionId) {
        String strJson = PackagePostData.appCollectionCancel(MyApplication.getPref().vipId,collectionId,"1");
        
        showProgressHUD("", "appCollectionCancel", false);
        netPost("appCollectionCancel",strJson, OFBaseBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);

        // Dispatches on threadName, which matches the name passed to netPost.
        if ("appGoodsDetail".equals(msg.threadName)) {
            btExchanges.setEnabled(true);
            AppGoodsDetailBean bean = (AppGoodsDetailBean) msg.responsebean;
            collection = bean.detail.collection;
            if("0".equals(collection)){
                img_like.setImageResource(R.drawable.icon_not_like);
            }
            if("1".equals(collection)){
                img_like.setImageResource(R.drawable.icon_like);
            }
            setDesc(bean.detail.desc);
            // The pipe is escaped because split takes a regex. Empty segments are skipped for the
            // adapter but kept in pics. For example, "a.jpg||b.jpg" gives the adapter a.jpg and
            // b.jpg, while pics has three entries.
            pics = bean.detail.picture.split("\\|");
            if (pics.length > 0) {
                for (String temp : pics) {
                    if (!CheckUtil.isStringEmpty(temp)) {
                        mGoldAdapter.getData().add(temp);
                    }
                }
            }
            tvTitle.setText(bean.detail.name);
            gold = bean.detail.price;
            this.price = getString(R.string.goldCost, gold);
            SpannableString smp = new SpannableString(price);
            // Draws the last two characters of the formatted price at 14 dp; the true flag means
            // dip units.
            smp.setSpan(new AbsoluteSizeSpan(14, true), price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGold.setText(smp);
            // Needed so the pager shows the pictures just added to the adapter's list.
            vpPic.getAdapter().notifyDataSetChanged();
            // The tab pager is built only once details exist, so the fragments can read the
            // description through getDesc.
            final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), getResources(), getFragments());
            viewPager.setAdapter(adapter);
            tabs.setViewPager(viewPager);

            // Lets the scrollable layout ask whether the fragment on the current tab can still
            // scroll in the given direction.
            mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
                @Override
                public boolean canScrollVertically(int direction) {
                    return adapter.canScrollVertically(viewPager.getCurrentItem(), direction);
                }
            });
        }
        // Marks the item as collected and puts the new flag in the result intent, so the caller
        // can update its own state.
        if ("appCollection".equals(msg.threadName)) {
            showToast("收藏成功！");
            collection = "1";
            img_like.setImageResource(R.drawable.icon_like);
            Intent intent=new Intent();
            intent.putExtra("collection", collection);
            setResult(RESULT_OK, intent);
        }
        // Same as above for a cancelled collection, with the flag reset to "0".
        if ("appCollectionCancel".equals(msg.threadName)) {
            showToast("取消成功!");
            collection = "0";
            img_like.setImageResource(R.drawable.icon_not_like);
            Intent intent=new Intent();
            intent.putExtra("collection", collection);
            setResult(RESULT_OK, intent);
        }

    }

    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);

    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public void setDesc(String desc) {
        mDesc = desc;
    }

    @Override
    public String getGoodsId() {
        return goodsId;
    }

    @Override
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

}
