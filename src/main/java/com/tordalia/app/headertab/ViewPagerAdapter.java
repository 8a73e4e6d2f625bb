/*
 * Adapts a fixed list of BaseShopFragment to a ViewPager. instantiateItem and destroyItem queue
 * attach, add or detach on one shared transaction, and finishUpdate commits it at the end of each
 * pager update.
 */
package com.tordalia.app.headertab;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of BaseShopFragment added under their own getSelfTag(), so the host can find them again
 * by tag after a restart; pages leaving the window are detached, not removed.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private final Resources mResources;
	/**
	 * The list is held as given, not copied, so getCount and positions follow the caller's list.
	 */
	private final List<BaseShopFragment> mFragments;
	private FragmentTransaction mCurTransaction;

	public ViewPagerAdapter(FragmentManager fm, Resources resources, List<BaseShopFragment> fragments) {
		mFragmentManager = fm;
		mResources = resources;
		mFragments = fragments;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragments.get(position).getTitle(mResources);
	}

	/**
	 * Asks the fragment at that position whether its content can scroll further in the given
	 * direction, where a negative value means up.
	 */
	public boolean canScrollVertically(int position, int direction) {
		return mFragments.get(position).canScrollVertically(direction);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		BaseShopFragment fragment = mFragments.get(position);
		// A fragment the manager already knows is reattached, which rebuilds its view; a new one
		// is added into the pager container under its own tag.
		if (fragment.isAdded() || fragment.isDetached()) {
			mCurTransaction.attach(fragment);
		} else {
			mCurTransaction.add(container.getId(), fragment, fragment.getSelfTag());
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Committing now makes the fragment views exist before the pager calls
			// isViewFromObject. Allowing state loss avoids an exception when the commit runs after
			// state is saved.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
