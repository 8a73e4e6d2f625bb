/*
 * Hosts one exchange-list fragment, chosen by the "type" intent extra, and fetches the gold
 * exchange list for it. onCreate removes any fragment restored into the container, adds a new all,
 * score or coin fragment, and then calls initData, which posts the "appGoldExchangeList" request.
 * When that request succeeds, uiSuccess hands the response bean to the coin fragment and asks it
 * to build its view. The all and score fragments receive nothing from this reply. showEmpty
 * exposes the hidden label view found in onCreate.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.AppGoldExchangeListBean;
import com.tordalia.app.bean.ExchangeListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AllExchangeFragment;
import com.tordalia.app.ui.fragment.CoinExchangeFragment;
import com.tordalia.app.ui.fragment.ScoreExchangeFragment;

import java.util.List;

/**
 * 兑换中心列表
 */

public class ExchangeListActivity extends BaseActivtiy {
    // 全部兑换
    public static final String  ALL_EXCHANGE   = "all_exchange";
    // 积分兑换
    public static final String  SCORE_EXCHANGE = "score_exchange";
    // 金币兑换
    public static final String  COIN_EXCHANGE  = "coin_exchange";
    private String              mName;
    private String              mAddress;
    private ListView            mListView;
    /**
     * At most one of these three is set, by onCreate, according to the type extra; the other two
     * stay null.
     */
    private AllExchangeFragment allFragment;
    private ScoreExchangeFragment scoreFragent;
    private CoinExchangeFragment coinFragment;
    private TextView mHideView;

    private List<ExchangeListBean.Goods>   goods;
    private List<ExchangeListBean.Service> service;
    private String                         mGoodId;
    //区分全部兑换  积分兑换   金币兑换
    private String  type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list);
        mActionBar.hideCar();
        mActionBar.setTitles(R.string.exchange_list);
        mHideView = (TextView) findViewById(R.id.hideView);
        // The removal of a restored fragment and the add of the new one share this transaction and
        // are committed together by the matching branch below.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A recreated activity gets its fragment back; it goes, so the new one is the only one.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (restored != null) {
            ft.remove(restored);
        }
        type = getIntent().getStringExtra("type");
        // An empty or missing type, or one matching none of the three constants, adds no fragment,
        // and initData still runs.
        if (!TextUtils.isEmpty(type)){
            if (ALL_EXCHANGE.equals(type)){
                allFragment = new AllExchangeFragment();
                ft.add(R.id.fragment, allFragment).commit();
            }else if (SCORE_EXCHANGE.equals(type)){
                // Only the score branch sets its own title after the one set above.
                setTitles("预约记录");
                scoreFragent = new ScoreExchangeFragment();
                ft.add(R.id.fragment, scoreFragent).commit();
            }else if (COIN_EXCHANGE.equals(type)){
                coinFragment = new CoinExchangeFragment();
                ft.add(R.id.fragment, coinFragment).commit();
            }
        }
        // The request is sent whichever fragment was chosen, though only the coin fragment uses
        // the reply.
        initData();
    }

	public void initData() {
		// The same "appGoldExchangeList" key names the progress HUD and the request; uiSuccess
		// matches the reply by that key.
		showProgressHUD("appGoldExchangeList");
		String param = PackagePostData.appGoldExchangeList();
		netPost("appGoldExchangeList",  param, AppGoldExchangeListBean.class);
	}

	/**
	 * Returns the hideView label looked up in onCreate, so it is null if called before onCreate
	 * has run.
	 */
	public TextView showEmpty() {
		return mHideView;
	}


	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("appGoldExchangeList".equals(msg.threadName)) {
			AppGoldExchangeListBean bean = (AppGoldExchangeListBean) msg.responsebean;
            // setBean comes before initView, so the bean is in place when the view is built.
            if (coinFragment != null){
                coinFragment.setBean(bean);
                coinFragment.initView();
            }
		}
	}

	/**
	 * uiError, uiFailure and uiFinish add nothing to the base handling.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}
}
