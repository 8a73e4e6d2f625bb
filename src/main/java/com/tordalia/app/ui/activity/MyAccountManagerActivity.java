/*
 * Shows the account manager's name, phone and manager id, read from a VehiclePropertyBean passed
 * through MyApplication's transfer store under the key "bean". A button dials the phone number
 * shown on screen. initView must run before setListenter, because the listener reads the Phone
 * view that initView finds and fills.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyAccountManagerActivity extends BaseActivtiy {
	private TextView name, Phone, JobNumber,RecommendedCode;
	private Button CallHe;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions optionIcon;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_account_manager);
		setTitles(R.string.my_account_manager);
		initView();
		setListenter();
	}




	private void initView() {
		imageLoader = ImageLoader.getInstance();
		// While loading, and when the URI is empty, these options show the default user image and
		// draw it as a circle.
		optionIcon = new DisplayImageOptions.Builder()
								.showStubImage(R.drawable.cxz_chat_userimg_d)
								.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
								.cacheInMemory().cacheOnDisc()
								.displayer(new CircleBitmapDisplayer()).build();
		JobNumber = (TextView) findViewById(R.id.job_number);
		Phone = (TextView) findViewById(R.id.phone);
		name = (TextView) findViewById(R.id.name);
		CallHe = (Button) findViewById(R.id.call_he);
		VehiclePropertyBean vehiclePropertyBean=(VehiclePropertyBean) MyApplication.getFromTransfer("bean");
		// Without a bean, the three text views keep whatever the layout gives them.
		if (vehiclePropertyBean != null) {
			// Assumes detail and insurProperty are present whenever a bean was passed in.
			VehiclePropertyBean.InsurProperty insurProperty = vehiclePropertyBean.detail.insurProperty;
			Phone.setText(insurProperty.phone);
			name.setText(insurProperty.name);
			JobNumber.setText(insurProperty.managerId);
		}
	}

	private void setListenter() {
		CallHe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number comes from the view's current text, not from the bean.
				String PhoneNumber = Phone.getText().toString();
				// If the phone text is empty, nothing is dialled.
				if (!AndroidUtils.isStringEmpty(PhoneNumber)) {
					AndroidUtils.startDial(MyAccountManagerActivity.this, PhoneNumber);
				}
			}
		});
	}
	
}
