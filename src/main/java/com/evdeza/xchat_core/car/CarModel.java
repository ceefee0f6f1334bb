/*
 * Implements ICarModel over a Retrofit Api built by ApiFactory, as a lazily created singleton.
 * Each public call reads the current uid and/or ticket from the auth core at call time, adds the
 * request arguments, and applies RxHelper.handleSchedulers to the returned Single. The Single is
 * cold, so no request is sent until the caller subscribes. getMyCars is getUserCars with the
 * current uid, after rejecting a uid of 0.
 */
package com.evdeza.xchat_core.car;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * @功能描述：车辆Model
 */
public class CarModel extends BaseMvpModel implements ICarModel {
    private final static String TAG = "CarModel";
    /**
     * The page size CarShopPresenter sends with every shop request, passed as the string "30".
     */
    public final static int ONE_TIME_COUNT = 30; //每次默认读取的数据条目

    private final Api api;

    /**
     * volatile makes the double-checked lock in get hand other threads a fully constructed
     * instance.
     */
    private static volatile ICarModel model;

    /**
     * 单例实现
     */
    public static ICarModel get() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (model == null)
            synchronized (CarModel.class) {
                if (model == null) {
                    model = new CarModel();
                }
            }

        return model;
    }


    /**
     * The constructor is public, so new CarModel() creates a separate instance with its own Api
     * and bypasses the singleton.
     */
    public CarModel() {
        api = ApiFactory.create(Api.class);
    }

    /**
     * 获取我的车库中的车信息
     */
    @Override
    public Single<ServiceResult<List<CarInfo>>> getMyCars() {
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of 0 returns a failed Single without any network call, and subscribers receive it
        // as an error.
        if (currentUid == 0) {
            return Single.error(new Throwable("没有Uid"));
        }
        return getUserCars(currentUid);
    }

    /**
     * 获取车辆商店中的车信息
     */
    @Override
    public Single<ServiceResult<List<CarInfo>>> getStoreCars(String pageIndex, String pageSize) {
        // No zero-uid check here: the uid is sent as the uid query parameter whatever its value.
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api.requestCarStore(pageIndex, pageSize, currentUid)
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * 购买某一辆车
     */
    @Override
    public Single<ServiceResult<CarInfo>> buyThisCar(int carId) {
        // The ticket and uid are read on every call, so the request uses whichever user is current
        // at that moment.
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api.buyThisCar(ticket, currentUid, carId)
                .compose(RxHelper.handleSchedulers());
    }

    /***
     * 某一个用户的车信息
     */
    @Override
    public Single<ServiceResult<List<CarInfo>>> getUserCars(long uid) {
        // The uid comes from the argument but the ticket from the current user, so another user's
        // garage is requested with the caller's own ticket.
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        return api.requestMyCars(ticket, uid)
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * 使用车
     */
    @Override
    public Single<ServiceResult<Void>> driveThisCar(int carId) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        return api.driveThisCar(ticket, currentUid, carId)
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * 赠送车
     */
    @Override
    public Single<ServiceResult<String>> sendCar(String targetUid, String carId) {
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // All four values go as query parameters on this POST rather than as form fields. The
        // current uid is converted to a string first.
        return api.sendCar(String.valueOf(currentUid), carId, targetUid, ticket)
                .compose(RxHelper.handleSchedulers());
    }

    /**
     * In Retrofit a path starting with '/' replaces any path on the base URL, while a path without
     * it, as in sendCar, is appended to the base URL's path.
     */
    private interface Api {

        //获取商店车列表
        @GET("/car/goods")
        Single<ServiceResult<List<CarInfo>>> requestCarStore(@Query("page") String page, @Query("pageSize") String pageSize, @Query("uid") long uid);

        //获取用户车列表
        @FormUrlEncoded
        @POST("/car/carport/list")
        Single<ServiceResult<List<CarInfo>>> requestMyCars(@Field("ticket") String ticket, @Field("uid") long uid);

        //获取车详情
        @GET("/car/car/goods/{id}")
        Single<ServiceResult<CarInfo>> getCarDetail(@Path("id") String carId);

        //购买某一辆车
        @FormUrlEncoded
        @POST("/car/pay/byGold")
        Single<ServiceResult<CarInfo>> buyThisCar(@Field("ticket") String ticket, @Field("uid") long uid, @Field("carId") int carId);

        //使用某一辆车
        @FormUrlEncoded
        @POST("/car/carport/use")
        Single<ServiceResult<Void>> driveThisCar(@Field("ticket") String ticket, @Field("uid") long uid, @Field("carId") int carId);

        //赠送车辆
        @POST("car/pay/giveByGold")
        Single<ServiceResult<String>> sendCar(@Query("uid") String uid, @Query("carId") String carId,
                                         @Query("targetUid") String targetUid,
                                         @Query("ticket") String ticket);
    }
}
