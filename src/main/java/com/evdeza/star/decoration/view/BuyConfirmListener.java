/*
 * Handles the OK and cancel buttons of the store's confirm dialog. OK uses the stored type to
 * start a purchase on the activity or to send a gift to the viewed user.
 */
package com.evdeza.star.decoration.view;

import com.evdeza.star.shop.CarRepository;
import com.evdeza.star.common.widget.dialog.DialogManager;

class BuyConfirmListener implements DialogManager.OkCancelDialogListener {

    final int buyType;
    final DecorationStoreActivity activity;

    BuyConfirmListener(DecorationStoreActivity activity,int type){
        this.activity=activity;
        this.buyType=type;
    }


    @Override
    public void onCancel() {
        activity.getDialogManager().dismissDialog();
    }

    @Override
    public void onOk() {
        // Types 1 and 2 buy headwear or a car for the current user. Types 3 and 4 both send the
        // selected item to the activity's userId, and isCarMode picks which item.
        if (buyType == 1) {
            activity.buyHeadwear();
        } else if (buyType == 2) {
            activity.buyCar(activity.selectedCar);
        } else if (buyType == 3 || buyType == 4) {
            CarRepository.get().sendGift(activity.isCarMode, activity.selectedHeadwear, activity.selectedCar, activity.userId + "")
                    .compose(activity.bindToLifecycle()).subscribe(aBoolean ->
                    activity.getDialogManager().showBuyCarSucDialog("赠送成功"));
        }
    }
}
