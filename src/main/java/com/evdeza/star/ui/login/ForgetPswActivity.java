/*
 * Resets the login password from a phone number, an SMS code and a new password. Tapping the code
 * button validates the phone and asks IAuthCore for a code of type SMS_TYPE_RESET. Tapping modify
 * validates all three fields, shows a progress dialog and sends the reset request. Results come
 * back later through the IAuthClient event methods: an SMS success starts a countdown on the code
 * button, and a reset success or failure closes the progress dialog that onClick opened.
 */
package com.evdeza.star.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.utils.ValidationUtils;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

/**
 * 忘记密码：手机号 + 短信验证码 + 新密码，重置登录密码
 */
public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 短信类型：找回密码
     */
    private static final int SMS_TYPE_RESET = 3;

    private EditText phoneEt;
    private EditText codeEt;
    private EditText pswEt;
    private TextView getCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        phoneEt = findViewById(R.id.et_phone);
        // Input caps are 11 characters for the phone, 8 for the code and 16 for the password. They
        // only limit typing; onClick still validates each value before sending.
        phoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeEt = findViewById(R.id.et_code);
        codeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        pswEt = findViewById(R.id.et_psw);
        pswEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        getCodeBtn = findViewById(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.btn_modify).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                String phone = phoneEt.getText().toString().trim();
                // An invalid phone sends no request and leaves the code button unchanged.
                if (ValidationUtils.isValidPhone(phone)) {
                    CoreManager2.getCore(IAuthCore.class).requestSMSCode(phone, SMS_TYPE_RESET);
                }
                break;
            case R.id.btn_modify:
                String mobile = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                String psw = pswEt.getText().toString().trim();
                // All three checks must pass. The && chain stops at the first failing field, so
                // later fields are not checked in that case.
                if (ValidationUtils.isValidPhone(mobile) && ValidationUtils.isValidSmsCode(code) && ValidationUtils.isValidPassword(psw)) {
                    // The only places in this class that close this dialog are onModifyPsw,
                    // onModifyPswFail and onDestroy.
                    getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
                    CoreManager2.getCore(IAuthCore.class).requestResetPsw(mobile, code, psw);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onSmsSuccess() {
        toast("验证码已发送");
        // The countdown starts only after the SMS is confirmed as sent, not on the tap. It runs
        // for 60 * 1000 = 60000 ms with a 1000 ms step on the code button.
        new CodeDownTimer(getCodeBtn, 60 * 1000, 1000).start();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onSmsFail(String error) {
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onModifyPsw() {
        getDialogManager().dismissDialog();
        toast(R.string.forget_psw_success);
        finish();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onModifyPswFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still showing if the activity ends before a reset
        // result arrives.
        getDialogManager().dismissDialog();
    }
}
