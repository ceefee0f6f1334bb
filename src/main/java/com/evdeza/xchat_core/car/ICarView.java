/*
 * View actions to try or show a car, plus a get/set flag saying whether the garage needs updating.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.star.libcommon.base.MvpView;

public interface ICarView extends MvpView {

    void tryDrive(String carId);

    void showDetail(CarInfo carInfo);

    void setCarGarageNeedUpdate(boolean need);

    boolean getCarGarageNeedUpdate();
}
