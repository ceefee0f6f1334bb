/*
 * Retrofit service for headwear and car gifting. Each call returns a Single of ServiceResult, and
 * the write calls pass uid and ticket as query parameters. Page values are sent as strings. No
 * scheduler is chosen here, so callers decide which threads run the request and receive the
 * result.
 */
package com.evdeza.xchat_core.decoration;

import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 装扮商店（头饰 / 座驾赠送）的接口
 */
public interface Api {

    /**
     * 头饰商店列表，targetUid 为要查看（或赠送）的用户，用来标出已拥有的
     */
    @GET("/headwear/list")
    Single<ServiceResult<List<HeadWearInfo>>> getHeadWearList(@Query("uid") String targetUid,
                                                               @Query("page") String page,
                                                               @Query("pageSize") String pageSize);

    /**
     * Headwear owned by uid; this list is where expireDays and used come from.
     */
    @GET("/headwear/user/list")
    Single<ServiceResult<List<HeadWearInfo>>> getMyHeadWear(@Query("uid") String uid);

    /**
     * 购买 / 续费头饰
     */
    @POST("/headwear/buy")
    Single<ServiceResult<String>> buyMyHeadWear(@Query("uid") String uid,
                                                @Query("headwearId") String headwearId,
                                                @Query("type") String type,
                                                @Query("ticket") String ticket);

    /**
     * Marks headwearId as the headwear uid is wearing.
     */
    @POST("/headwear/use")
    Single<ServiceResult<String>> userMyHeadWear(@Query("uid") String uid,
                                                 @Query("headwearId") String headwearId,
                                                 @Query("ticket") String ticket);

    /**
     * uid gives headwearId to targetUid.
     */
    @POST("/headwear/give")
    Single<ServiceResult<String>> sendHeadWear(@Query("uid") String uid,
                                               @Query("headwearId") String headwearId,
                                               @Query("targetUid") String targetUid,
                                               @Query("ticket") String ticket);

    /**
     * uid gives carId to targetUid; the path names gold as the payment.
     */
    @POST("/car/pay/giveByGold")
    Single<ServiceResult<String>> sendCar(@Query("uid") String uid,
                                          @Query("carId") String carId,
                                          @Query("targetUid") String targetUid,
                                          @Query("ticket") String ticket);
}
