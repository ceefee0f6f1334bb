package com.evdeza.xchat_core.car;

import com.evdeza.star.libcommon.base.MvpView;

import java.util.List;

/**
 * @功能描述：我的车库接口
 */
public interface ICarGarageView extends MvpView {

    /**
     * 获取我的车库信息成功
     */
    void onGetMyCarsSuccess(List<CarInfo> cars);

    /**
     * 获取我的车库信息失败
     */
    void onGetMyCarsFail(Throwable throwable);

    /**
     * 没有车
     */
    void onNoCars();
}
