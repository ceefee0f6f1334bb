/*
 * Callbacks raised by IMLoginCoreImpl after an IM login attempt and when the session is kicked;
 * each method name must match the string passed to notifyClients.
 */
package com.evdeza.xchat_core.im.login;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IIMLoginClient extends ICoreClient {

    void onImLoginSuccess(LoginInfo loginInfo);

    void onImLoginFaith(String error);

    /** 在其他设备登录被踢下线 */
    void onKickedOut(StatusCode code);
}
