/*
 * Modal notice with a title, a message and a single confirm button; neither the back key nor a tap
 * outside closes it. Tapping confirm only reports onConfirmClick and leaves the dialog open, so
 * the caller decides when to close it. Every dismiss, from any caller, reports onCancelClick after
 * the window closes.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evladex.star.R;

public class ForceCloseDialog extends AppCompatDialog implements View.OnClickListener{

    private String titleInfo;
    private String contentInfo;
    private String confirmInfo;

    private Context context;


    public ForceCloseDialog(Context context, String titleInfo, String contentInfo, String confirmInfo) {
        super(context, R.style.PapaUserInfoDialog);
        this.titleInfo = titleInfo;
        this.contentInfo = contentInfo;
        this.confirmInfo = confirmInfo;
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnDialogClickListener != null) {
            mOnDialogClickListener.onCancelClick();
        }
    }

    private OnDialogClickListener mOnDialogClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_force_close);
        // Together with setCancelable(false), this lets only code close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is fixed at 280dp wide, centered, and as tall as its content; this takes
        // effect only when set after setContentView in onCreate.
        layoutParams.width = DensityUtil.dip2px(context, 280.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        TextView title = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        TextView confirm = findViewById(R.id.confirm);
        title.setText(titleInfo);
        content.setText(contentInfo);
        confirm.setText(confirmInfo);
        confirm.setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm view is wired to this listener, so the id check guards against other
        // views.
        if (view.getId() == R.id.confirm) {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onConfirmClick();
            }
        }
    }

    public interface OnDialogClickListener {
        void onConfirmClick();
        void onCancelClick();
    }
}
