/*
 * Collects a complaint and posts it to the server. The first radio group sets type to "1", "2" or
 * "3" and decides which of the sub-type radios and the free-text target field are shown. The
 * second group copies the chosen sub-type's label into typeExt. Pressing commit runs
 * userComplainSuggest, which checks the fields required for the current type and sends one request
 * named "userComplainSuggest". uiSuccess matches that name to confirm and close the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

public class PICCComplaintsActivity extends BaseActivtiy {

	private RadioGroup firstGroup, secondGroup;
	private Button commitButton;
	private RadioButton insuranceRadio, goodsRadio, serviceRadio, qualityRadio, logisticsRadio, otherRadio;
	private LinearLayout firstView, secondView, threeView;
	private EditText personEdit, contentEdit;
	/**
	 * type holds "", "1", "2" or "3", set by the first group. typeExt is the sub-type label: a
	 * fixed label for type 1, or a radio label for types 2 and 3. typeExtDesc is the trimmed
	 * personEdit text, re-read on every submit.
	 */
	private String type = "", typeExt, typeExtDesc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaints);
		setTitles("投诉");
		initView();
		setListenter();
	}

	private void initView() {
		firstView = (LinearLayout) findViewById(R.id.ll_first_view);
		secondView = (LinearLayout) findViewById(R.id.ll_second_view);
		threeView = (LinearLayout) findViewById(R.id.ll_three_view);
		firstGroup = (RadioGroup) findViewById(R.id.firstGroup);
		insuranceRadio = (RadioButton) findViewById(R.id.insuranceRadio);
		goodsRadio = (RadioButton) findViewById(R.id.goodsRadio);
		serviceRadio = (RadioButton) findViewById(R.id.serviceRadio);
		secondGroup = (RadioGroup) findViewById(R.id.secondGroup);
		qualityRadio = (RadioButton) findViewById(R.id.qualityRadio);
		logisticsRadio = (RadioButton) findViewById(R.id.logisticsRadio);
		otherRadio = (RadioButton) findViewById(R.id.otherRadio);
		personEdit = (EditText) findViewById(R.id.personEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);

		commitButton = (Button) findViewById(R.id.commitButton);

	}

	/**
	 * Checks run in order and stop at the first gap: no type chosen; type 1 without a named
	 * person; type 2 without a sub-type; type 3 without a sub-type, then without a named merchant;
	 * finally any type without remark text. A request is sent only when every check passes.
	 */
	public void userComplainSuggest() {
		typeExtDesc = personEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		if (type == "") {
			Toast.makeText(PICCComplaintsActivity.this, "请选择投诉类型！", Toast.LENGTH_SHORT).show();
		} else if (type == "1" && TextUtils.isEmpty(typeExtDesc)) {
			Toast.makeText(PICCComplaintsActivity.this, "请填写被投诉人！", Toast.LENGTH_SHORT).show();
		} else if (type == "2" && TextUtils.isEmpty(typeExt)) {
			Toast.makeText(PICCComplaintsActivity.this, "请选择投诉类型！", Toast.LENGTH_SHORT).show();
		} else {
			if (type == "3") {
				if (TextUtils.isEmpty(typeExt)) {
					Toast.makeText(PICCComplaintsActivity.this, "请选择投诉类型！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(typeExtDesc)) {
					Toast.makeText(PICCComplaintsActivity.this, "请填写被投诉商家！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(PICCComplaintsActivity.this, "请填写备注！", Toast.LENGTH_SHORT).show();
			} else {
				// With no default car the request still goes out, carrying an empty car id.
				String carId = "";
				if (MyApplication.getDefaultCar() != null) {
					carId = MyApplication.getDefaultCar().objId;
				}
				String params = PackagePostData.userComplainSuggest(MyApplication.getPref().userId, carId, type, typeExt, typeExtDesc, content, "", "", "", "", MyApplication.getPref().IDNumber, "");
				// The progress tag, the netPost name and the string uiSuccess compares with
				// msg.threadName are the same, so renaming one means renaming all three.
				showProgressHUD("", "userComplainSuggest");
				netPost("userComplainSuggest", params, OFBaseBean.class);
			}
		}

	}

	private void setListenter() {
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userComplainSuggest();
			}
		});
		firstGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Type 1 hides the sub-type radios and fixes typeExt to a constant label. The
				// sub-type check in userComplainSuggest is therefore only made for types 2 and 3.
				case R.id.insuranceRadio:
					secondView.setVisibility(View.GONE);
					threeView.setVisibility(View.VISIBLE);
					personEdit.setHint("请输入被投诉人");
					personEdit.setText("");
					typeExtDesc = "";
					typeExt = "被投诉人";
					type = "1";
					break;
				case R.id.goodsRadio:
					secondView.setVisibility(View.VISIBLE);
					threeView.setVisibility(View.GONE);
					// The sub-type radios are unchecked and typeExt is cleared afterwards, so
					// switching category starts with no sub-type selected.
					setCheckFalse();
					// The middle radio is shared: it reads as logistics here and as attitude for
					// type 3. secondGroup copies whatever label it shows at check time into
					// typeExt.
					logisticsRadio.setText(R.string.logistics);
					typeExtDesc = "";
					typeExt = "";
					type = "2";
					break;
				case R.id.serviceRadio:
					secondView.setVisibility(View.VISIBLE);
					threeView.setVisibility(View.VISIBLE);
					setCheckFalse();
					logisticsRadio.setText(R.string.attitude);
					personEdit.setHint("请输入被投诉商家");
					personEdit.setText("");
					typeExtDesc = "";
					typeExt = "";
					type = "3";
					break;
				default:
					break;
				}
			}
		});
		secondGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.qualityRadio:
					typeExt = qualityRadio.getText().toString();
					break;
				case R.id.logisticsRadio:
					typeExt = logisticsRadio.getText().toString();
					break;
				case R.id.otherRadio:
					typeExt = otherRadio.getText().toString();
					break;
				default:
					break;
				}
			}
		});
	}

	private void setCheckFalse() {
		qualityRadio.setChecked(false);
		logisticsRadio.setChecked(false);
		otherRadio.setChecked(false);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("userComplainSuggest".equals(msg.threadName)) {
			showToast("提交成功！");
			finish();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("userComplainSuggest".equals(msg.threadName)) {

		}
	}
}
