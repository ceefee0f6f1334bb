// Stand-in for the QQ open SDK (com.tencent.tauth, not served). Signing in with QQ needs QQ's own app protocol and
// servers, so login always reports an error and never signs anyone in. Sharing hands the text and link to the QQ app
// with a plain ACTION_SEND when QQ is installed (no result comes back), and reports an error otherwise; a picture
// share (imageLocalUrl, or the first imageUrl) sends that file instead.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final QQToken qqToken;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        fail(listener, isQQInstalled(activity) ? "QQ登录不可用" : "未安装QQ");
        return -1;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener);
    }

    private void send(Activity activity, Bundle params, IUiListener listener) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params == null ? null : params.getString(key);
            if (!TextUtils.isEmpty(value)) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        String image = params == null ? null : params.getString("imageLocalUrl");
        java.util.ArrayList<String> images = params == null ? null : params.getStringArrayList("imageUrl");
        if (TextUtils.isEmpty(image) && images != null && !images.isEmpty()) {
            image = images.get(0);
        }
        if (!TextUtils.isEmpty(image)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(image)));
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            fail(listener, "分享到QQ失败");
        }
    }

    private void fail(final IUiListener listener, final String message) {
        if (listener != null) {
            mainHandler.post(() -> listener.onError(new UiError(-1, message, null)));
        }
    }

    /** No request of this stand-in waits for an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
