/*
 * Shows a caller-supplied view in a plain Dialog with no title, a transparent window background
 * and cancel on outside touch; initiate attaches and shows it, and dismiss hides it if it is
 * showing.
 */
package com.evdeza.star.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 轻量弹框：把传入的内容视图放进一个无标题、透明背景、点外部可关闭的对话框。
 * 子类重写 initiate 给内容视图里的控件设置监听（先调 super）。
 */
public class EasyDialog {

    protected final Context context;
    private final Dialog dialog;

    public EasyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置内容视图并显示
     */
    public void initiate(View targetView) {
        // A view can have only one parent, and setContentView would throw if the view were still
        // attached elsewhere, so it is detached first.
        if (targetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) targetView.getParent()).removeView(targetView);
        }
        dialog.setContentView(targetView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the content view's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Guarded so calling dismiss on a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
