/*
 * Keeps the IM session in step with the app account. onLogin and onLogout arrive as IAuthClient
 * events, and the status observer registered in the constructor can change the imLogin flag at any
 * time. All three paths write the one flag that isImLogin returns, so a kick after a successful
 * login turns it back to false without any logout call.
 */
package com.evdeza.xchat_core.im.login;

import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 账号登录成功后用 uid + netEaseToken 登录云信，退出账号时登出；监听在线状态，被踢时通知界面。
 */
public class IMLoginCoreImpl extends BaseCore implements IIMLoginCore {

    /**
     * Starts false and becomes true only after a login success callback or a LOGINED status.
     */
    private boolean imLogin;

    public IMLoginCoreImpl() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus((StatusCode status) -> {
            // Both kick statuses clear the flag before listeners are notified.
            if (status == StatusCode.KICKOUT || status == StatusCode.KICK_BY_OTHER_CLIENT) {
                imLogin = false;
                notifyClients(IIMLoginClient.class, "onKickedOut", status);
            } else if (status == StatusCode.LOGINED) {
                imLogin = true;
            }
        }, true);
    }

    @Override
    public boolean isImLogin() {
        return imLogin;
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // A null account starts no IM login and leaves the flag unchanged.
        if (accountInfo == null) {
            return;
        }
        // The IM account is the app uid as text; for example, uid 1024 logs in as "1024".
        LoginInfo loginInfo = new LoginInfo(String.valueOf(accountInfo.getUid()), accountInfo.getNetEaseToken());
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                imLogin = true;
                notifyClients(IIMLoginClient.class, "onImLoginSuccess", param);
            }

            @Override
            public void onFailed(int code) {
                imLogin = false;
                notifyClients(IIMLoginClient.class, "onImLoginFaith", "IM登录失败，错误码：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                imLogin = false;
                notifyClients(IIMLoginClient.class, "onImLoginFaith", "IM登录异常：" + exception.getMessage());
            }
        });
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        imLogin = false;
        NIMClient.getService(AuthService.class).logout();
    }
}
