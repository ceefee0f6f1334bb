/*
 * Shows a plain Dialog whose only content is one centred TextView; tapping it closes the dialog
 * and starts LoginActivity from the given context.
 */
package com.evdeza.star.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.evdeza.star.ui.login.LoginActivity;

/**
 * 未登录提示：点击后打开登录页
 */
public class LoginPopupDialog extends Dialog {

    public LoginPopupDialog(Context context) {
        super(context);
        TextView textView = new TextView(context);
        // 24dp on every side, for example 72px at density 3.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText("登录后才能使用，点击去登录");
        textView.setOnClickListener(v -> {
            dismiss();
            context.startActivity(new Intent(context, LoginActivity.class));
        });
        setContentView(textView);
    }
}
