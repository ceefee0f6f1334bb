/*
 * Handles OK on a confirm dialog for driving a car: it sends the drive request for that car and
 * reports the outcome in a toast. On success it marks the car as used in the garage fragment's
 * adapter, which redraws the attached cards' drive buttons.
 */
package com.evdeza.star.car;

import android.widget.Toast;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;

class DriveConfirmListener extends DialogManager.AbsOkDialogListener {

    final CarInfo car;

    final CarActivity activity;

    DriveConfirmListener(CarActivity activity, CarInfo car) {
        super();
        this.activity = activity;
        this.car = car;
    }

    @Override
    public void onOk() {
        CarModel.get()
                .driveThisCar(car.getCarId())
                .subscribe((result, throwable) -> {
                    if (result != null && result.isSuccess()) {
                        Toast.makeText(activity, "驾驶成功", Toast.LENGTH_SHORT).show();
                        // The adapter is looked up when the result arrives, so it is whichever one
                        // the latest showCars created.
                        activity.garageFragment.getAdapter().markUsing(car);
                    } else {
                        if (result != null && !result.isSuccess()) {
                            Toast.makeText(activity, "驾驶失败: 网络异常!", Toast.LENGTH_SHORT).show();
                        } else if (throwable != null) {
                            Toast.makeText(activity, "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "驾驶失败: 未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
