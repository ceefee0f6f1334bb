/*
 * Authentication core covering phone login, third-party login, registration, SMS codes, tickets
 * and the current account. Getters such as getCurrentUid, getTicket and isLogin return their
 * values directly, unlike the void request methods.
 */
package com.evdeza.xchat_core.auth;

import android.app.Activity;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 登录、注册、票据。调用立即返回，结果通过 IAuthClient 通知
 */
public interface IAuthCore extends Core {

    void wxLogin();

    void qqLogin(Activity act, BaseUiListener listener);

    void qqLoginSuccess(Object o);

    void thirdLoginFail(String msg);

    void thirdLogin(String openid, String unionid, int type);

    void BinderPhone(long uid, String phone, String code);

    void getSMSCode(String phone);

    void login(String phone, String password);

    void logout();

    /**
     * Other cores read this uid together with getTicket when they build requests, as BillsCoreImpl
     * does.
     */
    long getCurrentUid();

    AccountInfo getCurrentAccount();

    String getTicket();

    boolean isLogin();

    void autoLogin();

    void register(String phone, String smsCode, String password);

    void requestResetPsw(String phone, String smsCode, String password);

    void requestSMSCode(String phone, int type);

    void requestTicket();

    void requestWeChatInfo(String code);

    void setRecommend(boolean recommend);

    void setThirdUserInfo(ThirdUserInfo thirdUserInfo);

    ThirdUserInfo getThirdUserInfo();

    void isPhone(long uid);
}
