// Stand-in for the QQ open SDK (com.tencent.connect, not served): reads the signed-in QQ user's profile. Without QQ's
// servers no profile can be read, so the listener hears an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final String detail = token == null || !token.isSessionValid() ? "not signed in to QQ" : "QQ open API not available";
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "获取QQ用户信息失败", detail)));
    }
}
