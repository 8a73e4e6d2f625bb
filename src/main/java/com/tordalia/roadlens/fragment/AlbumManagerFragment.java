/*
 * Builds a four-tab album screen: a radio row above a TabPager whose child fragments all receive
 * this fragment's CarUnit. Radio ids run 1 to 4 and pager positions 0 to 3, so checked id n shows
 * page n-1. The check listener swaps page, highlight and caption, and restores the previous button
 * through select_radioId.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.manager.UserManager;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.pageradapterview.TabPager;
import evvirel.commons.util.LogManager;

public class AlbumManagerFragment extends BaseFragment {

	private RadioGroup radioGroup;
	private ImageView radio_img;
	private TextView radio_txt;
	private ImageView square1;
	private ImageView square2;
	private ImageView square3;
	private ImageView square4;
	/**
	 * Static so the static change method can reach it; set in onCreateView and cleared in
	 * onDestroy.
	 */
	static LinearLayout ll_album_bottom;
	static LinearLayout ll_down_bottom;
	/**
	 * Id last accepted by the listener; used to restore its plain style and to revert a refused
	 * check.
	 */
	private int select_radioId;

	/**
	 * Each row pairs a tab kind (1 downloaded, 2 storage card, 3 wonderful, 4 shot) with the radio
	 * layout inflated for it; row order sets tab order.
	 */
	int[][] datas = { { 1, R.layout.generic_radios_downloaded_item }, { 2, R.layout.generic_radios_record_item },
			{ 3, R.layout.generic_radios_beauty_pic_item }, { 4, R.layout.generic_radios_shot_pic_item }, };

	/**
	 * Pager index of the shot tab; with this table it becomes 3.
	 */
	private int recordPosition = -1;
	private boolean isShotRecord = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CarUnit carunit=(CarUnit) getSerializable();
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_album, null);

		radioGroup = (RadioGroup) view.findViewById(R.id.rgRoadlens);
		radio_img = (ImageView) view.findViewById(R.id.radio_img);
		radio_txt = (TextView) view.findViewById(R.id.radio_txt);
		square1 = (ImageView) view.findViewById(R.id.square1);
		square2 = (ImageView) view.findViewById(R.id.square2);
		square3 = (ImageView) view.findViewById(R.id.square3);
		square4 = (ImageView) view.findViewById(R.id.square4);
		ll_album_bottom = (LinearLayout) view.findViewById(R.id.ll_album_bottom);
		ll_down_bottom = (LinearLayout) view.findViewById(R.id.ll_down_bottom);

		final TabPager viewPager = (TabPager) view.findViewById(R.id.pager);

		final ArrayList<BaseFragment> frags = new ArrayList<BaseFragment>(datas.length);
		for (int i = 0; i < datas.length; i++) {
			if (datas[i][0] == 1) {
				DownloadedFragment downloadedFragment = new DownloadedFragment();
				downloadedFragment.setSerializable(carunit);
				frags.add(downloadedFragment);
			} else if (datas[i][0] == 2) {
				StorageCardFragment storageCardFragment = new StorageCardFragment();
				storageCardFragment.setSerializable(carunit);
				frags.add(storageCardFragment);
			} else if (datas[i][0] == 3) {
				WonderfulFragment wonderfulFragment = new WonderfulFragment();
				wonderfulFragment.setSerializable(carunit);
				frags.add(wonderfulFragment);
			} else if (datas[i][0] == 4) {
				ShotFragment shotFragment = new ShotFragment();
				shotFragment.setSerializable(carunit);
				frags.add(shotFragment);
				recordPosition = i;
			}

			// Id i+1 keeps ids 1 to 4 in step with the switch cases and pager position checkedId -
			// 1; equal weights split the row width.
			RadioButton radio = (RadioButton) inflater.inflate(datas[i][1], null);
			radio.setId(i + 1);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
			radio.setLayoutParams(lp);
			radioGroup.addView(radio);
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return frags.size();
			}

			@Override
			public Fragment getItem(int position) {
				return frags.get(position);
			}
		});
		// 设置默认选中已下载
		radioGroup.check(1);
		// Set by hand because the listener is not registered yet when tab 1 is checked, so it does
		// not run for that first check.
		select_radioId = 1;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//判断用户是否在线，在线的条件下才能使用拍照功能
				if (checkedId == 2
						&& (UserManager.getUser(getActivity()) == null || TextUtils.isEmpty(UserManager.getUser(getActivity())
								.getToken()))) {
					// With no user or an empty token the second tab is refused: the old id is
					// checked again, re-entering this listener, which redraws that button without
					// calling changeRadioBtn.
					ToastManager.showShort(getActivity(), R.string.can_not_photo);
					radioGroup.check(select_radioId);
				} else {
					viewPager.setCurrentItem(checkedId - 1);
					selectRadioBtn(group);
					showExplain(checkedId);
					LogManager.logE(AlbumManagerFragment.class, "checkedId" + checkedId);
					LogManager.logE(AlbumManagerFragment.class, "select_radioId" + select_radioId);
					// Example: moving from tab 1 to tab 3 shows page 2, highlights button 3, then
					// restores button 1 and hides its square.
					if (select_radioId != checkedId && select_radioId != 0) {
						changeRadioBtn(group, select_radioId);
					}
					select_radioId = checkedId;
					isShotRecord = true;
				}
			}
		});
		viewPager.setCurrentItem(0);
		return view;
	}

	/**
	 * Marks the checked button as selected: drops its radio drawable, applies the pressed color
	 * and shows its square; changeRadioBtn undoes each step.
	 */
	private void selectRadioBtn(RadioGroup radioGroup) {
		final RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
		radioButton.setButtonDrawable(null);
		radioButton.setTextColor(getResources().getColor(R.color.roadlens_radiobutton_pre));

		switch (radioGroup.getCheckedRadioButtonId()) {
		case 1:
			square1.setVisibility(View.VISIBLE);
			break;
		case 2:
			square2.setVisibility(View.VISIBLE);
			break;
		case 3:
			square3.setVisibility(View.VISIBLE);
			break;
		case 4:
			square4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Restores the previous button's icon and normal color and hides its square; radioId must
	 * exist in the group, as the lookup result is dereferenced.
	 */
	private void changeRadioBtn(RadioGroup radioGroup, int radioId) {
		final RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioId);
		LogManager.logE(AlbumManagerFragment.class, "radioId" + radioId);
		LogManager.logE(AlbumManagerFragment.class, "radioButton" + radioButton.getId());
		switch (radioId) {
		case 1:
			radioButton.setButtonDrawable(R.drawable.roadlens_download_radiobutton);
			square1.setVisibility(View.INVISIBLE);
			break;
		case 2:
			radioButton.setButtonDrawable(R.drawable.roadlens_sdcard_radiobutton);
			square2.setVisibility(View.INVISIBLE);
			break;
		case 3:
			radioButton.setButtonDrawable(R.drawable.roadlens_wondful_radiobutton);
			square3.setVisibility(View.INVISIBLE);
			break;
		case 4:
			radioButton.setButtonDrawable(R.drawable.roadlens_shot_radiobutton);
			square4.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		radioButton.setTextColor(getResources().getColor(R.color.roadlens_radiobutton));
	}

	/**
	 * Sets the picture and caption for the given id; ids outside 1 to 4 leave them unchanged.
	 */
	private void showExplain(int radioId) {
		switch (radioId) {
		case 1:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_download);
			radio_txt.setText(R.string.roadlens_download);
			break;
		case 2:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_sdcard);
			radio_txt.setText(R.string.roadlens_sdcard);
			break;
		case 3:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_wonderfui);
			radio_txt.setText(R.string.roadlens_wonderful);
			break;
		case 4:
			radio_img.setImageResource(R.drawable.roadlens_radioimg_shot);
			radio_txt.setText(R.string.roadlens_shot);
			break;
		}
	}

	/**
	 * True hides the bottom bar with GONE, freeing its space, false shows it; only valid between
	 * onCreateView and onDestroy, while the static field is set.
	 */
	public static void change(boolean ischange) {
		if (ischange) {
			ll_album_bottom.setVisibility(View.GONE);
		} else {
			ll_album_bottom.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ll_album_bottom = null;
		ll_down_bottom = null;
	}
}
