/*
 * Shows the user's diamond balance and links to the gift bills, gold exchange, withdrawal and
 * withdrawal record screens. On create, views and click handlers are wired first, then the cached
 * wallet is shown and a fresh fetch is requested. Results arrive later through the methods marked
 * CoreClientEvent, and each one rewrites the same diamond text. The withdraw button asks the auth
 * core whether the user has a phone, and the answer opens either the withdrawal screen or the
 * phone binding screen.
 */
package com.evdeza.star.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.bills.BillGiftExpendActivity;
import com.evdeza.star.ui.bills.BillGiftInComeActivity;
import com.evdeza.star.ui.bills.WithdrawBillsActivity;
import com.evdeza.star.ui.login.BinderPhoneActivity;
import com.evdeza.star.ui.withdraw.WithdrawActivity;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.text.DecimalFormat;

public class WalletActivity extends BaseActivity {
    public Context context;
    private TextView diamondsView;
    /**
     * Always two decimal places, so 12.5 shows as "12.50" and 3 as "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private void initData() {
        // The cached wallet, when present, fills the balance at once so it isn't blank while the
        // request below is pending.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            setDiamonds(walletInfo.diamondNum);
        }
        // The reply comes back through onGetWalletInfo, not as a return value.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    private void initView() {
        this.diamondsView = (TextView) findViewById(R.id.diamonds);
        findViewById(R.id.gifts_received).setOnClickListener(view -> {
            startActivity(new Intent(WalletActivity.this, BillGiftInComeActivity.class));
        });
        findViewById(R.id.gifts_send).setOnClickListener(view -> {
            startActivity(new Intent(WalletActivity.this, BillGiftExpendActivity.class));
        });
        findViewById(R.id.exchange_gold).setOnClickListener(view -> {
            ExchangeGoldActivity.start(WalletActivity.this);
        });
        // The result arrives through onIsPhone / onIsphoneFail
        findViewById(R.id.cash_in).setOnClickListener(view -> {
            CoreManager2.getCore(IAuthCore.class).isPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        });
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.withdraw_record).setOnClickListener(view -> {
            startActivity(new Intent(WalletActivity.this, WithdrawBillsActivity.class));
        });
    }

    /**
     * Needs diamondsView, so it must not run before initView has assigned it.
     */
    private void setDiamonds(double d) {
        this.diamondsView.setText(this.df.format(d));
    }

    /**
     * The index is stored as the "position" extra, and the caller's context launches the screen.
     */
    public static void start(Context context, int i) {
        Intent intent = new Intent(context, WalletActivity.class);
        intent.putExtra("position", i);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int loadLayoutResID = R.layout.activity_wallet;
        setContentView(loadLayoutResID);
        // initView runs before initData because initData may call setDiamonds right away.
        this.initView();
        this.initData();
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            setDiamonds(walletInfo.diamondNum);
        }
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onIsPhone() {
        startActivity(new Intent(WalletActivity.this, WithdrawActivity.class));
    }

    /**
     * Every failure goes to phone binding whatever the message says, since str is not read.
     */
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onIsphoneFail(String str) {
        startActivity(new Intent(WalletActivity.this, BinderPhoneActivity.class));
    }

    /**
     * The exchange reply carries the new diamond count, so the balance updates after an exchange
     * without another wallet fetch.
     */
    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchange(ExchangerInfo exchangerInfo) {
        if (exchangerInfo != null) {
            setDiamonds(exchangerInfo.diamondNum);
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            setDiamonds(walletInfo.diamondNum);
        }
    }
}
