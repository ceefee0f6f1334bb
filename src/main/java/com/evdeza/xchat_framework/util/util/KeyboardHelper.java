/*
 * Hides the soft keyboard by passing a view's window token to InputMethodManager. The Activity
 * overloads pick the view, the focused one or a fallback, then delegate to hideSoftInput.
 */
package com.evdeza.xchat_framework.util.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardHelper {

    /**
     * 收起 Activity 当前焦点所在的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token is used, which belongs to the same window.
        if (view == null) view = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        hideSoftInput(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) return;
        // Here the only fallback is the focused view, so if nothing has focus nothing happens.
        hideSoftInput(activity, view != null ? view : activity.getCurrentFocus());
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard even if it was shown explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
