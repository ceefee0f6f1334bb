/*
 * Screen for binding a phone number to the logged-in account. The get-code button validates the
 * phone and asks the auth core for an SMS code. The bind button validates both phone and code,
 * shows a progress dialog, and asks the auth core to bind for the current uid. Results come back
 * through the IAuthClient event methods, which start the code button's countdown, close the
 * dialog, show errors as toasts, and on success set the cached user's phone before closing.
 */
package com.evdeza.star.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.utils.ValidationUtils;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

/**
 * 绑定手机
 */
public class BinderPhoneActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etSmsCode;
    private TextView btnGetCode;
    private TextView btnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_phone);
        // Views must be looked up before setListener attaches handlers to them.
        initView();
        setListener();
    }

    private void initView(){
        etPhone = (EditText)findViewById(R.id.et_phone);
        etSmsCode = (EditText)findViewById(R.id.et_smscode);
        btnGetCode = (TextView)findViewById(R.id.btn_get_code);
        btnBinder = (TextView)findViewById(R.id.btn_binder);
        findView(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
    }

    private void setListener(){
        btnGetCode.setOnClickListener(view -> {
            String phone = etPhone.getText().toString().trim();
            // No SMS request is sent when the phone fails validation.
            if(ValidationUtils.isPhoneValid(phone)){
                CoreManager2.getCore(IAuthCore.class).getSMSCode(phone);
            }
        });
        btnBinder.setOnClickListener(view -> {
            String phone = etPhone.getText().toString().trim();
            String code = etSmsCode.getText().toString().trim();
            if(ValidationUtils.isPhoneValid(phone)&&ValidationUtils.isSmsCodeValid(code)){
                // The dialog stays open until onBinderPhone or onBinderPhoneFail dismisses it.
                getDialogManager().showProgressDialog(this, "正在绑定请稍后...");
                CoreManager2.getCore(IAuthCore.class).BinderPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),phone,code);
            }
        });
    }
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onGetSMSCode(){
        // Counts down 60000 ms in 1000 ms steps, so the button shows the seconds left and can't be
        // clicked until the timer finishes.
        new CodeDownTimer(btnGetCode,1000*60,1000).start();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onGetSMSCodeFail(String errorMsg){
        toast(errorMsg);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onBinderPhone(String phone){
        getDialogManager().dismissDialog();
        toast("绑定成功");
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        // Only the cached copy is changed, and only when both it and the returned phone are
        // present.
        if(userInfo!=null&&!TextUtils.isEmpty(phone)){
            userInfo.setPhone(phone);
        }
        finish();
    }
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onBinderPhoneFail(String errorMsg){
        getDialogManager().dismissDialog();
        toast(errorMsg);
    }

    @Override
    protected int setBgColor() {
        return R.color.white;
    }
}
