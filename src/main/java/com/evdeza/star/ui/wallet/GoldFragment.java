/*
 * Shows the gold balance through a data-bound wallet layout. initiate first binds the wallet
 * cached in IPayCore, if there is one, then requests a fresh wallet for the current uid. The
 * IPayCoreClient events replace the bound wallet when it arrives or changes. The action button
 * opens the charge screen, and the icon opens a FAQ web page.
 */
package com.evdeza.star.ui.wallet;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;
import com.evladex.star.databinding.AbstractWalletBinding;

public class GoldFragment extends BaseFragment {
    /**
     * Created in onCreateView; initiate and the event handlers use it, so they depend on the view
     * having been inflated first.
     */
    private AbstractWalletBinding mGoldBinding;

    private void loadDiamondNum() {
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @Override
    public void initiate() {
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            mGoldBinding.setWalletInfo(walletInfo);
            // Applies the binding at once, so the cached balance appears before the network reply.
            mGoldBinding.executePendingBindings();
        }
        loadDiamondNum();
        mGoldBinding.actionButton.setOnClickListener(v -> startActivity(new Intent(getContext(), ChargeActivity.class)));
        mGoldBinding.iconImage.setOnClickListener(v -> {
            CommonWebViewActivity.start(mContext, UriProvider.getServerUrl() + "/modules/noble/faq.html?quesIndex=4");
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root view itself.
        mGoldBinding = DataBindingUtil.inflate(inflater, R.layout.wallet_fragment_gold, container, false);
        return mGoldBinding.getRoot();
    }


    //=== coreclient method ===

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        // Null results are ignored, so the last bound wallet stays on screen.
        if (walletInfo != null) {
            mGoldBinding.setWalletInfo(walletInfo);
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            mGoldBinding.setWalletInfo(walletInfo);
        }
    }
}
