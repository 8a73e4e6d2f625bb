/*
 * Shows a vehicle's basic registration and technical data as read-only text and opens its edit
 * screen. The host stores a VehiclePropertyBean with setVehicleDetail. onCreateView binds the
 * views, hides the scan button and, if a bean is present, calls showVehicleDetail. That method
 * caches the basic section as JSON for gotoEdit. It also fills each view, turning stored codes for
 * transmission, fuel, emission standard and vehicle type into display text from string-array
 * resources. Tapping the owner's phone opens the dialer.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.util.OFJsonUtil;

public class VehilceBaseInfoFragment extends BaseFragment {
	private TextView basic_licensePlateNo, basic_idName, basic_brandName, basic_productName, basic_styleName, basic_color, basic_engineDisplacement, basic_transmissionType,
			basic_fuelType, basic_emissionStd, basic_vehicleType, basic_ownerName, basic_ownerTelephone, basic_produceTime, basic_registTime, basic_registAgency,
			basic_vin, basic_curmile;

	private ImageView basic_quickMarkBtn;

	/**
	 * Set only by showVehicleDetail; while it is empty gotoEdit does nothing.
	 */
	private String json_basicProperty; // 传输的property数据

	private VehiclePropertyBean beans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent drops the root's layout_ attributes; the fragment manager attaches the
		// view itself.
		View view = inflater.inflate(R.layout.vehicle_basicproperty, null);
		initProperty(view);
		// When setVehicleDetail has not run yet, the views stay empty until the host calls
		// showVehicleDetail.
		if (null != beans) {
			showVehicleDetail();
		}
		return view;
	}

	private void initProperty(View basic) {
		basic_licensePlateNo = (TextView) basic.findViewById(R.id.basic_licensePlateNo);
		basic_idName = (TextView) basic.findViewById(R.id.basic_idName);
		basic_brandName = (TextView) basic.findViewById(R.id.basic_brandName);
		basic_productName = (TextView) basic.findViewById(R.id.basic_productName);
		basic_styleName = (TextView) basic.findViewById(R.id.basic_styleName);
		basic_color = (TextView) basic.findViewById(R.id.basic_color);
		basic_engineDisplacement = (TextView) basic.findViewById(R.id.basic_engineDisplacement);
		basic_transmissionType = (TextView) basic.findViewById(R.id.basic_transmissionType);
		basic_fuelType = (TextView) basic.findViewById(R.id.basic_fuelType);
		basic_emissionStd = (TextView) basic.findViewById(R.id.basic_emissionStd);
		basic_vehicleType = (TextView) basic.findViewById(R.id.basic_vehicleType);
		basic_ownerName = (TextView) basic.findViewById(R.id.basic_ownerName);
		basic_ownerTelephone = (TextView) basic.findViewById(R.id.basic_ownerTelephone);
		basic_ownerTelephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field means nothing to dial. ACTION_DIAL only opens the dialer with the
				// number prefilled, so no call permission is used.
				if (!AndroidUtils.isStringEmpty(basic_ownerTelephone.getText().toString())) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + basic_ownerTelephone.getText())));
				}

			}
		});
		basic_produceTime = (TextView) basic.findViewById(R.id.basic_produceTime);
		basic_registTime = (TextView) basic.findViewById(R.id.basic_registTime);
		basic_registAgency = (TextView) basic.findViewById(R.id.basic_registAgency);
		basic_curmile = (TextView) basic.findViewById(R.id.basic_curmile);
		basic_vin = (TextView) basic.findViewById(R.id.et_vin);
		basic_quickMarkBtn = (ImageView) basic.findViewById(R.id.quickMarkBtn);
		// The scan button from the shared layout is hidden because this screen is read-only.
		basic_quickMarkBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void gotoEdit() {
		if (!TextUtils.isEmpty(json_basicProperty)) {
			Intent intent = new Intent(getActivity(), MyVehcileBasicEdit.class);
			intent.putExtra("json", json_basicProperty);
			// The result is delivered to the host activity's onActivityResult; code 1 is basic,
			// while the sibling fragments use 2 (sales) and 3 (insurance).
			getActivity().startActivityForResult(intent, 1);
		}
	}

	public void setVehicleDetail(VehiclePropertyBean beans) {
		this.beans = beans;
	}
	
	public void showVehicleDetail() {
		// beans.detail.basicProperty must be non-null; showVehicleDetail also needs the views from
		// initProperty, since setValue here does not check them.
		VehiclePropertyBean.BasicProperty basic = beans.detail.basicProperty;
		json_basicProperty = OFJsonUtil.getJsonFromObject(basic);// 将对象转化为json字符串
		String licensePlateNo = basic.licensePlateNo;
		String idName = basic.idName;
		// The plate goes straight to setText, so unlike the other fields it is neither trimmed nor
		// replaced by the placeholder when blank.
		basic_licensePlateNo.setText(licensePlateNo);
		setValue(basic_idName, idName);

		setValue(basic_brandName, basic.brandName);
		setValue(basic_productName, basic.productName);
		setValue(basic_styleName, basic.styleName);
		setValue(basic_color, basic.color);

		// Uses its own formatter so the unit can be added; see setBasicEngine.
		setBasicEngine(basic_engineDisplacement, basic.engineDisplacement);

		String transmissionTypeKey = basic.transmissionType;
		String[] transmissionTypesvalues = getActivity().getResources().getStringArray(R.array.transmissionTypesvalues);
		String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
		setValue(basic_transmissionType, transmissionType);

		String fuelTypekey = basic.fuelType;
		String[] fuelTypevalues = getActivity().getResources().getStringArray(R.array.fuelTypevalues);
		// 这里是把json设置的值转换为本地值
		String fuelType = VehicleProperty.getvalue(fuelTypekey, VehicleProperty.fuelTypekeys, fuelTypevalues);
		setValue(basic_fuelType, fuelType);

		String[] emissionStdvalues = getActivity().getResources().getStringArray(R.array.emissionStdvalues);
		// 这里是把json设置的值转换为本地值
		String emissionStd = VehicleProperty.getvalue(basic.emissionStd, VehicleProperty.emissionStdkeys, emissionStdvalues);
		setValue(basic_emissionStd, emissionStd);

		setValue(basic_produceTime, TimeUtil.formatDate(basic.produceTime));

		String[] vehicleTypevalues = getActivity().getResources().getStringArray(R.array.vehicleTypevalues);
		String vehicleType = VehicleProperty.getvalue(basic.vehicleType, VehicleProperty.vehicleTypekeys, vehicleTypevalues);
		setValue(basic_vehicleType, vehicleType);

		setValue(basic_ownerName, basic.ownerName);
		setValue(basic_ownerTelephone, basic.ownerTelephone);

		setValue(basic_registTime, TimeUtil.formatDate(basic.registTime));

		setValue(basic_registAgency, basic.registAgency);

		// With the unit appended the text is never blank, so this field never shows the
		// placeholder.
		setValue(basic_curmile, basic.displayDistance + " 公里");

		setValue(basic_vin, basic.vin);

		String[] serviceTypevalues = getActivity().getResources().getStringArray(R.array.serviceTypevalues);
		VehicleProperty.getvalue(basic.serviceType, VehicleProperty.serviceTypekeys, serviceTypevalues);
	}

	/**
	 * Unlike the insurance fragment's version, this one has no null-view check, and a null value
	 * throws on trim. Whitespace-only text shows the no-value placeholder; anything else is shown
	 * trimmed.
	 */
	private void setValue(TextView view, String value) {
		if ("".equals(value.trim())) {
			view.setText(getActivity().getString(com.tordalia.oxygen.R.string.no_setvalue));
		} else {
			view.setText(value.trim());
		}
	}

	/**
	 * A "T" after the first character marks the value as already carrying its own suffix. "1.5T"
	 * has "T" at index 3, so it is shown as is. "1.6" has none and becomes "1.6 L". A lone "T"
	 * sits at index 0, so it becomes "T L".
	 */
	private void setBasicEngine(TextView view, String value) {
		if ("".equals(value.trim())) {
			view.setText(getActivity().getString(com.tordalia.oxygen.R.string.no_setvalue));
		} else if (value.trim().indexOf("T") > 0) {
			view.setText("" + value.trim());
		} else {
			view.setText(value.trim() + " L");
		}
	}
}
