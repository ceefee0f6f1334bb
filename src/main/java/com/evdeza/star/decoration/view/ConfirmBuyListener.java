/*
 * Handles the buy or renew confirmation opened by MyHeadWearFragment. Cancel dismisses the dialog.
 * OK sends the purchase request and, on success, extends the item's expiry, sets status 1 and
 * refreshes its row before a success dialog appears.
 */
package com.evdeza.star.decoration.view;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

/**
 * 类描述：确认购买监听
 */
class ConfirmBuyListener implements DialogManager.OkCancelDialogListener {
    final MyHeadWearFragment fragment;
    final HeadWearInfo carInfo;
    final int position;

    ConfirmBuyListener(MyHeadWearFragment fragment, HeadWearInfo carInfo, int position) {
        this.fragment = fragment;
        this.carInfo = carInfo;
        this.position = position;
    }

    @Override
    public void onCancel() {
        fragment.getDialogManager().dismissDialog();
    }

    @Override
    public void onOk() {
        fragment.helper.buyHeadWear(carInfo.getHeadwearId() +"","2")
                .compose(fragment.bindToLifecycle())
                .subscribe(s -> {
                    // Renewal adds the bought days to the remaining ones: 5 left plus a 30-day
                    // purchase gives 35. Otherwise the expiry becomes the bought days.
                    if (carInfo.getExpireDays() > 0) {
                        carInfo.setExpireDays(carInfo.getExpireDays() + carInfo.getDays());
                    } else
                        carInfo.setExpireDays(carInfo.getDays());

                    carInfo.setStatus(1);
                    // Writes the updated item back at the position captured when the dialog
                    // opened.
                    fragment.adapter.getData().set(position, carInfo);
                    fragment.adapter.notifyItemChanged(position);
                    fragment.getDialogManager().showBuyCarSucDialog("购买成功");
                });

    }
}
