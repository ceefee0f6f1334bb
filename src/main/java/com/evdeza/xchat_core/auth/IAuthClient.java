/*
 * Callback set for authentication outcomes. Most operations pair a success method with a Fail
 * variant that carries an error string, while onLogout and onNeedLogin stand alone. onBinderPhone
 * passes back the bound phone number.
 */
package com.evdeza.xchat_core.auth;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

/**
 * IAuthCore 的事件（由 notifyClients 按方法名分发给 @CoreClientEvent(coreClientClass = IAuthClient.class) 的方法）
 */
public interface IAuthClient extends ICoreClient {
    void onLogin(AccountInfo accountInfo);

    void onLoginFail(String error);

    void onLogout();

    void onNeedLogin();

    void onRegister();

    void onRegisterFail(String error);

    void onModifyPsw();

    void onModifyPswFail(String error);

    void onSmsSuccess();

    void onSmsFail(String error);

    void onGetSMSCode();

    void onGetSMSCodeFail(String error);

    void onBinderPhone(String phone);

    void onBinderPhoneFail(String error);

    void onIsPhone();

    void onIsphoneFail(String error);

    void onSetRecommend();

    void onSetRecommendFail(String error);
}
