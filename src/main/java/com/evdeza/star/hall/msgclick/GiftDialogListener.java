/*
 * Bridges the gift picker's buttons back to the hall message popup that opened it. The recharge
 * button opens the charge screen with the popup's context. The send button posts a personal gift
 * in the hall. On success it deducts knapsack stock or gold locally and shows a toast. A
 * NeedRechargeException instead calls the popup's showChargeDialog.
 */
package com.evdeza.star.hall.msgclick;

import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.widget.ChatGiftDialog;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.functions.Consumer;

/**
 * Listen to the gift dialog box
 */
class GiftDialogListener implements ChatGiftDialog.OnGiftDialogBtnClickListener {

    /**
     * Owning popup: supplies the context for the charge screen and the guarded recharge prompt.
     */
    final HallMsgClickDialog dialog;

    GiftDialogListener(HallMsgClickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(dialog.context);
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long target,
                                   int count, String giftUrl, boolean fromKnapsack) {
        // A null gift is ignored, so nothing is sent and no balance is touched.
        if (giftInfo == null) {
            return;
        }
        GiftModel.get()
                .sendPersonalGiftInHall(giftInfo.getGiftId(), target, count, giftUrl, fromKnapsack)
                .doOnError((Consumer<Throwable>) e -> {
                    // Only the insufficient-balance error gets a reaction here; it opens the
                    // popup's recharge prompt, which shows once until answered.
                    if (e instanceof NeedRechargeException) {
                        dialog.showChargeDialog();
                    }
                })
                .subscribe(t -> {
                    // Knapsack gifts reduce the item stock by count instead of spending gold.
                    if (fromKnapsack) {
                        CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(count);
                    } else {
                        // Gold spent is unit price times count, for example price 10 and count 3
                        // deducts 30.
                        CoreManager2.getCore(IPayCore.class).minusGold(giftInfo.getGoldPrice() * count);
                    }
                    ToastUtils.showToast("赠送成功");
                });
    }
}
