/*
 * Checks phone numbers, SMS codes, accounts and passwords. Each isValid... method shows a toast
 * and returns false at the first rule that fails. isPhoneNumber and isSmsCode only test and show
 * nothing. isPhoneValid and isSmsCodeValid forward to isValidPhone and isValidSmsCode.
 */
package com.evdeza.star.utils;

import android.text.TextUtils;

import com.evladex.star.R;

/**
 * 输入校验：不通过时弹出对应提示并返回 false。
 */
public class ValidationUtils {
    /**
     * Eleven digits starting with 1.
     */
    private static final String PHONE_REGEX = "^1\\d{10}$";
    /**
     * Four to six digits, so "123" and "1234567" both fail.
     */
    private static final String SMS_CODE_REGEX = "^\\d{4,6}$";

    private static String str(int resId) {
        // Needs ActivityStack to have a context and the resource id to exist.
        return ActivityStack.getContext().getString(resId);
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches(PHONE_REGEX);
    }

    public static boolean isSmsCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches(SMS_CODE_REGEX);
    }

    public static boolean isPhoneValid(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isSmsCodeValid(String code) {
        return isValidSmsCode(code);
    }

    public static boolean isValidPhone(String phone) {
        if (!isPhoneNumber(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean isValidSmsCode(String code) {
        if (!isSmsCode(code)) {
            ToastUtils.show(str(R.string.input_verification_code));
            return false;
        }
        return true;
    }

    public static boolean isValidAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("请输入账号");
            return false;
        }
        return true;
    }

    /**
     * 登录密码：6-16 位
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空！");
            return false;
        }
        // The length counts UTF-16 units: "abc12" with 5 fails, and "abc123" with 6 passes.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils.show("密码长度6-16个字符");
            return false;
        }
        return true;
    }

    /**
     * emptyTipRes 为空时的提示
     */
    public static boolean isValidPassword(String password, int emptyTipRes) {
        // The empty case shows the caller's message. Non-empty passwords then go through
        // isValidPassword, whose own empty check can no longer fire.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(str(emptyTipRes));
            return false;
        }
        return isValidPassword(password);
    }

    public static boolean isValidCurrentPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入当前密码");
            return false;
        }
        return true;
    }

    /**
     * 支付密码：6 位数字
     */
    public static boolean isValidPayPassword(String password, int emptyTipRes) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(str(emptyTipRes));
            return false;
        }
        // Exactly six ASCII digits, so "12345a" and "1234567" both fail.
        if (!password.matches("^\\d{6}$")) {
            ToastUtils.show("支付密码为6位数字");
            return false;
        }
        return true;
    }

    public static boolean isSamePassword(String password, String confirm) {
        // TextUtils.equals counts two nulls as equal, so null and null pass.
        if (!TextUtils.equals(password, confirm)) {
            ToastUtils.show("两次输入的密码不一致");
            return false;
        }
        return true;
    }
}
