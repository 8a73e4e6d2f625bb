/*
 * Shows one booking taken from the application's transfer store under the key "book", and lets the
 * user move it to a new time or cancel it through network posts whose thread names route the
 * replies in uiSuccess. Setup runs in a fixed order: views are bound, the booking is read and
 * displayed, then listeners and button states are set, which needs book and the tell and address
 * views already in place. Third-party bookings hide both buttons and instead request the
 * provider's last undone order. That reply either offers a web page or ends with the booking being
 * cancelled.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppBookListBean;
import com.tordalia.app.bean.GetLastOrderBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * This file is used for 预约详情
 */

public class BookingDetailActivity extends BaseActivtiy {

	private Button sure, cancel;
	private TextView book_name, time, merchantName, tell, address;
	/**
	 * Created once in initView and reused for every time change.
	 */
	private OFDatePicker timePicker;
	/**
	 * bookTime holds the picked time without seconds and is set only after validation passes;
	 * activeEndTime stays null unless the booking carries an activity end time.
	 */
	private String bookTime, activeEndTime;
	private AppBookListBean.Book book;
	/**
	 * Decides whether a successful cancel shows a toast; only the provider-unavailable dialog
	 * clears it so that its cancel finishes quietly.
	 */
	private boolean isVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_book_detail);
		setTitles(R.string.book_detail);
		initView();
		initData();
		setListenter();
	}

	private void initView() {
		book_name = (TextView) findViewById(R.id.book_name);
		time = (TextView) findViewById(com.tordalia.roadlens.R.id.time);
		sure = (Button) findViewById(R.id.sure);
		cancel = (Button) findViewById(R.id.cancel);
		timePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
	}

	private void initData() {
		// The method reads fields of book at once, so the caller must have stored a Book under
		// "book" before this activity starts.
		book = (AppBookListBean.Book) MyApplication.getFromTransfer("book");
		if (book.activeEndTime != null) {
			activeEndTime = book.activeEndTime;
		}
		book_name.setText(book.serviceName);
		time.setText(getString(R.string.book_time, book.bookTime));
		// These views are bound here rather than in initView; setListenter attaches handlers to
		// tell and address, so it must run after this method.
		merchantName = (TextView) findViewById(R.id.book_merchant_name);
		tell = (TextView) findViewById(R.id.book_tell);
		address = (TextView) findViewById(R.id.book_address);

		merchantName.setText(getString(R.string.book_merchant_name, book.merchantName));
		tell.setText(getString(R.string.book_tell, book.tel));
		address.setText(getString(R.string.book_address, book.address));
		
		//1表示第三方预约
		if("1".equals(book.isThirdPartyOrder)){
			sure.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			// Without a default car the vehicle id is sent as an empty string; the reply arrives
			// in uiSuccess under "getLastUndoneProviderOrder".
			getLastProviderOrder(book.merchantId, MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId, MyApplication.getPref().userId, book.serviceType);
		} else {
			sure.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the update and cancel posts, this lookup shows no progress HUD.
	 */
	public void getLastProviderOrder(String providerId, String vehicleId, String userId, String serviceType) {
		String params = PackagePostData.getLastUndoneProviderOrder(providerId, vehicleId, userId, serviceType);
		netPost("getLastUndoneProviderOrder", params, GetLastOrderBean.class);
	}

	private void updateAppBook() {
		// bookTime carries no seconds, so ":00" is appended for the request; uiSuccess appends the
		// same suffix when showing the new time.
		String newBookTime = bookTime + ":00";
		String params = PackagePostData.appBookUpdate(MyApplication.getPref().userId, book.bookId, newBookTime);
		showProgressHUD("", "appBookUpdate");
		netPost("appBookUpdate", params, OFBaseBean.class);
	}

	private void cancelAppBook() {
		String params = PackagePostData.appBookCancel(book.bookId);
		showProgressHUD("", "appBookCancel");
		netPost("appBookCancel", params, OFBaseBean.class);
	}

	private void setListenter() {
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the time is a chain of pick, confirm and validate; nothing is posted if
				// the confirmation dialog is dismissed.
				timePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(final String date) {
						// 显示Dialog
						OFAlertDialog dialog = new OFAlertDialog(BookingDetailActivity.this);
						dialog.setTitles("提示");
						dialog.setMessage("您确定要修改预约吗？");
						dialog.setPositiveButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A false comparison against the current minute rejects the pick
								// with the abovetoday message; the activity-end check runs only
								// when activeEndTime was provided, and a true result there rejects
								// it too.
								if (!TimeUtil.compareDate(date, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"))) {
									Toast.makeText(BookingDetailActivity.this, com.tordalia.oxygen.R.string.abovetoday, Toast.LENGTH_SHORT).show();
									return;
								} else if (activeEndTime != null) {
									if (TimeUtil.compareDate(date, activeEndTime)) {
										Toast.makeText(BookingDetailActivity.this, "预约时间不能大于活动结束时间！", Toast.LENGTH_SHORT).show();
										return;
									}
								}
								// Assigned only after both checks pass, so uiSuccess displays the
								// accepted value.
								bookTime = date;
								updateAppBook();
							}
						});
						dialog.show();
					}
				});
			}
		});

		tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.startDial(BookingDetailActivity.this, book.tel);
			}
		});

		address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map screen receives the booking's stored coordinates plus merchant name and
				// address.
				Intent intent = new Intent(BookingDetailActivity.this, SpecialMerchantMapActivity.class);
				intent.putExtra("lat", book.la);
				intent.putExtra("lng", book.lg);
				intent.putExtra("providerName", book.merchantName);
				intent.putExtra("providerAddress", book.address);
				startActivity(intent);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OFAlertDialog dialog = new OFAlertDialog(BookingDetailActivity.this);
				dialog.setTitles("提示");
				dialog.setMessage("您确定要取消预约吗？");
				dialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets the flag so this user-confirmed cancel shows its success toast.
						isVisible = true;
						cancelAppBook();
					}
				});
				dialog.show();
			}
		});

		// Status "10" disables both buttons and gives them the disabled background; for
		// third-party bookings they are already hidden by initData.
		if ("10".equals(book.status)) {
			sure.setEnabled(false);
			sure.setBackgroundResource(R.drawable.cxz_common_button_disable);
			cancel.setEnabled(false);
			cancel.setBackgroundResource(R.drawable.cxz_common_button_disable);
		} else {
			sure.setEnabled(true);
			sure.setBackgroundResource(R.drawable.picc_common_button);
			cancel.setEnabled(true);
			cancel.setBackgroundResource(R.drawable.picc_common_button);
		}
	}

	/**
	 * Replies are routed by the thread name passed to netPost; the three checks are independent
	 * and each matches one request.
	 */
	@Override
	public void uiSuccess(final OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("appBookUpdate".equals(msg.threadName)) {
			// The suffix is appended to the whole formatted label, so it lands at its end.
			time.setText(getString(R.string.book_time, bookTime) + ":00");
			Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
		}
		if ("appBookCancel".equals(msg.threadName)) {
			if (isVisible) {
				Toast.makeText(this, "取消成功！", Toast.LENGTH_SHORT).show();
			}
			// The caller is told RESULT_OK before this screen closes after a cancel.
			setResult(RESULT_OK);
			finish();
		}

		if ("getLastUndoneProviderOrder".equals(msg.threadName)) {
			final GetLastOrderBean bean = (GetLastOrderBean) msg.responsebean;
			// A non-empty H5Url leads to the highlighted prompt; otherwise the user can only
			// acknowledge, and the booking is cancelled.
			if (!TextUtils.isEmpty(bean.detail.H5Url)) {
				String date1 = "进入服务";
				String date2 = "找代驾";
				String date3 = "取消服务";
				// The three phrases are formatted into the daijiatishi template and then located
				// in the result to colour each red; the third is found with lastIndexOf, taking
				// its last occurrence.
				String str = String.format(getResources().getString(R.string.daijiatishi), date1, date2, date3);
				SpannableString spannableStr = new SpannableString(str);
				int title1 = str.indexOf(date1);
				int title2 = str.indexOf(date2);
				int title3 = str.lastIndexOf(date3);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), title1, title1 + date1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), title2, title2 + date2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), title3, title3 + date3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				OFAlertDialog dialog = new OFAlertDialog(this);
				dialog.setTitles("提示");
				dialog.setMessage(spannableStr);
				ColorStateList list = getResources().getColorStateList(R.color.red);
				dialog.setPositiveButtonTextColor(list);
				// Confirming opens H5Url in CodeWebActivity and closes this screen; the negative
				// button cancels the booking instead.
				dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BookingDetailActivity.this, CodeWebActivity.class);
						intent.putExtra("contents", bean.detail.H5Url);
						startActivity(intent);
						finish();
					}
				});
				dialog.setNegativeButtonTextColor(list);
				dialog.setNegativeButton(R.string.can, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isVisible = true;
						cancelAppBook();
					}
				});
				dialog.show();
			} else {
				// Acknowledging clears isVisible so the cancel success shows no toast, dismisses
				// the dialog, posts the cancel and finishes this screen.
				final OFAlertDialog ofDialog = new OFAlertDialog(BookingDetailActivity.this);
				ofDialog.setTitles("提示");
				ofDialog.setMessage("对方系统可能在神游，请稍后再试。");
				ofDialog.setNegativeButton(null);
				ofDialog.setPositiveButton(com.tordalia.oxygen.R.string.ok, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isVisible = false;
						ofDialog.dismiss();
						cancelAppBook();
						finish();
					}
				});
				ofDialog.show();
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

}
