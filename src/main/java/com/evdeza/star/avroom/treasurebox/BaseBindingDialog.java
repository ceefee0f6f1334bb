/*
 * Base for dialogs whose layout comes from the subclass's @ContentLayout annotation. onCreate
 * inflates that layout, binds it to the typed data binding, then hands over to initView. onStart
 * sizes and centres the window each time the dialog starts, using the width taken from ScreenUtil
 * in the constructor and a height that wraps content.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.libcommon.annotation.ContentLayout;

public abstract class BaseBindingDialog<T extends ViewDataBinding> extends AppCompatDialog {

    protected T binding;

    private int dialogWidth;
    private int dialogHeight;

    protected Context context;

    public BaseBindingDialog(Context context) {
        super(context);
        this.context = context;
        dialogWidth = ScreenUtil.getDialogWidth();
        dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Called at the end of onCreate, after binding has been set, so implementations can use
     * binding directly; being package-private, it can only be implemented by subclasses in this
     * package.
     */
    abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runtime subclass must carry @ContentLayout, because getAnnotation returns null
        // otherwise and value() cannot be read.
        View view = LayoutInflater.from(getContext()).inflate(((ContentLayout) getClass()
                .getAnnotation(ContentLayout.class)).value(), null);
        setContentView(view.getRootView());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Binding happens after setContentView, and initView runs only after binding holds the
        // bound layout.
        binding = DataBindingUtil.bind(view);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = dialogWidth;
            lp.height = dialogHeight;
            // The attributes are reapplied on every start, dimming what lies behind the dialog by
            // half and centring it with no offset.
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.CENTER;
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
    }
}
