/*
 * Shows toasts from any thread. Every overload funnels into showToastText, which resolves a
 * context, drops empty messages, and either shows at once on the main thread or posts to a lazily
 * created main-looper Handler. A missing context falls back to BasicConfig's app context, and if
 * that is unset too, nothing is shown.
 */
package com.evdeza.xchat_framework.util.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdeza.xchat_framework.util.config.BasicConfig;

/**
 * Toast 工具：没有传 Context 时用 BasicConfig 的应用 Context；在非主线程调用时投递到主线程。
 */
public class ToastUtils {
    /**
     * Main-looper handler created on the first call made off the main thread.
     */
    private static Handler handler;

    public static void show(String msg) {
        showToastText(BasicConfig.INSTANCE.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        showToastText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        showToastText(context, msg, duration);
    }

    public static void showToast(String msg) {
        showToastText(BasicConfig.INSTANCE.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToastText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        // resId is resolved before any thread switch, using the caller's context or the app
        // context.
        Context ctx = context != null ? context : BasicConfig.INSTANCE.getAppContext();
        if (ctx == null) return;
        // getString throws Resources.NotFoundException for an unknown id.
        showToastText(ctx, ctx.getString(resId), duration);
    }

    public static void showToastText(Context context, final CharSequence msg, final int duration) {
        // Prefers the application context so that a posted toast does not keep an Activity alive.
        final Context ctx = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context
                : BasicConfig.INSTANCE.getAppContext();
        // null or zero-length text is silently dropped.
        if (ctx == null || TextUtils.isEmpty(msg)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            // Lazy initialization under the class lock, so two background threads never create
            // separate handlers.
            synchronized (ToastUtils.class) {
                if (handler == null) handler = new Handler(Looper.getMainLooper());
            }
            // Posted toasts appear after this call returns, in posting order.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, duration).show();
                }
            });
        }
    }
}
