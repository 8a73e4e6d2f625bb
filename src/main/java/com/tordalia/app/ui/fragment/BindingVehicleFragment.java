/*
 * Binds a device to a vehicle using a verification code that is typed in or scanned with the zxing
 * CaptureActivity. The host activity must implement ParameterData, which supplies the plate
 * number, credentials, object id and user id. Binding posts "bindDeviceVehicle" through netPost,
 * and the answer arrives in uiSuccess or uiError. Skipping, or a successful bind outside the
 * NewRegisterActivity.LOGINACTIVITY login state, ends the host with RESULT_OK carrying loginName
 * and passWord. In that login state, LoginActivity is opened instead.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.NewRegisterActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.google.zxing.client.android.CaptureActivity;

public class BindingVehicleFragment extends BaseFragment {

	public static BindingVehicleFragment newInstance() {
		BindingVehicleFragment f = new BindingVehicleFragment();
		return f;
	}

	private EditText et_VerificationCode;
	private TextView tv_Lpno, tv_explain;
	private Button btn_Skip, btn_Binding, btn_barcode;
	/**
	 * Assigned in onActivityCreated. The click listeners and uiSuccess all read it, so they rely
	 * on that call having happened.
	 */
	ParameterData fragmentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bindingvehicle, container, false);
		et_VerificationCode = (EditText) v.findViewById(R.id.et_verificationcode);
		btn_Skip = (Button) v.findViewById(R.id.btn_skip);
		tv_Lpno = (TextView) v.findViewById(R.id.lpno);
		tv_explain = (TextView) v.findViewById(R.id.explain);
		btn_Binding = (Button) v.findViewById(R.id.btn_binding);
		btn_barcode = (Button) v.findViewById(R.id.btn_barcode);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the host does not implement ParameterData.
		fragmentListener = (ParameterData) getActivity();
		// Posting defers setting the text until the view's message queue runs this Runnable.
		tv_Lpno.post(new Runnable() {

			@Override
			public void run() {
				tv_Lpno.setText(fragmentListener.getLpno());
			}
		});

		btn_Skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the same extras as a successful bind, even though no binding took place.
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());//设置结果数据
				intent.putExtra("passWord", fragmentListener.getPassWord());//设置结果数据
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		btn_Binding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code only shows a toast; nothing is posted.
				if (CheckUtil.isStringEmpty(et_VerificationCode.getText().toString())) {
					Toast.makeText(
							getActivity(),
							getActivity().getString(
									com.tordalia.oxygen.R.string.enter_binding_device_code),
							Toast.LENGTH_SHORT).show();
				} else {
					BindDeviceVehicle();
				}

			}
		});
		btn_barcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CaptureActivity.class);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
	}

	public void BindDeviceVehicle() {
		// This local shadows the field, but both read the same host activity.
		final ParameterData fragmentListener = (ParameterData) getActivity();
		// The HUD is tagged with the same name as the post below.
		showProgressHUD("", "bindDeviceVehicle");
		String params = PackagePostData.bindDeviceVehicle(et_VerificationCode
				.getText().toString(), fragmentListener.getObjId(),
				fragmentListener.getUserId_2());
		// The reply is parsed as OFBaseBean and delivered to uiSuccess or uiError.
		netPost("bindDeviceVehicle", params, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		OFBaseBean oFBaseBean = msg.responsebean;
		// Only result 0 counts as a bind. Any other result reaching here does nothing.
		if (oFBaseBean.result == 0) {
			Toast.makeText(getActivity(),
					getActivity().getString(com.tordalia.oxygen.R.string.bindSuss),
					Toast.LENGTH_SHORT).show();
			// equals is called on the constant, so a null login state takes this first branch.
			if (!NewRegisterActivity.LOGINACTIVITY.equals(fragmentListener.getLoginState())) {
				// Updates the isBind flag on the in-memory default car, and is skipped when there
				// is none.
				if(MyApplication.getDefaultCar()!=null){
					MyApplication.getDefaultCar().isBind = 1;
				}
				Intent intent = new Intent();
				intent.putExtra("loginName", fragmentListener.getUserName());
				intent.putExtra("passWord", fragmentListener.getPassWord());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				// Starts login without finishing the current activity.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		OFBaseBean bean = msg.responsebean;
		// Shows the server's resultNote.
		Toast.makeText(getActivity(), bean.resultNote, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful scan under request 100 fills the field. A cancelled scan leaves the
		// typed text unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			et_VerificationCode.setText(contents);
			
		}
	}
}
