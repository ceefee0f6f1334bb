/*
 * Registers an account with phone number, SMS code and password through IAuthCore, then reacts to
 * IAuthClient events. The get-code button requests an SMS code, and onSmsSuccess starts a
 * 60-second countdown on that button. A register success logs in with the phone and password kept
 * from the register click and closes the screen. Failures only toast and, for register, drop the
 * progress dialog.
 */
package com.evdeza.star.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.AppNavigator;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.utils.ValidationUtils;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.utils.Logger;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    private EditText phoneEt;
    private EditText pswEt;
    private TextView getCodeBtn;
    private EditText codeEt;
    private ImageView iv_back;
    /**
     * Kept from the register click so onRegister can log in with the same values; both stay null
     * until that click.
     */
    private String mPhone;
    private String mPassword;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // Phone and password are trimmed here. Nothing is sent unless phone, SMS code and
                // password all pass ValidationUtils; the progress dialog then stays up until a
                // register event dismisses it.
                mPhone = phoneEt.getText().toString().trim();
                mPassword = pswEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                if (ValidationUtils.isValidPhone(mPhone) && ValidationUtils.isValidSmsCode(code) && ValidationUtils.isValidPassword(mPassword)) {

                    getDialogManager().showProgressDialog(this, "正在注册...");
                    CoreManager2.getCore(IAuthCore.class).register(mPhone, code, mPassword);
                }
                break;
            case R.id.btn_get_code:
                String phone = phoneEt.getText().toString().trim();
                if (ValidationUtils.isValidPhone(phone)) {
                    // A code is requested only for a valid phone; the 1 argument is passed to
                    // IAuthCore as given.
                    CoreManager2.getCore(IAuthCore.class).requestSMSCode(phone, 1);
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        onFindViews();
        onSetListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog left open, such as the progress dialog when the screen closes
        // during a pending register.
        getDialogManager().dismissDialog();
    }

    public void onFindViews() {
        phoneEt = (EditText) findViewById(R.id.et_phone);
        // Length caps: 11 for the phone, 16 for the password and 8 for the SMS code.
        phoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        pswEt = (EditText) findViewById(R.id.et_psw);
        pswEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        codeEt = (EditText) findViewById(R.id.et_code);
        codeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        getCodeBtn = (TextView) findViewById(R.id.btn_get_code);
        iv_back = findViewById(R.id.iv_back);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onRegister() {
        toast("注册成功！");
        CoreManager2.getCore(IAuthCore.class).login(mPhone, mPassword);
        getDialogManager().dismissDialog();
        finish();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onRegisterFail(String error) {
        toast(error);
        getDialogManager().dismissDialog();
    }

    public void onSetListener() {
        findViewById(R.id.btn_register).setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The protocol link only opens the user protocol page.
        findViewById(R.id.user_protocol).setOnClickListener(v ->{
            AppNavigator.startUserProtocolPage(RegisterActivity.this);
        });
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onSmsFail(String errorStr) {
        toast(errorStr);
        Logger.error(TAG, "获取短信失败!");
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onSmsSuccess() {
        toast("验证码已发送");
        // Counts down 60 000 ms in 1000 ms ticks on the get-code button.
        new CodeDownTimer(getCodeBtn, 60 * 1000, 1000).start();
    }
    @Override
    protected boolean showGlobalNotice() {
        return false;
    }
}
