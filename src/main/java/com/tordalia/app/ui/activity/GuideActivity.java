/*
 * Shows a two-page guide in a ViewPager with a line indicator. onCreate reads the enter, isBack
 * and signinCount extras; when enter is "guider" it stores 0 in the user preferences under a key
 * made from the app version and username. The adapter builds both page fragments up front, passing
 * each one enter and signinCount. The back key moves from the second page to the first; on the
 * first page it starts MainTabActivity when isBack is set, then uses the default back handling.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.PagerFragment;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;

public class GuideActivity extends BaseActivtiy {
	private LinePageIndicator mIndicator;
	private ViewPager mPager;
	PageFragmentAdapter pageFragmentAdapter;
	private boolean isBack;
	int signinCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		// enter is required: calling equals on a missing extra throws NullPointerException.
		String enter = getIntent().getStringExtra("enter");
		isBack = getIntent().getBooleanExtra("isBack", false);
		// -1 is used when the caller gave no count.
		signinCount = getIntent().getIntExtra("signinCount", -1);
		if (enter.equals("guider")) {
			SharedPreferences sharep = UserPrefenrence
					.getSharedPreferences(GuideActivity.this);
			SharedPreferences.Editor editor = sharep.edit();
			// The key joins version and username with "_", so version "2.0" and user "amy" give
			// "2.0_amy".
			editor.putInt(MyApplication.getVersion() + "_"
					+ MyApplication.getPref().username, 0);
			// commit writes synchronously before the pager is built.
			editor.commit();
		}
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		pageFragmentAdapter = new PageFragmentAdapter(
				getSupportFragmentManager(), enter, signinCount);
		mPager.setAdapter(pageFragmentAdapter);
		mIndicator.setViewPager(mPager);
	}

	class PageFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * ICONS sets the page count, and datas has the same length, so getItem is only asked for
		 * positions 0 and 1.
		 */
		protected final int[] ICONS = new int[] { R.drawable.cxz_help_01,
				R.drawable.cxz_help_02 };
		private Fragment[] datas = new Fragment[2];

		public PageFragmentAdapter(FragmentManager fm, String enter,
				int signinCount) {
			super(fm);
			// Both fragments are created once here and returned as-is by getItem.
			datas[0] = PagerFragment.newInstance(ICONS[0], enter, signinCount);
			datas[1] = PagerFragment.newInstance(ICONS[1], enter, signinCount);
		}

		@Override
		public Fragment getItem(int position) {
			return datas[position];
		}

		@Override
		public int getCount() {
			return ICONS.length;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// On the second page, back only returns to the first page; flag stays false and the
			// default handling is skipped.
			if (mPager.getCurrentItem() == 1) {
				mPager.setCurrentItem(0);
			} else {
				if (mPager.getCurrentItem() == 0 && isBack) {
					Intent intent = new Intent(GuideActivity.this,
							MainTabActivity.class);
					intent.putExtra("signinCount", signinCount);
					startActivity(intent);
				}
				// Default back handling runs after MainTabActivity has been started, when isBack
				// is set.
				flag = super.onKeyUp(keyCode, event);
			}

			break;

		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}
}
