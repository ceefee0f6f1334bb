/*
 * Shows a received red packet's name and amount. The open button starts RedBagActivity, and both
 * it and the close button dismiss the dialog. start ignores a null context or info.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.ui.wallet.RedBagActivity;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfoV2;
import com.evladex.star.R;

import java.text.DecimalFormat;

/**
 * 收到红包的提示：红包名称和金额，“去看看”打开红包页
 */
public class RedPacketDialog extends AppCompatDialog implements View.OnClickListener {

    private final RedPacketInfoV2 info;

    public RedPacketDialog(Context context, RedPacketInfoV2 info) {
        super(context, R.style.PapaUserInfoDialog);
        this.info = info;
    }

    public static void start(Context context, RedPacketInfoV2 info) {
        // Null input shows nothing, so onCreate can read info without checks.
        if (context == null || info == null) {
            return;
        }
        new RedPacketDialog(context, info).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet);
        setCanceledOnTouchOutside(true);
        TextView name = findViewById(R.id.tv_packet_name);
        TextView num = findViewById(R.id.tv_packet_num);
        name.setText(info.getPacketName());
        // Pattern "0.00" always gives two decimals and at least one integer digit, e.g. 5 becomes
        // "5.00元" and 0.5 becomes "0.50元".
        num.setText(new DecimalFormat("0.00").format(info.getPacketNum()) + "元");
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the open button navigates; every click dismisses.
        if (v.getId() == R.id.tv_open) {
            RedBagActivity.start(getContext());
        }
        dismiss();
    }
}
