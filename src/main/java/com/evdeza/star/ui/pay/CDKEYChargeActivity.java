/*
 * Lets the user redeem a code for coins. The click handler rejects empty input, opens a progress
 * dialog and passes the text to the pay core. The answer comes back later through the two
 * IPayCoreClient event methods. Each one first dismisses that dialog, then shows either a
 * ChargeDialog with the coin count or the error text.
 */
package com.evdeza.star.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

public class CDKEYChargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private Button charge;

    public static void start(Context context) {
        // A null context returns quietly instead of failing on the Intent.
        if (context == null) return;
        Intent intent = new Intent(context, CDKEYChargeActivity.class);
        context.startActivity(intent);
    }


    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onCDKeyCharge(int coin) {
        // The progress dialog opened in onClick is closed here before the result dialog appears,
        // so the two never stack.
        getDialogManager().dismissDialog();
        new ChargeDialog(this, coin).show();
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onCDKeyChargeFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    public void onClick(View view) {
        if (StringUtil.isEmpty(editText.getText().toString())) {
            toast("兑换码为空");
            return;
        }
        getDialogManager().showProgressDialog(this, "请稍后");
        // The request is asynchronous. Nothing waits on it, so the progress dialog stays until one
        // of the event methods fires.
        CoreManager2.getInstance(IPayCore.class).requestCDKeyCharge(editText.getText().toString());
        // The field is cleared as soon as the code is sent, so a second click with no new input
        // hits the empty check rather than resending.
        editText.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_key_charge);
        initTitleBar("兑换码充值");
        editText = findViewById(R.id.cd_key_edit);
        charge = findViewById(R.id.btn_charge);
        charge.setOnClickListener(this);
    }

    @Override
    protected int setBgColor() {
        return R.color.white;
    }
}
