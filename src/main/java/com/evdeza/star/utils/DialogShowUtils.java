/*
 * Hides the soft keyboard of an activity's focused view. It does nothing when the activity, the
 * focused view or the input method service is missing.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.view.View;

import android.content.Context;

/**
 * 对话框弹出时收起所属页面的软键盘
 */
public class DialogShowUtils {

    public static void onDialogShown(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The focused view's window token tells the input method which window's keyboard
                // to hide. Flags 0 asks for no special hide behavior.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
