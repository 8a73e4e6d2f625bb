/*
 * Shows a vehicle's service order and lets the user pay for it through Alipay or UnionPay.
 * onCreate reads the intent extras, wires the payment choice into the shared flag and at once asks
 * the server to create the order; the response fills the order-id and price TextViews, which every
 * later request reads back. The pay button submits the order, and the reply sends control to the
 * UnionPay plugin when a unipayTn comes back, otherwise to the Alipay SDK. Payment results are
 * reported with appUpdateOrderPayment, and a successful payment opens the order detail screen and
 * sends a broadcast five seconds later.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tordalia.app.MyApplication;
import com.tordalia.app.alipay.CreateOrder;
import com.tordalia.app.alipay.Result;
import com.tordalia.app.bean.AppSubmitOrderPaymentBean;
import com.tordalia.app.bean.OrderPaymentPackageListBean;
import com.tordalia.app.bean.StartOrderPaymentBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.PackageSelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.oxygen.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/***
 * 支付
 * 
 */
public class OrderPayActivity extends BaseActivtiy implements Handler.Callback, Runnable {
	private TextView tv_orderId, tv_price, tv_userName, tv_vehicleId, tv_servicePeriodAmount, tv_packageName;
	private Button mButton;
	private String mVehicleId, mPackageId;// 车辆ID、套餐ID
	private String mLpno;
	private RadioButton rbAlipay, rbUnionpay;// 支付宝、银联
	private RelativeLayout rlAlipay, rlUnionpay;
	private PackageSelectorDialog selectorDialog;

	private List<SelectorInfo> packageList = new ArrayList<SelectorInfo>();

	/**
	 * Set to 0 or 1 by both radio listeners and both row click handlers. Only the pay button reads
	 * it, which sends "alipay" for 0 and "unipay" for any other value.
	 */
	private int flag = 0;// 判断是哪种支付方式，0是支付宝，1是银联
	private Handler unionPayHandler = null;
	/**
	 * Filled from the appSubmitOrderPayment reply and read by run(). A non-empty value picks the
	 * UnionPay path, and an empty one picks Alipay.
	 */
	private String unipayTn = "";
	private String packageName = "";

	// ////支付宝
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixmerio.jiaxingrenbaoapp.R.layout.activity_orderpay);
		setTitles(R.string.orderpayactivity_title);

		Intent intent = getIntent();
		mVehicleId = intent.getStringExtra("vehicleId");
		mLpno = intent.getStringExtra("lpno");
		selectorDialog = new PackageSelectorDialog(this);
		selectorDialog.setShowKey(true);
		selectorDialog.setTitle(R.string.selector_package);
		tv_orderId = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.tv_orderId);
		tv_userName = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.tv_userName);
		tv_userName.setText(MyApplication.getPref().username);
		tv_vehicleId = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.tv_vehicleId);
		tv_vehicleId.setText(mLpno);
		tv_servicePeriodAmount = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.tv_servicePeriodAmount);
		tv_price = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.tv_price);
		tv_packageName = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.tv_packageName);
		mPackageId = intent.getStringExtra("packageId");
		tv_servicePeriodAmount.setText(intent.getStringExtra("orderContractEndDate"));
		tv_packageName.setText(intent.getStringExtra("packageName"));

		rlAlipay = (RelativeLayout) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.rl_alipay);
		rlUnionpay = (RelativeLayout) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.rl_unionpay);

		rbAlipay = (RadioButton) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.rb_alipay);
		// Alipay starts out checked, which matches the initial flag value of 0.
		rbAlipay.setChecked(true);
		rbUnionpay = (RadioButton) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.rb_unionpay);

		// Each listener unchecks the other button when its own becomes checked, so only one stays
		// selected. That uncheck calls the other listener with isChecked false, which does
		// nothing, so the two listeners do not loop.
		rbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					flag = 0;
					rbUnionpay.setChecked(false);
				}
			}
		});

		rbUnionpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					flag = 1;
					rbAlipay.setChecked(false);
				}
			}
		});

		// Tapping the whole row selects its method. The isChecked guard skips the work when that
		// method is already chosen.
		rlAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rbAlipay.isChecked()) {
					flag = 0;
					rbAlipay.setChecked(true);
					rbUnionpay.setChecked(false);
				}
			}
		});

		rlUnionpay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rbUnionpay.isChecked()) {
					flag = 1;
					rbUnionpay.setChecked(true);
					rbAlipay.setChecked(false);
				}
			}
		});

		mButton = (Button) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.btn_pay);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {
					appSubmitOrderPayment("alipay");
				} else {
					appSubmitOrderPayment("unipay");
				}
			}
		});

		// Created on the main thread with this activity as its Callback, so handleMessage(Message)
		// runs on the UI thread.
		unionPayHandler = new Handler(this);

		// The order id and price stay unset until this request's reply reaches uiSuccess.
		startOrderPayment();
	}

	/**
	 * The order id comes from the TextView. If startOrderPayment has not yet answered, whatever
	 * that view holds is sent.
	 */
	private void appSubmitOrderPayment(String paymentSystem) {
		showProgressHUD("", "appSubmitOrderPayment");
		String params = PackagePostData.appSubmitOrderPayment(tv_orderId.getText().toString(), paymentSystem);
		netPost("appSubmitOrderPayment", params, AppSubmitOrderPaymentBean.class);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String msg = "";
		int payment = 0;
		// Code 101 belongs to the order detail screen opened by startOrderDetail, so it is ignored
		// here. Every other code is handled as the UnionPay plugin's result.
		if (requestCode != 101) {
			/**
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			if (null == data)
				return;
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				startOrderDetail(tv_orderId.getText().toString());
				msg = getString(R.string.orderpayactivity_msg1);
				payment = 1;

				// The broadcast is held back 5000 ms after the success toast and after the detail
				// screen has been started.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent("com.tordalia.cars.receiver");
						sendBroadcast(intent);
					}
				}, 5000);

				Toast.makeText(OrderPayActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("fail")) {
				msg = getString(R.string.orderpayactivity_msg2);
				payment = 2;

				Toast.makeText(OrderPayActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else if (result.equalsIgnoreCase("cancel")) {
				msg = getString(R.string.orderpayactivity_msg3);
				payment = 3;

				Toast.makeText(OrderPayActivity.this, msg, Toast.LENGTH_SHORT).show();
				// After a cancel, the server is asked again for the order, which refreshes the
				// order id and price before the user retries.
				startOrderPayment();
			}
			// Reported codes are 1 for success, 2 for fail and 3 for cancel. Any other result
			// string leaves the code at 0 and is still reported.
			appUpdateOrderPayment(payment, "", "");
		}
	}

	private void getOrderPaymentPackageList() {
		showProgressHUD("", "getOrderPaymentPackageList");
		// getOrderPaymentPackageList
		String params = PackagePostData.getOrderPaymentPackageList(mVehicleId);
		netPost("getOrderPaymentPackageList", params, OrderPaymentPackageListBean.class);
	}

	private void startOrderPayment() {
		showProgressHUD("", "startOrderPayment");
		// startOrderPayment
		String params = PackagePostData.startOrderPayment(mVehicleId, mPackageId, "1");
		netPost("startOrderPayment", params, StartOrderPaymentBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies are matched by the same name passed to netPost. Any other name, such as
		// appUpdateOrderPayment, is ignored here.
		if ("getOrderPaymentPackageList".equals(msg.threadName)) {
			OrderPaymentPackageListBean bean = (OrderPaymentPackageListBean) msg.responsebean;
			// Keeps the first package only. An empty packageList makes get(0) throw.
			mPackageId = bean.detail.packageList.get(0).packageId;
		} else if ("startOrderPayment".equals(msg.threadName)) {
			StartOrderPaymentBean bean = (StartOrderPaymentBean) msg.responsebean;
			tv_orderId.setText(bean.detail.orderId);
			tv_price.setText(bean.detail.fee);
		} else if ("appSubmitOrderPayment".equals(msg.threadName)) {
			AppSubmitOrderPaymentBean bean = (AppSubmitOrderPaymentBean) msg.responsebean;
			unipayTn = bean.detail.unipayTn;
			if (!TextUtils.isEmpty(unipayTn)) {
				// Calling run() directly, instead of start(), runs it on the current thread. It
				// only queues a message, so the plugin is launched on a later pass of the main
				// loop.
				new Thread(this).run();
			} else {
				// Alipay
				Alipay();
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// 更新支付状态的错误不提示
		if ("appUpdateOrderPayment".equals(msg.threadName)) {
		} else if ("appSubmitOrderPayment".equals(msg.threadName) || "startOrderPayment".equals(msg.threadName)) {
			super.uiError(msg);
		}
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			new Thread(OrderPayActivity.this).run();
		}
	};

	// /支付宝
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void Alipay() {
		String orderInfo = "";
		// The order subject is the packageName extra when one is present, otherwise the
		// outofdate_msg1 string. Price and order id come from the views.
		if (TextUtils.isEmpty(getIntent().getStringExtra("packageName"))) {
			orderInfo = CreateOrder.getOrderInfo(getString(R.string.outofdate_msg1), mLpno, tv_price.getText().toString(), tv_orderId.getText().toString());// 订单信息
		} else {
			orderInfo = CreateOrder.getOrderInfo(getIntent().getStringExtra("packageName"), mLpno, tv_price.getText().toString(), tv_orderId.getText().toString());// 订单信息
		}
		// The sign is computed over the unencoded orderInfo and then URL-encoded. If encoding
		// fails, the raw sign is kept and the stack trace is printed.
		String sign = CreateOrder.sign(orderInfo);// 对订单加签
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + CreateOrder.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The result
		// string returns to the UI thread through mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void startOrderDetail(String orderId) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, 101);
	}

	/**
	 * The Handler is built with no Looper during field initialisation, so it binds to the looper
	 * of the thread that builds the activity, the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgString = "";
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						msgString = getString(R.string.orderpayactivity_msg1);
						startOrderDetail(tv_orderId.getText().toString());
						int payment = 1;

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent("com.tordalia.cars.receiver");
								sendBroadcast(intent);
							}
						}, 5000);

						Toast.makeText(OrderPayActivity.this, msgString, Toast.LENGTH_SHORT).show();
						appUpdateOrderPayment(payment, "", "");
					} else {
						// “8000”代表还在等待支付结果确认
						if (TextUtils.equals(resultStatus, "8000")) {
							msgString = getString(R.string.orderpayactivity_msg4);
							Toast.makeText(OrderPayActivity.this, msgString, Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就判断为支付失败
							msgString = getString(R.string.orderpayactivity_msg2);
							Toast.makeText(OrderPayActivity.this, msgString, Toast.LENGTH_SHORT).show();
							int payment = 3;
							appUpdateOrderPayment(payment, "", "");

							startOrderPayment();
						}
					}

					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(OrderPayActivity.this, getString(R.string.sdk_check_flag) + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * No progress HUD is shown, and errors are dropped in uiError. Every call in this class passes
	 * an empty remark and tradeNo, with the order id read from the TextView.
	 */
	private void appUpdateOrderPayment(int payment, String remark, String tradeNo) {
		String params = PackagePostData.appUpdateOrderPayment(tv_orderId.getText().toString(), payment, remark, tradeNo);
		netPost("appUpdateOrderPayment", params, OFBaseBean.class);
	}

	@Override
	public void run() {
		// Copies the current transaction number into the message that handleMessage(Message)
		// checks.
		String tn = unipayTn;
		Message msg = unionPayHandler.obtainMessage();
		msg.obj = tn;
		unionPayHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A null or empty number shows an alert with a single dismiss button. Any other value
		// launches the UnionPay plugin with mode "00". Returning false lets the Handler run its
		// own handleMessage, which does nothing here.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
			aBuilder.setTitle(R.string.handlemessage_title);
			aBuilder.setMessage(R.string.handlemessage_msg);
			aBuilder.setNegativeButton(R.string.define, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			aBuilder.create().show();
		} else {
			String tn = (String) msg.obj;
			doStartUnionPayPlugin(this, tn, "00");
		}
		return false;
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// The plugin's result comes back through onActivityResult under a request code other than
		// 101.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving this screen reports code 2 for the current order id after the default back
		// handling, whether or not a payment was attempted.
		int payment = 2;
		appUpdateOrderPayment(payment, "", "");
	}
}
