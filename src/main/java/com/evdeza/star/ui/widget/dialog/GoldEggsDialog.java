/*
 * Shows a centered dialog that spans the full real screen width minus 30dp. Its outside layout
 * view closes the dialog. Its buy_hammer view opens a BuyHammerDialog on the same context, on top
 * of this one, which stays showing underneath. The context passed in is stored so that both the
 * size calculation and the child dialog can use it.
 */
package com.evdeza.star.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evladex.star.R;

/**
 * 砸金蛋
 */
public class GoldEggsDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;
    /**
     * This is assigned from the layout in initView, so it is null until onCreate has run.
     */
    private RadioGroup rgSmashCount;

    public GoldEggsDialog(Context context) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
    }

    protected GoldEggsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public GoldEggsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smash_gold_eggs);

        setCanceledOnTouchOutside(true);

        //获得dialog的window窗口
        Window window = getWindow();

        //设置dialog位置
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics includes system bars, so the width is based on the whole physical
        // display. For example, a 1080px-wide screen at density 3 gives 1080 - 90 = 990px.
        manager.getDefaultDisplay().getRealMetrics(outMetrics);
        lp.width = outMetrics.widthPixels - DensityUtil.dp2px(context, 30);

        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将原来的中心位置调整至此属性所在位置
        lp.gravity = Gravity.CENTER;
        //将属性设置给窗口
        window.setAttributes(lp);

        initView();
    }

    private void initView() {
        // setCanceledOnTouchOutside only reacts to touches outside the window. Clicks on this
        // view, which is inside the layout, are dismissed here instead.
        findViewById(R.id.layout_outside).setOnClickListener(this);
        findViewById(R.id.buy_hammer).setOnClickListener(this);
        rgSmashCount = (RadioGroup) findViewById(R.id.rg_smash_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_outside:
                dismiss();
                break;
            case R.id.buy_hammer:
                // This dialog is not dismissed first. Closing the hammer dialog therefore returns
                // to this one.
                new BuyHammerDialog(context).show();
                break;
        }
    }
}
