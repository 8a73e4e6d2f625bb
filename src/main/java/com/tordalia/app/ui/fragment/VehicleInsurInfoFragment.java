/*
 * Shows a vehicle's insurance record as read-only text and opens its edit screen. The host passes
 * a VehiclePropertyBean to setVehicleDetail. onCreateView binds the views and, if a bean is
 * already set, showVehicleDetail fills them and caches the insurance section as JSON. gotoEdit
 * forwards that JSON, so it does nothing until showVehicleDetail has run. Tapping the staff phone
 * opens the dialer, and tapping the manager name opens the account manager screen.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.activity.MyAccountManagerActivity;
import com.tordalia.app.ui.activity.MyVehicleInsurEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehicleInsurInfoFragment extends BaseFragment {
	private TextView insur_isCurrent, insur_insuranceVendor, insur_policyNo, my_account_manager,insur_vendorPhone,
			insur_startTime, insur_dueTime, insur_serviceStaff, insur_serviceStaffPhone, insur_policyDetail,insur_note;

	/**
	 * Null until showVehicleDetail serializes the insurance section.
	 */
	private String json_insurProperty; // 传输的property数据
	private VehiclePropertyBean beans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the root's layout_ attributes are dropped; the fragment manager
		// attaches the returned view.
		View view = inflater.inflate(R.layout.vehicle_insurproperty, null);
		initProperty(view);
		// Data is only drawn here if setVehicleDetail ran before the view was created; otherwise
		// the host must call showVehicleDetail later.
		if (null != beans) {
			showVehicleDetail();
		}
		return view;
	}

	private void initProperty(View insur) {
		insur_isCurrent = (TextView) insur.findViewById(R.id.insur_isCurrent);
		insur_insuranceVendor = (TextView) insur.findViewById(R.id.insur_insuranceVendor);
		insur_vendorPhone = (TextView) insur.findViewById(R.id.insur_vendorPhone);
		insur_policyNo = (TextView) insur.findViewById(R.id.insur_policyNo);
		insur_startTime = (TextView) insur.findViewById(R.id.insur_startTime);
		insur_dueTime = (TextView) insur.findViewById(R.id.insur_dueTime);
		insur_serviceStaff = (TextView) insur.findViewById(R.id.insur_serviceStaff);
		insur_serviceStaffPhone = (TextView) insur.findViewById(R.id.insur_serviceStaffPhone);
		insur_serviceStaffPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips dialing while the field is empty. ACTION_DIAL only opens the dialer with
				// the number filled in and never places the call.
				if (!AndroidUtils.isStringEmpty(insur_serviceStaffPhone.getText().toString())) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + insur_serviceStaffPhone.getText())));
				}

			}
		});
		my_account_manager = (TextView) insur.findViewById(R.id.my_account_manager);
		my_account_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyAccountManagerActivity.class);
				// The bean goes through the application's transfer store, not the intent, and must
				// be stored before startActivity so the new screen can read it.
				MyApplication.putToTransfer("bean", beans);
				startActivity(intent);
			}
		});
	}

	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_insurProperty)) {
			Intent intent = new Intent(getActivity(), MyVehicleInsurEdit.class);
			intent.putExtra("json", json_insurProperty);
			// The result returns to the host activity's onActivityResult; code 3 is insurance,
			// beside 1 (basic) and 2 (sales) in the sibling fragments.
			getActivity().startActivityForResult(intent, 3);
		}
	}
	
	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}
	
	public void showVehicleDetail() {
		// beans, its detail and insurProperty must all be non-null here.
		VehiclePropertyBean.InsurProperty insur = beans.detail.insurProperty;
		json_insurProperty = OFJsonUtil.getJsonFromObject(insur);
		// 这里是把json设置的值转换为本地值
		String[] isCurrentvalues = getActivity().getResources().getStringArray(R.array.isCurrentvalues);
		String isCurrent = VehicleProperty.getvalue(insur.isCurrent, VehicleProperty.isCurrentkeys, isCurrentvalues);
		setValue(insur_isCurrent, isCurrent);
		setValue(insur_policyNo, insur.policyNo);
		setValue(insur_startTime, TimeUtil.formatDate(insur.startTime));
		setValue(insur_dueTime, TimeUtil.formatDate(insur.dueTime));
		setValue(insur_serviceStaff, insur.serviceStaff);
		setValue(insur_serviceStaffPhone, insur.serviceStaffPhone);
		setValue(insur_vendorPhone, insur.vendorPhone);
		setValue(insur_insuranceVendor, "示例承保机构");
		setValue(my_account_manager, insur.name);
	}

	/**
	 * Skips views that were not found; value must be non-null since trim is called. Blank text
	 * such as "  " shows the shared no-value placeholder, other text is shown trimmed.
	 */
	private void setValue(TextView view, String value) {
		if (view != null) {
			if ("".equals(value.trim())) {
				view.setText(getActivity().getString(com.tordalia.oxygen.R.string.no_setvalue));
			} else {
				view.setText(value.trim());
			}
		}
	}
}
