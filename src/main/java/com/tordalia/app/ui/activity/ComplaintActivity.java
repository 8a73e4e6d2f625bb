/*
 * Feedback form that sends either a dealer-service complaint or app feedback, chosen by the
 * "Complaint" intent extra ("0" or "1"). A RadioFrame shows the option list for the current kind
 * and reports each pick through backTag, which turns it into the numeric feedId sent to the
 * server. On submit the trimmed text must be 1 to 120 characters. The request then goes to
 * "foursFeed" or "carFeed", and a successful reply shows a toast and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.RadioFrame;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 反馈界面
 */
public class ComplaintActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, RadioFrame.selectedTagListener {
	public static String COMPLAINT = "Complaint";
	private RadioFrame radioFrame;
	private String TAG_AFTER = "fourS_after";
	private String TAG_SALE = "fourS_sale";
	private String TAG_MYAPP = "car_myApp";
	private String[] fourS_after;
	private String[] fourS_sale;
	private String[] car_myApp;
	private EditText contentEdit;
	private RadioGroup feedObjectGroup, feedTypeGroup;
	private TextView CarAppText;
	private Button submitBtn;
	/**
	 * Stays 0 until backTag reports a selection, and is sent as text with the request.
	 */
	private int feedId;// 反馈提交的对象类型
	private boolean isSale;// 判断是4S服务还是4S销售
	private boolean isCarApp;// 判断车与我的app
	String param;
	private TextView title;
	private String flag;
	private static String FOURS_SERVE = "fours_serve";
	private static String CAR_APP = "fours_app";
	private View ll_view;// 判断布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint);
		Intent intent = getIntent();
		// 判断为谁提交的反馈,0为4S服务，1为车与我的app
		flag = intent.getStringExtra(COMPLAINT);
		// Only "0" adds the right menu and the complaint title; any other value, including a
		// missing extra, gets the feedback title.
		if ("0".equals(flag)) {
			setRightMenu();
			setTitles(getString(com.tordalia.oxygen.R.string.complaintSuggest));
		} else {
			setTitles(getString(com.tordalia.oxygen.R.string.useBack));
		}

		ll_view = findViewById(R.id.ll_view);

		// The arrays must be loaded before findViewById(), which hands them to the RadioFrame.
		fourS_after = getResources().getStringArray(R.array.fourS_after);
		fourS_sale = getResources().getStringArray(R.array.fourS_sale);
		car_myApp = getResources().getStringArray(R.array.car_myApp);

		findViewById();

	}

	private void findViewById() {

		title = (TextView) findViewById(com.tordalia.roadlens.R.id.title);
		String name = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().authName;
		title.setText(name);
		feedObjectGroup = (RadioGroup) findViewById(R.id.feedObjectGroup);
		feedObjectGroup.setOnCheckedChangeListener(this);
		feedTypeGroup = (RadioGroup) findViewById(R.id.feedTypeGroup);
		feedTypeGroup.setOnCheckedChangeListener(this);
		CarAppText = (TextView) findViewById(R.id.CarAppText);

		radioFrame = (RadioFrame) findViewById(R.id.radioFrame);
		radioFrame.setBackListener(this);
		radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);

		contentEdit = (EditText) findViewById(R.id.contentEdit);

		submitBtn = (Button) findViewById(R.id.commitButton);
		submitBtn.setOnClickListener(this);

		// A flag that is neither "0" nor "1" skips both branches. The after-sales list from above
		// stays shown, and isCarApp stays false, so submit takes the dealer path.
		if ("1".equals(flag)) {
			isCarApp = true;
			feedTypeGroup.setVisibility(View.GONE);
			CarAppText.setVisibility(View.VISIBLE);
			radioFrame.setRadioData(car_myApp, 2, TAG_MYAPP);
			title.setText(this.getString(com.tordalia.oxygen.R.string.companyTitle));
			ll_view.setVisibility(View.GONE);
		} else if ("0".equals(flag)) {
			isCarApp = false;
			feedTypeGroup.setVisibility(View.VISIBLE);
			CarAppText.setVisibility(View.GONE);
			if (isSale) {
				isSale = true;
				radioFrame.setRadioData(fourS_sale, 3, TAG_SALE);
			} else {
				isSale = false;
				radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
			}
			ll_view.setVisibility(View.VISIBLE);
		}
	}

	private void showDialog() {
		OFAlertDialog dialog = new OFAlertDialog(ComplaintActivity.this);
		dialog.setTitles(getString(com.tordalia.oxygen.R.string.notice));
		dialog.setMessage(getString(com.tordalia.oxygen.R.string.noticeMessage));
		dialog.setNegativeButton(null);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Only the sale/after-sales group swaps the option list; changes in feedObjectGroup are
		// ignored here.
		if (group == feedTypeGroup) {
			if (checkedId == R.id.saleRadio) {
				radioFrame.setRadioData(fourS_sale, 3, TAG_SALE);
				isSale = true;
			} else {

				radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
				isSale = false;
			}
		}
	}

	@Override
	public void backTag(int selected, String tag) {
		// The tag shows which list the selection came from. After-sales picks are offset by 101
		// and sale or app picks by 1, so selected 2 becomes 103 or 3.
		if (tag.equals(TAG_AFTER)) {
			feedId = selected + 101;
		} else if (tag.equals(TAG_SALE)) {
			feedId = selected + 1;
		} else if (tag.equals(TAG_MYAPP)) {
			feedId = selected + 1;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == submitBtn.getId()) {
			if (contentEdit.getText().toString().trim().equals("")) {
				showToast(getString(com.tordalia.oxygen.R.string.notNullSuggest));
			} else if (contentEdit.getText().toString().trim().length() > 120) {
				showToast(getString(com.tordalia.oxygen.R.string.lessThan120));

			} else {

				// App feedback needs no default car. A dealer complaint needs one, because
				// request4S reads its ids.
				if (isCarApp) {
					requestApp();
				} else {
					if (null == MyApplication.getDefaultCar()) {
						showToast(getString(com.tordalia.oxygen.R.string.notInfoSubmit));
					} else {
						request4S();
					}
				}
			}
		}

	}

	public void request4S() {
		// Uses the car's authId when it has one, and otherwise sends a fixed code in its place.
		if (MyApplication.getDefaultCar().authId == null || MyApplication.getDefaultCar().authId.equals("")) {
			param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "" + feedId, "dinacarrierD001", contentEdit
					.getText().toString());
		} else {
			param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "" + feedId,
					MyApplication.getDefaultCar().authId, contentEdit.getText().toString());
		}
		showProgressHUD("", "foursFeed");
		netPost("foursFeed", param, null);

	}

	public void requestApp() {
		showProgressHUD("", "carFeed");
		param = PackagePostData.gidAppSuggest(MyApplication.getPref().userId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "" + feedId, contentEdit.getText().toString());
		netPost("carFeed", param, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		// Both thread names show the same success message, and the screen closes after any success
		// reply.
		if ("foursFeed".equals(threadName)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.uisuccess_foursfeed, Toast.LENGTH_SHORT).show();
		} else if ("carFeed".equals(threadName)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.uisuccess_foursfeed, Toast.LENGTH_SHORT).show();
		}
		this.finish();
	}
}
