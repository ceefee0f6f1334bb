/*
 * Button handler for the chat gift dialog in MainRnActivity: the recharge button opens the charge
 * screen, and the send button posts a personal gift and then adjusts the local balance.
 */
package com.evdeza.star;

import android.content.Context;

import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.widget.ChatGiftDialog;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.functions.Consumer;

class MainRnGiftDialogListener implements ChatGiftDialog.OnGiftDialogBtnClickListener {

    final MainRnActivity activity;
    final Context context;

    MainRnGiftDialogListener(MainRnActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(context);
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long userId, int count, String url, boolean isNobleHidden) {
        // A null gift is ignored. If the request fails with NeedRechargeException, the activity
        // shows its charge dialog; on success the balance is updated locally and a "gift sent"
        // toast appears.
        if (giftInfo == null) return;
        GiftModel.get().sendPersonalGiftInHall(giftInfo.getGiftId(), userId, count, url, isNobleHidden)
                .doOnError((Consumer<Throwable>) throwable -> {
                    if (throwable instanceof NeedRechargeException) {
                        activity.showChargeDialog();
                    }
                }).subscribe(serviceResult -> {
            // With isNobleHidden set, the count goes to changeGiftKnapMsg; otherwise gold drops by
            // price times count, so a price of 10 and a count of 3 take off 30.
            if (isNobleHidden){
                CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(count);
            }else {
                CoreManager2.getCore(IPayCore.class).minusGold(giftInfo.getGoldPrice() * count);
            }
            ToastUtils.showToast("赠送成功");
        });
    }
}
