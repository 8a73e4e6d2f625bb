/*
 * Shows a used car's details as a two-column table: the left labels come from the string array
 * tablebases, and the right values come from the SecondHandCarBean that the host provides. The
 * host must implement SecondHandCarData. onActivityCreated first builds one adapter row per label,
 * then fills the right column by row index, so the order of the setItemRightText calls must follow
 * the order of the array. An empty field shows "--".
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.SecondCarDetailAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SecondHandCarDetailFragment extends BaseFragment {

	public static SecondHandCarDetailFragment newInstance() {
		SecondHandCarDetailFragment f = new SecondHandCarDetailFragment();
		return f;
	}

	private SecondHandCarBean secondHandCarBean;
	String[] tablebases;

	private ListView mListview;
	private SecondCarDetailAdapter mAdapter;
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private SecondHandCarData secondHandCarData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.secondcardetail, container, false);

		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// the activity is only available once attached, not at construction time
		tablebases = getActivity().getResources().getStringArray(R.array.tablebases);
		// Found through the activity, so this returns the first view with this id in the host's
		// whole window.
		mListview = (ListView) getActivity().findViewById(R.id.listview);
		mAdapter = new SecondCarDetailAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		// Rows must exist before getSecondhandVehicleInfo, because setItemRightText addresses them
		// by index.
		initTable();
		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		// With no bean, the table shows the labels only.
		if (secondHandCarBean != null) {
			getSecondhandVehicleInfo();
		}
	}

	private void initTable() {
		for (int i = 0; i < tablebases.length; i++) {
			SecondCarDetailAdapter.SecondInfo info = mAdapter.new SecondInfo();
			// Every row gets the same header id and the same "basic info" section title.
			info.headId = 1;
			info.titles = getActivity().getString(R.string.basicinfo);
			info.lefts = tablebases[i];
			mAdapter.getData().add(info);
		}
		mAdapter.notifyDataSetChanged();

	}

	public void getSecondhandVehicleInfo() {
		// Row indexes run from 0 (price) to 9 (production date) in call order and must line up
		// with tablebases.
		int row = 0;

		// Prices get a space and the "wan" unit appended; for example "12.5" shows as "12.5 "
		// followed by that unit.
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.price) ? "--" : secondHandCarBean.detail.price + " "
				+ getActivity().getString(com.tordalia.oxygen.R.string.wan));
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.marketPrice) ? "--" : secondHandCarBean.detail.marketPrice
				+ " " + getActivity().getString(com.tordalia.oxygen.R.string.wan));
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.licenseDate) ? "--" : secondHandCarBean.detail.licenseDate);
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.age) ? "--" : secondHandCarBean.detail.age + " "
				+ getActivity().getString(R.string.year));
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.distanceRun) ? "--" : secondHandCarBean.detail.distanceRun
				+ " " + getActivity().getString(R.string.chat_nearby_unit_kilo));

		String[] transmissionTypesvalues = getActivity().getResources().getStringArray(R.array.transmissionTypesvalues);
		// VehicleProperty.getvalue maps transmissionType through the key array to the matching
		// display value; an empty result shows the "unknown" string instead.
		String ts = VehicleProperty.getvalue(secondHandCarBean.detail.transmissionType, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
		if (TextUtils.isEmpty(ts)) {
			ts = getActivity().getString(com.tordalia.oxygen.R.string.unkown);
		}
		mAdapter.setItemRightText(row++, ts);
		String[] driveModevalues = getActivity().getResources().getStringArray(R.array.driveModevalues);
		// driveType is used as an index into R.array.driveModevalues; a non-numeric value or one
		// outside that array shows "--".
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.driveType) ? "--" : driveModeText(driveModevalues,
				secondHandCarBean.detail.driveType));
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.innerColor) ? "--" : secondHandCarBean.detail.innerColor);
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.producingArea) ? "--" : secondHandCarBean.detail.producingArea);
		mAdapter.setItemRightText(row++, CheckUtil.isStringEmpty(secondHandCarBean.detail.producingDate) ? "--" : secondHandCarBean.detail.producingDate);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Parse and bounds failures are caught separately and both give "--"; for example "1" returns
	 * values[1], while "-1" hits the bounds catch.
	 */
	private static String driveModeText(String[] values, String driveType) {
		try {
			return values[Integer.parseInt(driveType)];
		} catch (NumberFormatException e) {
			return "--";
		} catch (ArrayIndexOutOfBoundsException e) {
			return "--";
		}
	}

}
