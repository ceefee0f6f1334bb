/*
 * Lets a user confirm a phone number with an SMS code, in one of two modes chosen by the
 * "isForgetPwd" intent extra that init reads. The get-code button calls sendSmsCode, which
 * requests a code and starts a 60-second countdown on that button. The confirm button calls
 * handlerRegister, which validates both fields and then either checks the code and opens
 * ModifyPwdActivity, or rebinds the current account to the new phone. The timer field links
 * sendSmsCode with onDestroy, which cancels it.
 */
package com.evdeza.star.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.login.CodeDownTimer;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.star.utils.ValidationUtils;
import com.evdeza.xchat_core.auth.Api;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.smscode.CodeModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;
import com.evladex.star.databinding.PhoneRegisterBaseBinding;

@ContentLayout(R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseBindingActivity<PhoneRegisterBaseBinding> {

    /**
     * Created anew on each successful code send and null until the first one, which is why
     * onDestroy checks it.
     */
    private CodeDownTimer timer;

    /**
     * Set once in init from the launching intent; every later branch reads it.
     */
    private boolean isForgetPwd;

    /**
     * If either the phone or the code fails its ValidationUtils check, nothing is sent and no
     * message is shown.
     */
    private void handlerRegister() {
        String smsCode = mBinding.etCode.getText().toString().trim();
        String phone = mBinding.etPhone.getText().toString().trim();
        if (ValidationUtils.isPhoneNumber(phone) && ValidationUtils.isSmsCode(smsCode)) {
            if (isForgetPwd) {
                verifyPhone(phone, smsCode);
            } else {
                reBindPhone(phone, smsCode);
            }

        }
    }

    /**
     * Sends the current uid as a string and the session ticket along with the new phone and code;
     * errors go through ErrorConsumer, and the screen closes only on success.
     */
    private void reBindPhone(String phone, String smsCode) {
        ApiFactory.create(Api.class)
                .bindPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                        phone,
                        smsCode,
                        CoreManager2.getCore(IAuthCore.class).getTicket())
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer(true))
                .subscribe(result -> {
                    toast("修改成功");
                    finish();
                });
    }

    private void sendSmsCode() {
        String phone = mBinding.etPhone.getText().toString().trim();
        // The phone format check applies only outside isForgetPwd mode, since in that mode the
        // field may be prefilled from the cached user and locked.
        if(!isForgetPwd && !NickFormatUtil.isPhoneNumber(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        // "show" and "hide" are posted on the default RxBus around the request; doFinally posts
        // "hide" after success or error alike.
        RxBus.getDefault().post("show");
        // The second argument is 6 in isForgetPwd mode and 7 otherwise.
        CodeModel.get().sendCode(phone, isForgetPwd ? 6 : 7)
                .doOnError(error -> {
                    toast(error.getMessage());
                })
                .doFinally(() -> {
                    RxBus.getDefault().post("hide");
                })
                .subscribe(result -> {
                    toast("验证码已发送到您的手机，请注意查收");
                    // 60000 ms in total, ticking every 1000 ms, gives the button 60 one-second
                    // steps.
                    timer = new CodeDownTimer(mBinding.btnGetCode, 60000L, 1000L);
                    timer.start();
                });
    }

    /**
     * @param fComment true 验证手机号，false 更改绑定手机号
     */
    public static void start(Context context, boolean fComment) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        // The key must match the one read in init; without it the screen defaults to rebind mode.
        intent.putExtra("isForgetPwd", fComment);
        context.startActivity(intent);
    }

    private void verifyPhone(@NonNull String phone, String smsCode) {

        ApiFactory.create(Api.class)
                .verifyCode(phone, smsCode)
                .compose(RxHelper.singleMainResult(true))
                .doOnError(new ErrorConsumer(true))
                .subscribe(result -> {
                    // A verified code hands over to ModifyPwdActivity with SET_PAY_PWD, and this
                    // screen closes so pressing back does not return to it.
                    ModifyPwdActivity.start(this, ModifyPwdActivity.SET_PAY_PWD);
                    finish();
                });
    }

    @Override
    protected void init() {
        isForgetPwd = getIntent().getBooleanExtra("isForgetPwd", false);
        mBinding.tvTitle.setText(isForgetPwd ? "验证手机号" : "更改绑定手机号");
        if (isForgetPwd) {
            // The phone field is prefilled and locked only when a cached login user with a
            // non-empty phone exists; otherwise the user types the number.
            if (CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() != null && !TextUtils.isEmpty(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone())){
                mBinding.etPhone.setText(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone());
                mBinding.etPhone.setEnabled(false);
            }
        }
        mBinding.btnGetCode.setOnClickListener(view -> {
            sendSmsCode();
        });
        mBinding.btnConfirm.setOnClickListener(view -> {
            handlerRegister();
        });
        mBinding.ivBack.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops countdown ticks from reaching the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected int setBgColor() {
        return R.color.white;
    }
}
