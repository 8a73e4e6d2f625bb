/*
 * Resets a forgotten password from an ID card number and a phone number. The button runs check,
 * which stops at the first problem and shows a message for it. Only when every check passes does
 * it call netForgetWord, which posts "passReset" with the trimmed values. On success, the server's
 * message is shown in an alert dialog.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PassResetBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 找回密码
 */
public class FindPassActivity extends BaseActivtiy implements View.OnClickListener {
    private LinearLayout     mailLayout, phoneLayout;
    private EditText         mEditIdcard, mEditPhone;
    private Button           mBtnSendPsw;
    /**
     * Never changed in this class, so the reset request is always sent with the phone method (0).
     */
    private int              isMail = 0;              // 是否是邮箱方式,0是手机，1是邮箱
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_psw);
        setTitles(getString(com.tordalia.oxygen.R.string.forgetPass));

        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);

        mEditIdcard = (EditText) findViewById(R.id.et_idcard);
        mEditPhone = (EditText) findViewById(R.id.et_phoneNum);
        mBtnSendPsw = (Button) findViewById(R.id.btn_sendPsw);
        mBtnSendPsw.setOnClickListener(this);

    }

    /**
     * Both emptiness checks come before either format check. For example, a malformed ID with an
     * empty phone shows the phone-empty message, not the invalid-ID one.
     */
    private boolean check() {
        boolean bool = false;
        if (AndroidUtils.isStringEmpty(mEditIdcard.getText().toString().trim())) {
            showToast(getString(R.string.writeIdcard));
        } else if (AndroidUtils.isStringEmpty(mEditPhone.getText().toString().trim())) {
            showToast(getString(com.tordalia.oxygen.R.string.writeUsePhone));
        } else if (!CheckUtil.checkIDNumber(mEditIdcard.getText().toString().trim())) {
            Toast.makeText(FindPassActivity.this, com.tordalia.oxygen.R.string.enter_id_card_right_number, Toast.LENGTH_SHORT).show();
        } else if (!CheckUtil.checkPhone(mEditPhone.getText().toString().trim())) {
            Toast.makeText(FindPassActivity.this, com.tordalia.oxygen.R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
        } else {
            bool = true;
        }
        return bool;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnSendPsw)) {// 发送密码
            if (check()) {
                // The same trimmed values that check validated are sent.
                netForgetWord(mEditIdcard.getText().toString().trim(), mEditPhone.getText().toString().trim());
            }
        }

    }

    public void netForgetWord(String idcard, String phoneNum) {
        showProgressHUD(getString(com.tordalia.oxygen.R.string.passDoing), "passReset");
        String param = PackagePostData.userPasswordReset(idcard, isMail, phoneNum);
        netPost("passReset", MyApplication.APP_URL, param, PassResetBean.class);

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // Base handling runs first; only the passReset reply then opens the dialog.
        super.uiSuccess(msg);
        String threadName = msg.threadName;
        if ("passReset".equals(threadName)) {
            PassResetBean passBean = (PassResetBean) msg.responsebean;
            OFAlertDialog dialog = new OFAlertDialog(this);
            dialog.setTitles(com.tordalia.oxygen.R.string.remind);
            // The dialog text comes straight from the server's detail.msg.
            dialog.setMessage(passBean.detail.msg);
            dialog.show();
        }

    }

}
