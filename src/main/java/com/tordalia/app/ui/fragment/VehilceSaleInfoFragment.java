/*
 * Shows a vehicle's sales record, meaning dealer, salesperson, sale date, contract number and loan
 * status, as read-only text and opens its edit screen. setVehicleDetail stores the bean.
 * onCreateView binds the views and calls showVehicleDetail when a bean is present. That method
 * caches the sales section as JSON for gotoEdit, whose result goes back to the host activity. Both
 * phone fields open the dialer when tapped.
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
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.activity.MyVehicleSalesEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehilceSaleInfoFragment extends BaseFragment {
	private TextView sales_saleTime, sales_payByLoan, sales_saleContractNo, sales_salerVendor, sales_salerPhone, sales_salerStaff, sales_salerStaffPhone;

	/**
	 * Null until showVehicleDetail runs; gotoEdit checks it first.
	 */
	private String json_salesProperty; // 传输的property数据
	private VehiclePropertyBean beans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent drops the root's layout_ attributes; the fragment manager attaches the
		// view.
		View view = inflater.inflate(R.layout.vehicle_salesproperty, null);
		initProperty(view);
		if (null != beans) {
			showVehicleDetail();
		}
		return view;
	}

	private void initProperty(View sales) {
		sales_salerVendor = (TextView) sales.findViewById(R.id.sales_salerVendor);
		sales_salerPhone = (TextView) sales.findViewById(R.id.sales_salerPhone);
		sales_salerPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips empty text; ACTION_DIAL opens the dialer with the number filled in and
				// does not place the call.
				if (!AndroidUtils.isStringEmpty(sales_salerPhone.getText().toString())) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sales_salerPhone.getText())));
				}

			}
		});
		sales_salerStaff = (TextView) sales.findViewById(R.id.sales_salerStaff);
		sales_salerStaffPhone = (TextView) sales.findViewById(R.id.sales_salerStaffPhone);
		sales_salerStaffPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same dial rule as the dealer phone, applied to the salesperson's number.
				if (!AndroidUtils.isStringEmpty(sales_salerStaffPhone.getText().toString())) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sales_salerStaffPhone.getText())));
				}

			}
		});
		sales_saleTime = (TextView) sales.findViewById(R.id.sales_saleTime);
		sales_saleContractNo = (TextView) sales.findViewById(R.id.sales_saleContractNo);
		sales_payByLoan = (TextView) sales.findViewById(R.id.sales_payByLoan);
	}

	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_salesProperty)) {
			Intent intent = new Intent(getActivity(), MyVehicleSalesEdit.class);
			intent.putExtra("json", json_salesProperty);
			// Code 2 is sales; the sibling fragments use 1 (basic) and 3 (insurance), and the host
			// activity's onActivityResult receives the result.
			getActivity().startActivityForResult(intent, 2);
		}
	}

	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}

	public void showVehicleDetail() {
		// Needs beans.detail.salesProperty non-null and the views bound by initProperty.
		VehiclePropertyBean.SalesProperty sales = beans.detail.salesProperty;
		json_salesProperty = OFJsonUtil.getJsonFromObject(sales);// 将对象转化为json字符串

		setValue(sales_salerVendor, sales.salerVendor);
		setValue(sales_salerPhone, sales.salerPhone);
		setValue(sales_salerStaff, sales.salerStaff);
		setValue(sales_salerStaffPhone, sales.salerStaffPhone);
		setValue(sales_saleTime, TimeUtil.formatDate(sales.saleTime));

		String[] payByLoanvalues = getActivity().getResources().getStringArray(R.array.payByLoanvalues);
		// The stored loan flag is resolved against the payByLoanvalues resource array.
		String payByLoan = VehicleProperty.getvalue(sales.payByLoan, VehicleProperty.payByLoankeys, payByLoanvalues);
		setValue(sales_payByLoan, payByLoan);

		setValue(sales_saleContractNo, sales.saleContractNo);
	}

	/**
	 * No null-view check here; a null value throws on trim. Whitespace-only text shows the
	 * no-value placeholder, other text is shown trimmed.
	 */
	private void setValue(TextView view, String value) {
		if ("".equals(value.trim())) {
			view.setText(getActivity().getString(com.tordalia.oxygen.R.string.no_setvalue));
		} else {
			view.setText(value.trim());
		}
	}
}
