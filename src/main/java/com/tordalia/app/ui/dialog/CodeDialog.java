/*
 * A verification-code dialog. Tapping get_code only asks the caller, through getCodeOnclick, to
 * request a code. The caller then calls startMyCount to run a 60-second countdown that disables
 * get_code and shows the remaining seconds. The sure button fires makeSureOnclick and then
 * dismisses the dialog, and the caller reads the typed code with getInput. The timer and views are
 * created in onCreate, so startMyCount and getInput work only after the dialog has been shown.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

/****
 * 验证码弹框
 ****/
public class CodeDialog extends Dialog implements View.OnClickListener {
	private Button cancel, sure;
	private Context context;

	private TextView get_code;
	private EditText input_code;

	private MyCount mc;// 计时器

	/**
	 * 点击回调接口
	 */
	public CodeDialogOnclickListener codeDialogOnclickListener;

	public CodeDialog(Context context, CodeDialogOnclickListener dialogOnclickListener) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		codeDialogOnclickListener = dialogOnclickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_code);

		get_code = (TextView) findViewById(R.id.get_code);
		input_code = (EditText) findViewById(R.id.input_code);
		cancel = (Button) findViewById(R.id.cancel);
		sure = (Button) findViewById(R.id.sure);

		// Built once per dialog instance: 60000 ms in total, with a tick every 1000 ms.
		if (mc == null) {
			mc = new MyCount(60000, 1000);
		}

		get_code.setOnClickListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// The listener passed to the constructor must be non-null, and it runs before dismiss.
			codeDialogOnclickListener.makeSureOnclick();
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.get_code:
			// This only notifies the caller; the countdown starts when the caller calls
			// startMyCount.
			codeDialogOnclickListener.getCodeOnclick();
			break;
		default:
			break;
		}
	}

	/**
	 * 供外部调用记时器触发执行
	 */
	public void startMyCount() {
		mc.start();
	}

	public String getInput(){
		return input_code.getText().toString();
	}

	/**
	 * 自定义计时器
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code.setEnabled(true);
			get_code.setClickable(true);
			get_code.setText(context.getResources().getString(R.string.get_check_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks disable the view but leave clickable alone; onFinish sets both back.
			get_code.setEnabled(false);
			// Integer division floors the remaining time, so 45300 ms shows 45 followed by the
			// seconds string.
			get_code.setText((millisUntilFinished / 1000) + context.getResources().getString(R.string.seconds));
		}
	}

	/**
	 * 点击事件接口
	 */
	public interface CodeDialogOnclickListener {
		/**
		 * 确定按钮的接口回调
		 */
		void makeSureOnclick();

		/**
		 * 获取验证码按钮的接口回调
		 */
		void getCodeOnclick();
	}

	@Override
	protected void onStop() {
		// Cancelling stops further ticks, and calling onFinish by hand re-enables get_code and
		// restores its label, so a reopened dialog starts fresh.
		mc.cancel();
		mc.onFinish();
		super.onStop();
	}

}
