/*
 * Shows the jewel (diamond) balance and offers withdrawal or exchange. initiate shows the cached
 * wallet from IPayCore and asks for a fresh one, and the wallet and withdraw events update the
 * count. The withdraw button starts a phone-binding check. The IAuthClient result then opens
 * either the withdraw screen or the phone-binding screen.
 */
package com.evdeza.star.ui.wallet;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.libcommon.format.FormatUtil;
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

public class JewelFragment extends BaseFragment {
    TextView tvDiamondNum;
    Button mButton;
    Button mExchangeButton;
    /**
     * Set when this fragment's withdraw button starts the phone check, so auth results from other
     * callers do not open a screen here.
     */
    boolean isRequest;

    private void setDiamondNum(double diamondNum) {
        tvDiamondNum.setText(FormatUtil.formatDouble(diamondNum));
    }

    @Override
    public void initiate() {
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            setDiamondNum(walletInfo.diamondNum);
        }
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void onFindViews() {
        tvDiamondNum = (TextView) mView.findViewById(R.id.tv_diamondNum);
        mButton = (Button) mView.findViewById(R.id.wallet_jewel_tixian);
        mExchangeButton = (Button) mView.findViewById(R.id.wallet_jewel_exchange);
    }

    @Override
    public void onSetListener() {
        mButton.setOnClickListener(v -> {
            isRequest = true;
            //用于判断是否用户是否绑定手机号码
            CoreManager2.getCore(IAuthCore.class).isPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
            // The button stays disabled until onIsPhone or onIsphoneFail re-enables it, which
            // prevents a second check from firing.
            mButton.setClickable(false);
        });
        mExchangeButton.setOnClickListener(v -> ExchangeGoldActivity.start(getContext()));
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.wallet_fragment_jewel;
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        if (walletInfo != null) {
            setDiamondNum(walletInfo.diamondNum);
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            setDiamondNum(walletInfo.diamondNum);
        }
    }

    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchange(ExchangerInfo exchangerInfo) {
        // A withdraw exchange result carries its own diamond count, which replaces the shown
        // balance.
        if (exchangerInfo != null) {
            setDiamondNum(exchangerInfo.diamondNum);
        }
    }

    /**
     * 全局事件客户端，当前是否有手机号码返回
     * 若绑定跳转提现页面，若没有绑定，跳转绑定手机页面
     */
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onIsPhone() {
        // Re-enabled before the isRequest check, so the button recovers even when the result was
        // not requested here.
        mButton.setClickable(true);
        if (!isRequest) return;

        // Cleared before navigating, so a later unrelated phone result does not open the withdraw
        // screen again.
        isRequest = false;
        startActivity(new Intent(getContext(), WithdrawActivity.class));

    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onIsphoneFail(String error) {
        // isRequest stays true after this branch, so the next onIsPhone event still opens the
        // withdraw screen.
        mButton.setClickable(true);
        if (!isRequest) return;

        startActivity(new Intent(getContext(), BinderPhoneActivity.class));
    }
}
