/*
 * Shows short toasts using the application context. A call off the main thread is posted to a
 * main-looper handler. showToast forwards to show.
 */
package com.evdeza.star.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具：未传 Context 时使用 ActivityStack 的应用 Context，可在任意线程调用。
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(ActivityStack.getContext(), msg);
    }

    public static void show(Context context, String msg) {
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps the toast from referencing an Activity. The given context
        // is used when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toasts must be made on a Looper thread. On the main thread the toast shows at once;
        // otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
