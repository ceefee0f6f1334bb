/*
 * Shows a centered dialog that is 250dp wide and as tall as its content. A tap outside the dialog
 * or on its cancel button closes it.
 */
package com.evdeza.star.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evladex.star.R;

public class BuyHammerDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * The context is kept so that onCreate can convert dp values against the display density of
     * this context.
     */
    private Context context;

    public BuyHammerDialog(Context context) {
        // PapaUserInfoDialog is the theme used when the caller gives no theme of its own.
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
    }

    protected BuyHammerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BuyHammerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_hammers_dialog);

        setCanceledOnTouchOutside(true);
        //获得dialog的window窗口
        Window window = getWindow();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is given in dp and converted to pixels, so the dialog keeps the same physical
        // size on screens of any density.
        lp.width = DensityUtil.dp2px(context, 250);
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        //将属性设置给窗口
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        // The cancel button is wired with its own lambda, so the dialog's onClick is never reached
        // from this button.
        findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
            dismiss();
        });
    }
}
