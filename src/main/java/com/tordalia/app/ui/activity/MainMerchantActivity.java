/*
 * Hosts a three-tab merchant screen: a pager of home, message and center fragments linked to a
 * fixed tab indicator that shows titles and icons. The datas array is shared by the adapter and
 * the page listener. The adapter fills it and then swaps in whichever fragments the pager actually
 * attaches, so the listener can call the message fragment directly when tab 1 is selected. A
 * broadcast receiver registered in onCreate and removed in onDestroy switches the screen to the
 * message tab. The back key, pressed twice within two seconds, exits the app.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MerchantCenterFragment;
import com.tordalia.app.ui.fragment.MerchantHomepageFragment;
import com.tordalia.app.ui.fragment.MerchantMessageFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.xthird.viewpage.IconPagerAdapter;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;

import de.greenrobot.event.EventBus;

public class MainMerchantActivity  extends BaseActivtiy{
    TabFixedPageIndicator mIndicator = null;
    CustomViewPager mPager = null;
    RereshMerchantReciver mRereshMerchantReciver;
    
    /**
     * Index 1 must hold a MerchantMessageFragment, because the page listener casts to that type.
     */
    private Fragment[] datas = new Fragment[3];
    private boolean doubleBackToExit = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs);
        
        FragmentPagerAdapter adapter = new TabAdapter(getSupportFragmentManager());

        mPager = (CustomViewPager)findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // There are only three pages, so a limit of 3 keeps every fragment alive while swiping and
        // none are destroyed and rebuilt.
        mPager.setOffscreenPageLimit(3);//设置相邻分页

        mIndicator = (TabFixedPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // The listener is set on the indicator after setViewPager has linked it to the pager.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // Only the message tab, index 1, reacts on selection; it reloads its list with
                // argument 0.
                if(arg0 == 1){
                    ((MerchantMessageFragment)(datas[arg0])).getMsgList(0);
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        registerReciver();;
    }
    
    class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter{        
        /**
         * The length of this string array sets the tab count. ICONS and datas each hold 3 entries,
         * so more than 3 titles would overrun them in getItem and getIconResId.
         */
        private final String[] CONTENT = getResources().getStringArray(R.array.tab_merchant_name); 
        private final int[] ICONS = { 
        	R.drawable.merchant_tab_home_selector, 
        	R.drawable.merchant_tab_mesage_selector,
            R.drawable.merchant_tab_mine_selector 
        };

        /**
         * Creates the fragments in the constructor; getItem hands back these same instances
         * instead of creating new ones, and instantiateItem keeps the ones the pager attaches.
         */
        public TabAdapter(FragmentManager fm) {
            super(fm);
            datas[0] = new MerchantHomepageFragment();
            datas[1] = new MerchantMessageFragment();
            datas[2] = new MerchantCenterFragment();
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public String getPageTitle(int position) {
            return CONTENT[position];
        }

        @Override
        public Fragment getItem(int position) {
            return datas[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, for example
            // after recreation, super returns that one instead of calling getItem. Storing it
            // keeps datas pointing at the live fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            datas[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
    
    
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key up. The first press arms the flag, shows a toast and
        // returns false. A second press within 2000 ms exits through ActivityStack and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExit) {
                ActivityStack.getActivityManager().AppExit();
                return true;
            } else {
                doubleBackToExit = true;
                Toast.makeText(MainMerchantActivity.this, getString(com.tordalia.oxygen.R.string.double_back_exit),Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2000);
                return false;
            }

        } else {
            // Keys other than back fall through to the default handling.
            return super.onKeyUp(keyCode, event);
        }
    }

	public void setCurrentItem(int num){
		// The switch goes through the indicator, which is bound to mPager, so the tab highlight
		// and the page change together.
		mIndicator.setCurrentItem(num);
	}
	
	private class RereshMerchantReciver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive RereshMerchantReciver----");
            // Any broadcast matching the filter's action selects the message tab.
            setCurrentItem(1);
        }
    }

    private void registerReciver() {
        // On the call from onCreate the field is still null, so a new receiver is created and
        // registered for the action below.
        if (mRereshMerchantReciver == null) {
        	mRereshMerchantReciver = new RereshMerchantReciver();
        } else {
            unregisterReceiver(mRereshMerchantReciver);
            mRereshMerchantReciver=null;
        }
        registerReceiver(mRereshMerchantReciver, new IntentFilter("com.tordalia.msg.merchant.receiver"));
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	// The null check avoids unregistering a receiver that was never registered, which makes
    	// unregisterReceiver throw IllegalArgumentException.
    	if (mRereshMerchantReciver != null) {
    		unregisterReceiver(mRereshMerchantReciver);
    		mRereshMerchantReciver = null;
    	}
    }
}
