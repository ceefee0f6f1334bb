/*
 * Screen for converting jewels (the wallet's diamond count) into gold coins. onCreate takes the
 * wallet cached in IPayCore, wires the views and shows the balance. A TextWatcher previews the
 * gold for each entered amount, and the confirm button validates the amount before opening a
 * PassWordFragment. commit sends the exchange with the encoded password, and the result arrives as
 * an IPayCoreClient event that closes the progress dialog and refreshes the balance.
 */
package com.evdeza.star.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.libcommon.format.FormatUtil;
import com.evdeza.star.ui.widget.password.PassWordFragment;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

public class ExchangeGoldActivity extends BaseActivity {
    private EditText exchangeJewNumber;
    private TextView exchangeGoldNumber;
    private TextView confirm;
    private TextView jewNumber;
    private TextView exchangeGoldTips;
    private PassWordFragment mPwdFragment;
    /**
     * Wallet snapshot read once in onCreate; the confirm handler compares the requested amount
     * against its diamond count.
     */
    private WalletInfo walletInfo;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clears a field that holds only "0", so an entry cannot start with a lone zero;
            // setText here re-enters this watcher with empty text, which then shows the zero
            // preview.
            if (exchangeJewNumber.getText().toString().equals("0")) {
                exchangeJewNumber.setText("");
            }
            String exchageJewString = exchangeJewNumber.getText().toString();
            if (StringUtil.isEmpty(exchageJewString) || !isNumeric(exchageJewString)) {
                exchangeGoldNumber.setText("= 0 金币");
                return;
            }
            long jewNum = Long.parseLong(exchageJewString);
            // Only multiples of ten get a preview, and the product with the stored rate is
            // truncated to int. With a rate of 0.5, an input of 120 shows "= 60 金币", while 125
            // shows "= 0 金币".
            if (isTenMultiple(jewNum)) {
                exchangeGoldNumber.setText("= " + (int) (((double) jewNum) * SharedPreferenceUtils.getExchangeGoldRate()) + " 金币");
            } else {
                exchangeGoldNumber.setText("= 0 金币");
            }
        }
    };

    private void initView() {
        jewNumber = (TextView) findViewById(R.id.gew_number);
        exchangeJewNumber = (EditText) findViewById(R.id.gew_exchange_number);
        exchangeGoldNumber = (TextView) findViewById(R.id.gold_exchange_number);
        confirm = (TextView) findViewById(R.id.confirm_exchange);
        exchangeGoldTips = (TextView) findViewById(R.id.tv_exchange_gold_tips);
        exchangeGoldTips.setText(getString(R.string.exchange_gold_tips, String.valueOf(SharedPreferenceUtils.getExchangeGoldRate())));
        confirm.setOnClickListener(v -> {
            String exchageJewString = exchangeJewNumber.getText().toString();
            // isNumeric accepts the empty string, so an empty field passes here and reaches the
            // toast below; any other non-digit text is ignored without a message.
            if (!isNumeric(exchageJewString)) {
                return;
            }
            if (StringUtil.isEmpty(exchageJewString)) {
                toast(R.string.input_jewel_count);
                return;
            }
            long jewNum = Long.parseLong(exchageJewString);
            if (!isTenMultiple(jewNum)) {
                toast(R.string.input_correct_jewel_count);
                return;
            }
            // A missing wallet is treated the same as an insufficient balance.
            if (walletInfo == null || jewNum > walletInfo.getDiamondNum()) {
                toast(R.string.jewel_count_disagree);
                return;
            }
            // Any earlier password dialog is removed before a new one is built for this amount, so
            // only one is attached under the "PassWordFragment" tag.
            if (mPwdFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mPwdFragment).commitAllowingStateLoss();
                mPwdFragment = null;
            }
            mPwdFragment = PassWordFragment.newInstace(jewNum);
            if (!mPwdFragment.isAdded()) {
                mPwdFragment.show(getSupportFragmentManager(), "PassWordFragment");
            }
        });
        exchangeJewNumber.addTextChangedListener(textWatcher);
        findViewById(R.id.barBack).setOnClickListener(v -> finish());
    }

    private boolean isNumeric(String str) {
        // Scans from the last character down and fails on the first non-digit; an empty string has
        // nothing to scan and counts as numeric.
        for (int i = str.length(); --i >= 0; ) {
            int chr = str.charAt(i);
            if (!Character.isDigit(chr)) {
                return false;
            }
        }
        return true;
    }

    private boolean isTenMultiple(long v) {
        return v % 10 == 0;
    }

    private void setWalletNum(WalletInfo walletInfo) {
        if (walletInfo != null) {
            jewNumber.setText(FormatUtil.formatDouble(walletInfo.getDiamondNum()));
            exchangeGoldNumber.setText("= 0 金币");
            // Stores the wallet as current in IPayCore, so screens that read the cached wallet see
            // the new balance.
            CoreManager2.getCore(IPayCore.class).setCurrentWalletInfo(walletInfo);
        }
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, ExchangeGoldActivity.class));
    }

    private void updateView() {
        setWalletNum(walletInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold);
        walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        initView();
        updateView();
    }

    /**
     * Shows a progress dialog that stays until onExchangeGoldFail or onExchangeGold dismisses it;
     * the amount is narrowed to int and the password passes through DESAndBase64 before sending.
     */
    public void commit(long jew, String psd) {
        getDialogManager().showProgressDialog(ExchangeGoldActivity.this, "请稍后...");
        CoreManager2.getCore(IPayCore.class)
                .exchangeGold((int) jew, DESAndBase64(psd));
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onExchangeGoldFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onExchangeGold(WalletInfo walletInfo) {
        getDialogManager().dismissDialog();
        toast("兑换成功");
        // Clearing the input runs the text watcher, which resets the preview to zero.
        exchangeJewNumber.setText("");
        setWalletNum(walletInfo);
    }
}
