/*
 * Two-tab search page built from a ViewPager of history fragments, one per tab, with a tab
 * indicator. Selecting a tab changes the hint in the search field of the hosting
 * RoadLenSearchActivity. getTabItem reports the selected tab, and findFragmentByPosition looks up
 * a tab's page fragment by the tag that FragmentPagerAdapter gives it.
 */
package com.tordalia.app.haoxiangche.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.haoxiangche.activity.RoadLenSearchActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class SearchSelectRoadLenFragment extends BaseFragment {

    /**
     * The pager of this instance's view; kept after the view is destroyed, so getTabItem still
     * answers while a result page is shown.
     */
    ViewPager mViewpager;
    TabPageIndicator mIndicator;
    FragmentPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchselect, null);
        // Uses the child fragment manager, so the pages belong to this fragment;
        // findFragmentByPosition must query the same manager.
        mAdapter = new FragmentAdpater(getChildFragmentManager());
        mViewpager = (ViewPager) view.findViewById(R.id.pager);
        mViewpager.setAdapter(mAdapter);
        mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewpager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 asks for a phone number and the other tab for an address. The cast
                // requires a RoadLenSearchActivity host.
                if (position == 0) {
                    ((RoadLenSearchActivity) getActivity()).txt_search.setHint("输入手机号");
                } else {
                    ((RoadLenSearchActivity) getActivity()).txt_search.setHint("输入地址");

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    public class FragmentAdpater extends FragmentPagerAdapter {

        public FragmentAdpater(FragmentManager fm) {
            super(fm);
        }

        /**
         * The two titles also fix the page count at 2.
         */
        String[] titles = {"搜索车辆", "搜索地址"};

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when no fragment with the position's tag exists
            // yet, and a new fragment is created each time.
            return SearchHistoryFragment.getInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position in range.
            return titles[position % titles.length].toUpperCase();
        }
    }

    public Fragment findFragmentByPosition(int position) {
        // Rebuilds FragmentPagerAdapter's page tag, "android:switcher:" plus the pager id and the
        // item id, which by default is the position. Returns null if that page was never created.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewpager.getId() + ":" + mAdapter.getItemId(position));
    }

    public int getTabItem() {
        return mViewpager.getCurrentItem();
    }

    /**
     * Page fragment that only inflates the history layout; onAttach throws ClassCastException
     * unless the host is a RoadLenSearchActivity.
     */
    public static class SearchHistoryFragment extends BaseFragment {
        RoadLenSearchActivity mActivity;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mActivity = (RoadLenSearchActivity) activity;
        }

        public static SearchHistoryFragment getInstance(int tag) {
            SearchHistoryFragment fragment = new SearchHistoryFragment();
            Bundle args = new Bundle();
            args.putInt("tag", tag);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_searchhis, container, false);
        }
    }
}
