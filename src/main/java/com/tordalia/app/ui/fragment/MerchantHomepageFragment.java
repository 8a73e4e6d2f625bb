package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.getIRepairQRDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CodeWebActivity;
import com.tordalia.app.ui.activity.ReadQrCodeActivity;
import com.tordalia.app.ui.activity.WashCarActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.zxing.client.android.CaptureActivity;

public class MerchantHomepageFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView tv_scan;
	private TextView tv_order_query;
	private TextView tv_order_count;
	private TextView tv_profit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_merchant_homepage, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListenter();
	}

	private void initView(View view) {
		mActionBar.setLeftBtnVisibility(View.GONE);
		setTitles("车友部落");
		
		tv_scan = (TextView) view.findViewById(R.id.tv_scan);
		tv_order_query = (TextView) view.findViewById(R.id.tv_order_query);
		tv_order_count = (TextView) view.findViewById(R.id.tv_order_count);
		tv_profit = (TextView) view.findViewById(R.id.tv_profit);

		tv_scan.setOnClickListener(this);
		tv_order_query.setOnClickListener(this);
		tv_order_count.setOnClickListener(this);
		tv_profit.setOnClickListener(this);
	}

	private void setListenter() {

	}

	/**
	 * The full scanned text, prefix included, is posted. The same name tags the progress HUD and
	 * the request, so uiSuccess can recognise the reply.
	 */
	private void getIRepairQRDetail(String encrypParams) {
		String params = PackagePostData.getIRepairQRDetail(encrypParams);
		showProgressHUD("", "getIRepairQRDetail");
		netPost("getIRepairQRDetail", params, getIRepairQRDetailBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies with any other thread name get only the base-class handling.
		if ("getIRepairQRDetail".equals(msg.threadName)) {
			getIRepairQRDetailBean bean = (getIRepairQRDetailBean) msg.responsebean;
			Intent intent = new Intent(getActivity(), ReadQrCodeActivity.class);
			intent.putExtra("isfrom", 0);
			// The bean travels through the application-wide transfer store under "CodeBean" rather
			// than as an intent extra, so ReadQrCodeActivity has to read that key.
			MyApplication.putToTransfer("CodeBean", bean);
			startActivity(intent);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 2000 matches the request code used when the scanner is launched in onClick; cancelled
		// scans are ignored.
		if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			// A prefix is only checked when more than six characters remain, so a text of exactly
			// "@@@@@@" falls through to the dialog.
			if (contents.length() > 6) {
				String six = contents.substring(0, 6);

				if ("@@@@@@".equals(six)) {
					getIRepairQRDetail(contents);
				} else if ("######".equals(six)) {
					Intent i = new Intent(getActivity(), WashCarActivity.class);
					// The six-character marker is dropped, so "######AB12" passes "AB12" as
					// "content".
					i.putExtra("content",
							contents.substring(6, contents.length()));
					getActivity().startActivity(i);
				}
				else {
					showDialog(contents, getActivity());
				}
			}else {
				showDialog(contents, getActivity());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_scan:
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			// The request code here must stay equal to the one checked in onActivityResult.
			startActivityForResult(intent, 2000);
			break;
		case R.id.tv_order_query:
			showToast("该功能暂未开放，敬请期待。。。");
			break;
		case R.id.tv_order_count:
			showToast("该功能暂未开放，敬请期待。。。");
			break;
		case R.id.tv_profit:
			showToast("该功能暂未开放，敬请期待。。。");
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so any Context can show it; in this file the caller passes the hosting activity,
	 * which can start CodeWebActivity directly.
	 */
	public static void showDialog(final String contents, final Context context) {
		if (contents.startsWith("http://")) {
			OFAlertDialog dialog = new OFAlertDialog(context);
			dialog.setTitles(com.tordalia.oxygen.R.string.notice);
			dialog.setMessage("可能存在风险，是否打开此链接？" + contents);
			dialog.setPositiveButton("打开链接");
			dialog.setNegativeButton(context.getString(R.string.cancle));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent codeIntent = new Intent(context, CodeWebActivity.class);
					// The link is passed unchanged under the "contents" extra.
					codeIntent.putExtra("contents", contents);
					context.startActivity(codeIntent);
				}
			});
			dialog.show();
		}else {
			OFAlertDialog dialog = new OFAlertDialog(context);
			dialog.setTitles(com.tordalia.oxygen.R.string.notice);
			dialog.setMessage("已识别此二维码内容为：" + contents);
			dialog.setPositiveButton("复制内容");
			dialog.setNegativeButton(context.getString(R.string.cancle));
			dialog.setPositiveButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipboardManager cbm = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// This replaces whatever text the clipboard held before.
					cbm.setText(contents);
					Toast.makeText(context, "已复制到剪切板！", Toast.LENGTH_SHORT).show();
				}
			});
			dialog.show();
		}
		

	}
}
