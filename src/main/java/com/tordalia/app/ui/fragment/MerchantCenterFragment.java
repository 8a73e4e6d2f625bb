/*
 * Shows the merchant profile screen: the stored name, a round icon, and three rows for dialing a
 * service number, opening UserInfoSetActivity, and logging out. onCreate prepares the image loader
 * and its options before onViewCreated runs initView. initView binds the views and registers this
 * fragment as the click listener for all three rows. Logout clears stored account values and
 * restarts at LoginActivity.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.UserInfoSetActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MerchantCenterFragment extends BaseFragment implements View.OnClickListener {

	private TextView tv_name;
	private ImageView iv_icon;
	protected ImageLoader imageLoader;
	/**
	 * Built in onCreate with CircleBitmapDisplayer, so the icon is drawn round. The merchant
	 * default image shows while loading and when the URL is empty.
	 */
	protected DisplayImageOptions optionIcon;
	private LinearLayout layout_dial;
	private LinearLayout layout_changepwd;
	private LinearLayout layout_logout;
	/**
	 * Public and static, so one value is shared by every instance. It is sent to
	 * UserInfoSetActivity as the "isSetTitle" extra.
	 */
	public static boolean ISSETTITLE = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_merchant_center, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up here because onCreate runs before onViewCreated, and initView needs both objects.
		imageLoader = ImageLoader.getInstance();
		optionIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_merchant_defualt).showImageForEmptyUri(R.drawable.cxz_merchant_defualt).cacheInMemory()
				.cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
	}

	private void initView(View view) {
		// mActionBar and setTitles come from BaseFragment; here the left button is hidden and the
		// page title is set.
		mActionBar.setLeftBtnVisibility(View.GONE);
		setTitles("我的");

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		layout_dial = (LinearLayout) view.findViewById(R.id.layout_dial);
		layout_changepwd = (LinearLayout) view.findViewById(R.id.layout_changepwd);
		layout_logout = (LinearLayout) view.findViewById(R.id.layout_logout);

		tv_name.setText(MyApplication.getPref().serviceProviderName);
		imageLoader.displayImage(MyApplication.getPref().vipPhotoUrl, iv_icon, optionIcon);
		layout_dial.setOnClickListener(this);
		layout_changepwd.setOnClickListener(this);
		layout_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves the two branches that start an activity; the dial branch leaves it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_dial:
			AndroidUtils.startDial(getActivity(), "0000-00000000");
			break;
		case R.id.layout_changepwd:
			intent.setClass(getActivity(), UserInfoSetActivity.class);
			intent.putExtra("isSetTitle", ISSETTITLE);
			startActivity(intent);
			break;
		case R.id.layout_logout:
			// Logout writes empty strings to four stored keys and saves them with commit, which
			// writes synchronously before returning. It then clears the default car in
			// MyApplication.
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("mycars", "");
			editor.putString("username", "");
			editor.putString("receiveName", "");
			editor.putString("defaultPrivObjId", "");
			editor.commit();
			MyApplication.setDefaultCar(null);
			// LoginActivity receives isBack as false. finishAllActivity runs after startActivity,
			// so the login screen is requested before the existing activities are closed.
			intent.setClass(getActivity(), LoginActivity.class);
			intent.putExtra("isBack", false);
			startActivity(intent);
			ActivityStack stack = ActivityStack.getActivityManager();
			stack.finishAllActivity();
			break;
		}
	}
}
