/*
 * Shows details of the service department linked to a second-hand car. Once the activity is
 * created, the car bean is taken from the host, which must implement SecondHandCarData. If a bean
 * is present, a serviceDeptDetail request is posted. uiSuccess fills the title, description,
 * address, phone and type views, and any failure shows the server's resultNote in a toast.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class MerchantDescribeFragment extends BaseFragment {
	private TextView tv_title;
	private TextView tv_merchantdescribe;
	private TextView tv_addr;
	private TextView tv_type;
	private TextView tv_phone;
	private SecondHandCarBean secondHandCarBean;
	private SecondHandCarData secondHandCarData;

	public static MerchantDescribeFragment newInstance() {
		final MerchantDescribeFragment f = new MerchantDescribeFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.merchantdescribe, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up on the activity, not on the fragment's own view, so they must exist
		// in the host's layout by now. The title id comes from a different R class.
		tv_title = (TextView) getActivity().findViewById(com.tordalia.roadlens.R.id.title);
		tv_merchantdescribe = (TextView) getActivity().findViewById(R.id.merchantdescribe);
		tv_addr = (TextView) getActivity().findViewById(R.id.addr);
		tv_phone = (TextView) getActivity().findViewById(R.id.phone);
		tv_type = (TextView) getActivity().findViewById(R.id.type);
		// The host activity must implement SecondHandCarData, or this cast throws.
		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		// Without a car bean no request is made, and the views keep what they already show.
		if (secondHandCarBean != null) {
			getServiceDeptDetail();
		}

	}

	public void getServiceDeptDetail() {
		// The same "serviceDeptDetail" tag names both the progress HUD and the request.
		showProgressHUD("", "serviceDeptDetail");
		String params = PackagePostData.serviceDeptDetail(secondHandCarBean.detail.deptId,secondHandCarBean.detail.source);
		netPost("serviceDeptDetail", params, ServiceDeptDetailBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ServiceDeptDetailBean serviceDeptDetailBean = (ServiceDeptDetailBean) msg.responsebean;
		// A result of 0 marks success; any other value shows resultNote in a toast instead of
		// filling the views.
		if (serviceDeptDetailBean.result == 0) {
			tv_title.setText(serviceDeptDetailBean.detail.deptName);
			tv_merchantdescribe.setText(serviceDeptDetailBean.detail.note);
			tv_addr.setText(serviceDeptDetailBean.detail.address);
			tv_phone.setText(serviceDeptDetailBean.detail.contactPhone);
			tv_type.setText(serviceDeptDetailBean.detail.type);
		} else {
			Toast.makeText(getActivity(), serviceDeptDetailBean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

}
