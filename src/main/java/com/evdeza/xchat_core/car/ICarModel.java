package com.evdeza.xchat_core.car;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;

import java.util.List;

/**
 * @功能描述：车Model层接口
 */
public interface ICarModel {
    /**
     * 获取我的车库中车辆信息
     */
    Single<ServiceResult<List<CarInfo>>> getMyCars();


    /**
     * 获取某一用户的车库中车辆信息
     */
    Single<ServiceResult<List<CarInfo>>> getUserCars(long uid);

    /**
     * 获取车商店中车辆信息
     */
    Single<ServiceResult<List<CarInfo>>> getStoreCars(String pageIndex, String pageSize);


    /**
     * 购买车
     */
    Single<ServiceResult<CarInfo>> buyThisCar(int carId);

    /**
     * 使用车
     */
    Single<ServiceResult<Void>> driveThisCar(int carId);

    /**
     * 赠送车
     */
    Single<ServiceResult<String>> sendCar(String targetUid, String carId);
}
