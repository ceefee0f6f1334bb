/*
 * Clears, by reflection, InputMethodManager's private view fields when they still point at a view
 * from the given activity, so the manager no longer holds it.
 */
package com.evdeza.star.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 页面销毁时断开 InputMethodManager 对其 View 的引用，避免泄漏
 */
public class ActivityReleaseUtils {

    public static void release(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is handled separately, so a field that is missing on a given platform version
        // does not skip the others.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only views whose context is this activity are cleared, so the field for another
                // live activity is left alone.
                if (view instanceof android.view.View && ((android.view.View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
