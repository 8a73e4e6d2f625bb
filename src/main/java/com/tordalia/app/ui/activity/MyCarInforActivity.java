/*
 * Hosts MyCarInfoFragment in its container and keeps a reference to it across recreation.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MyCarInfoFragment;

public class MyCarInforActivity extends BaseActivtiy {
	MyCarInfoFragment carInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_car);
		setTitles(com.tordalia.oxygen.R.string.vehicle_info);
		// Adds the fragment only on first creation; a recreated activity reuses the restored one.
		if (savedInstanceState == null) {
			carInfoFragment = new MyCarInfoFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.my_car_fragment, carInfoFragment).commit();
		} else {
			// After recreation, the fragment the system restored is looked up by container id
			// instead of being added a second time.
			carInfoFragment = (MyCarInfoFragment) getSupportFragmentManager().findFragmentById(R.id.my_car_fragment);
		}
	}

}
