/*
 * A single screen serving four password flows: changing or first setting the login password, and
 * changing or first setting the payment password. init takes the requested type from the intent
 * and may switch it to the matching set-mode based on the cached user info, then sets the title
 * and hides fields to suit. commit checks the inputs for the final type, encodes passwords with
 * DESAndBase64 and calls the matching API. On success it refreshes user info, shows a toast and
 * finishes.
 */
package com.evdeza.star.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import com.evdeza.star.AppNavigator;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.utils.ValidationUtils;
import com.evdeza.xchat_core.auth.Api;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;
import com.evladex.star.databinding.ModifyPasswordBaseBinding;

import io.reactivex.Single;

@ContentLayout(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseBindingActivity<ModifyPasswordBaseBinding> {

    public static final int LOGIN_PWD = 1;

    public static final int PAY_PWD = 2;
    public static final int SET_PAY_PWD = 3;
    public static final int SET_LOGIN_PWD = 4;

    /**
     * The mode after init's adjustment; commit and onClick branch on it.
     */
    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }




    @Override
    protected void init() {
        // With no extra the screen opens in login-password mode.
        type = getIntent().getIntExtra("type", LOGIN_PWD);

        // A payment change becomes a first-time set when the cached user has no payment password
        // bound. If the cached user info is null, the type stays PAY_PWD.
        if (type == PAY_PWD && CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() != null && !CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd()) {
            type = SET_PAY_PWD;
        }

        // For a login change, a user without a bound login password is switched to SET_LOGIN_PWD.
        // The old-password row and the cancel button are hidden because there is no current
        // password to enter.
        if (type == LOGIN_PWD) {
            if (CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPasswd()) {
                mBinding.tvModifyPassword.setText("修改登录密码");
            } else {
                type = SET_LOGIN_PWD;
                mBinding.tvModifyPassword.setText("设置登录密码");
                mBinding.llInputOldPwd.setVisibility(View.GONE);
                mBinding.btnCancel.setVisibility(View.GONE);
            }
        } else if (type == PAY_PWD) {
            mBinding.tvModifyPassword.setText("修改支付密码");
            setEditStyle();
        } else if (type == SET_PAY_PWD) {
            mBinding.tvModifyPassword.setText("设置支付密码");
            mBinding.llInputOldPwd.setVisibility(View.GONE);
            mBinding.btnCancel.setVisibility(View.GONE);
            setEditStyle();
        }
        // Routes the binding's clicks to onClick below, which handles btn_commit and btn_forget.
        mBinding.setClickListener(this);

        mBinding.ivIcon.setOnClickListener(view -> finish());
    }

    /**
     * Payment modes limit every password field to digits and at most 6 characters, and mark each
     * field as a pay field.
     */
    private void setEditStyle() {
        mBinding.edPwd.setIntegerType();
        mBinding.edSurePwd.setIntegerType();
        mBinding.edCurrentPwd.setIntegerType();
        mBinding.edCurrentPwd.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mBinding.edPwd.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mBinding.edSurePwd.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mBinding.edPwd.setPay(true);
        mBinding.edSurePwd.setPay(true);
        mBinding.edCurrentPwd.setPay(true);

    }


    private void commit() {
        // The current password is used untrimmed, while the new and confirm values are trimmed
        // before checks.
        String current = mBinding.edCurrentPwd.getText();
        String newPwd = mBinding.edPwd.getText().trim();
        String sureNewPwd = mBinding.edSurePwd.getText().trim();
        // Stays null if type matches no case, for example an unknown int from the intent. In that
        // case nothing is sent.
        Single single = null;
        switch (type) {
            case LOGIN_PWD:
                // The checks run in order: current, new, confirm, then match. The first failure
                // returns before any request is built.
                if (!ValidationUtils.isValidCurrentPassword(current))
                    return;
                if (!ValidationUtils.isValidPassword(newPwd, R.string.input_new_password))
                    return;
                if (!ValidationUtils.isValidPassword(sureNewPwd, R.string.input_confirm_password))
                    return;
                if (!ValidationUtils.isSamePassword(newPwd, sureNewPwd))
                    return;
                // A login change is keyed by the cached phone number. Payment requests are keyed
                // by the current uid instead.
                single = ApiFactory.create(Api.class).changeLoginPwd(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone(), DESAndBase64(current), DESAndBase64(newPwd),CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
            case SET_LOGIN_PWD:
                if (!ValidationUtils.isValidPassword(newPwd, R.string.input_new_password))
                    return;
                if (!ValidationUtils.isValidPassword(sureNewPwd, R.string.input_confirm_password))
                    return;
                if (!ValidationUtils.isSamePassword(newPwd, sureNewPwd))
                    return;
                single = ApiFactory.create(Api.class).setLoginPwd(CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone(),DESAndBase64(newPwd),CoreManager2.getCore(IAuthCore.class).getCurrentUid()+"",CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
            case PAY_PWD:
                if (!ValidationUtils.isValidCurrentPassword(current)) {
                    return;
                }
                if (!ValidationUtils.isValidPayPassword(newPwd, R.string.input_pay_password)) {
                    return;
                }
                if (!ValidationUtils.isValidPayPassword(sureNewPwd, R.string.input_pay_confirm_password)) {
                    return;
                }
                if (!ValidationUtils.isSamePassword(newPwd, sureNewPwd))
                    return;
                single = ApiFactory.create(Api.class).resetPayPwd(CoreManager2.getCore(IAuthCore.class).getCurrentUid()+"", DESAndBase64(current), DESAndBase64(newPwd),CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
            case SET_PAY_PWD:
                // Setting a payment password uses the pay-password validator but passes the
                // general new and confirm prompt strings.
                if (!ValidationUtils.isValidPayPassword(newPwd, R.string.input_new_password)) {
                    return;
                }
                if (!ValidationUtils.isValidPayPassword(sureNewPwd, R.string.input_confirm_password)) {
                    return;
                }
                if (!ValidationUtils.isSamePassword(newPwd, sureNewPwd))
                    return;
                //设置支付密码
                single = ApiFactory.create(Api.class).setPayPwd(CoreManager2.getCore(IAuthCore.class).getCurrentUid()+"", DESAndBase64(newPwd),CoreManager2.getCore(IAuthCore.class).getTicket());
                break;
        }
        if (single != null) {
            // Failures go to ErrorConsumer. On success, user info is requested again so the bind
            // flags read by init stay current.
            single
                    .compose(RxHelper.singleMainResult(true))
                    .doOnError(new ErrorConsumer(true))
                    .subscribe(result -> {
                        CoreManager2.getCore(IUserCore.class).requestUserInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                        toast("修改成功");
                        finish();
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
            case R.id.btn_forget:
                // Only PAY_PWD goes to phone verification. Every other mode, including
                // SET_PAY_PWD, goes to the forgot-login-password flow, and this screen closes
                // either way.
                if (type == PAY_PWD) {
                    VerifyPhoneActivity.start(this, true);
                } else {
                    AppNavigator.startForgetPsw(this);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int setBgColor() {
        // Sets the background color this base activity uses to white.
        return R.color.white;
    }
}
