/*
 * Alert shown after a redeem-code top-up. The coin count is fixed into the message when the dialog
 * is built, and the only button dismisses it.
 */
package com.evdeza.star.ui.pay;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * 兑换码充值成功的提示：显示到账的金币数，点确定关闭
 */
public class ChargeDialog extends AlertDialog {

    public ChargeDialog(Context context, int coin) {
        super(context);
        setTitle("兑换成功");
        setMessage("已到账 " + coin + " 金币");
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dismiss());
    }
}
