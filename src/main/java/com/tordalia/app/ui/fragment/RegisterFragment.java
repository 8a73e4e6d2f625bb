/*
 * Registration screen that collects account, password, phone, birth date and city, checks them
 * locally and then posts a register request through the base class's netPost, with the reply
 * coming back in uiSuccess or uiError. onCreateView binds the views and finds the host's pager;
 * onActivityCreated then casts the host to ParameterData and wires the listeners, so the host
 * activity must implement that interface. Picking a city fills cityId and provinceId. A successful
 * reply hands the new user id to the host and moves the pager to page 1.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends BaseFragment {
	
	/**
	 * et_brith and et_SlectCity are made non-focusable in onCreateView, so they act only as click
	 * targets that open the date picker and the city dialog.
	 */
	EditText et_Account, et_Password, et_brith, et_Phone, et_Select4sshop, et_SlectCity, et_Repeatpassword;
	Button btn_Hide, btn_Register;
	ViewPager vp;
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * True while the password is shown as plain text; it starts false to match the masked field
	 * set up in onCreateView.
	 */
	private boolean isHide = false;
	/**
	 * cityId and provinceId are set only by the city dialog's item callback; cityId stays null
	 * until a city is picked, which register() rejects.
	 */
	String cityId;
	String storeId;
	String brandId;
	String userId;
	String cityName;
	String provinceId;
	private CheckBox readCheck;
	private TextView serviceText;
	
	OFDatePicker mCurDatePicker;
	/**
	 * The host activity, cast in onActivityCreated; it receives the user name, password and, after
	 * success, the user id.
	 */
	ParameterData fragmentListener;

	public static RegisterFragment newInstance() {
		RegisterFragment f = new RegisterFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register, container, false);
		et_Account = (EditText) v.findViewById(R.id.et_account);
		et_Password = (EditText) v.findViewById(R.id.et_password);
		et_Password.setTransformationMethod(new PasswordTransformationMethod());
		et_Password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_brith = (EditText) v.findViewById(R.id.et_brith);
		et_brith.setFocusable(false);
		et_Phone = (EditText) v.findViewById(R.id.et_phone);
		et_Phone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_SlectCity = (EditText) v.findViewById(R.id.et_slect_city);
		et_SlectCity.setFocusable(false);
		btn_Hide = (Button) v.findViewById(R.id.btn_hide);
		btn_Register = (Button) v.findViewById(R.id.btn_register);
		readCheck = (CheckBox) v.findViewById(R.id.readCheckBox);
		serviceText = (TextView) v.findViewById(R.id.linkText);
		serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Looked up through the activity rather than this fragment's view, so the host layout must
		// hold the pager that uiSuccess later moves.
		vp = (ViewPager) getActivity().findViewById(R.id.pager);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentListener = (ParameterData) getActivity();
		
		et_SlectCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and its listener are created once and reused; later clicks only show
				// it again.
				if (mDialog == null) {
					mDialog = new CityTreeFirstLetterListDialog(getActivity(),"");
					mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
						
						@Override
						public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
							et_SlectCity.setText(info.cityName);
							cityId = info.cityId;
							provinceId = info.provinceId;
						}
					});
				}
				mDialog.show();
			}
		});
		btn_Hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isHide) {
					et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Moves the cursor back to the end of the text after the transformation method
					// is swapped.
					et_Password.setSelection(et_Password.getText().toString().length());
					// The label names the next action: "display" while masked, "hidestat" while
					// shown.
					btn_Hide.setText(com.tordalia.oxygen.R.string.display);
					isHide = false;
				} else {
					et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setText(com.tordalia.oxygen.R.string.hidestat);
					isHide = true;
				}
			}
		});
		btn_Register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				register();
			}
		});
		et_brith.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurDatePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_DATE);
				mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String date) {

						// Both the picked date and today are parsed with the same day pattern, so
						// the comparison is by whole day. A later day is refused with a toast and
						// the field keeps its old text, while today is accepted. If parsing
						// throws, the trace is printed and the date is still written.
						SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
						String today = TimeUtil.getNowTime("yyyy-MM-dd");
						try {
							if (formater.parse(date).getTime() > formater.parse(today).getTime()) {
								Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.not_exceed_data), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						et_brith.setText(date);

					}
				});

			}
		});
		serviceText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), HelpServiceActivity.class));
			}
		});
		// The register button is clickable only while the agreement box is ticked, and its
		// background switches to match.
		readCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_Register.setClickable(true);
					btn_Register.setBackgroundResource(R.drawable.common_btn);
				} else {
					btn_Register.setClickable(false);
					btn_Register.setBackgroundResource(R.drawable.cxz_common_button_disable);
				}
			}
		});
		
	}

	public void register() {
		String account = et_Account.getText().toString();
		String password = et_Password.getText().toString();
		String mobile = et_Phone.getText().toString();
		// The name and password reach the host before any check, so the host holds them even when
		// validation fails.
		fragmentListener.setUserName(account);
		fragmentListener.setPassWord(password);
		// Checks run in a fixed order (account, account format, password, phone, city), and only
		// the first failure is shown.
		if (CheckUtil.isStringEmpty(account)) {
			Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.enter_user_name), Toast.LENGTH_SHORT).show();
		} else {
			// The account must be 4 to 20 ASCII letters or digits: "ab12" passes, while "ab1" (too
			// short) and "ab_12" (underscore) fail.
			Pattern pattern = Pattern.compile("^[A-Za-z0-9]{4,20}$");
			Matcher matcher = pattern.matcher(account);
			if (!matcher.matches()) {
				Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.not_be_null), Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isStringEmpty(password)) {
				Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.enter_password), Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isStringEmpty(mobile)) {
				Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isStringEmpty(cityId)) {
				Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.select_city), Toast.LENGTH_SHORT).show();
			} else {
				showProgressHUD("", "register");
				// The birth date is optional and is sent as whatever text the field holds,
				// possibly empty.
				String params = PackagePostData.registerByAccount(account, password, mobile, cityId, provinceId, et_brith.getText().toString());
				netPost("register", params, RegisterBean.class);
			}
		}

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		RegisterBean registerBean = (RegisterBean) msg.responsebean;
		// A result of 0 means success; any other value shows the server's resultNote.
		if (registerBean.result == 0) {
			Toast.makeText(getActivity(), getActivity().getString(com.tordalia.oxygen.R.string.register_sucess), Toast.LENGTH_SHORT).show();
			fragmentListener.setUserId(registerBean.detail.userId);
			// The pager adapter is told to refresh before the switch to page index 1.
			vp.getAdapter().notifyDataSetChanged();
			vp.setCurrentItem(1);
		} else {
			Toast.makeText(getActivity(), registerBean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

}
