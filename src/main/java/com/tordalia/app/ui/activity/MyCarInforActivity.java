package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MyCarInfoFragment;

/**
 * Hosts MyCarInfoFragment in the my_car_fragment container.
 */
public class MyCarInforActivity extends BaseActivtiy {
	MyCarInfoFragment carInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_car);
		setTitles(com.tordalia.oxygen.R.string.vehicle_info);
		carInfoFragment = new MyCarInfoFragment();
		// Adds a new fragment on each onCreate with no saved-state check, so a recreated activity
		// can hold two instances.
		getSupportFragmentManager().beginTransaction().add(R.id.my_car_fragment, carInfoFragment).commit();
	}

}
