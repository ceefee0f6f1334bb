/*
 * Plain Dialog subclass whose three constructors pass their arguments straight to Dialog, adding
 * no layout or behavior of its own, so callers supply content and settings themselves.
 */
package com.evdeza.star.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

public class ShareRedBagDialog extends Dialog {


    public ShareRedBagDialog(@NonNull Context context) {
        super(context);
    }

    public ShareRedBagDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ShareRedBagDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
