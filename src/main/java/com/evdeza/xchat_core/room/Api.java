/*
 * Declares the Retrofit HTTP endpoints for the room's box draws (key balance, prize list, draw
 * records, opening a box, buying keys, rule image), plus the backpack gift list, dragon-ball bar
 * generation and clearing, and client update info. Each method returns an RxJava Single wrapping a
 * ServiceResult, so a caller subscribes once per request and reads the typed payload. GET methods
 * and the unannotated POSTs send their parameters in the URL query string. The two @FormUrlEncoded
 * POSTs, draw and buykey, send theirs as form fields. Every box endpoint except the rule lookup
 * also passes the caller's type value through unchanged.
 */
package com.evdeza.xchat_core.room;

import com.evdeza.xchat_core.bean.ForceUpdateInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.room.bean.ConfigImgUrl;
import com.evdeza.xchat_core.room.bean.DragonBarInfo;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths are relative, so the base URL comes from the Retrofit instance that builds this interface.
 * openBox sends isNotify under the field name sendMessage. The dragonBall POSTs carry uid and
 * roomUid in the query string with no form body.
 */
public interface Api {
    /**
     * 抽奖余额
     */
    @GET("box/userkey")
    Single<ServiceResult<KeyInfo>> getKeyInfo(@Query("uid") long uid, @Query("type") int type);

    /**
     * 奖品列表
     */
    @GET("box/prizes")
    Single<ServiceResult<List<PrizeInfo>>> getPrizes(@Query("uid") long uid, @Query("type") int type);

    /**
     * 中奖记录,包括自己
     */
    @GET("box/drawrecord")
    Single<ServiceResult<List<PrizeInfo>>> getPrizeRecord(@Query("page") int page,
                                                     @Query("pageSize") int pagesize,
                                                     @Query("sortType") String sortType,
                                                     @Query("uid") long uid,
                                                     @Query("type") int type);
    /**
     * 打开宝箱
     *
     * @param keyNum   钥匙数
     * @param uid      用户id
     * @param roomUid  房间id
     * @param isNotify 是否发送消息
     */
    @FormUrlEncoded
    @POST("box/draw")
    Single<ServiceResult<OpenBoxResult>> openBox(@Field("keyNum") int keyNum,
                                            @Field("sendMessage") boolean isNotify,
                                            @Field("uid") long uid,
                                            @Field("roomUid") long roomUid,
                                            @Field("type") int type);

    /**
     * 购买钥匙
     *
     * @param keyNum 钥匙数
     * @param uid    用户id
     */
    @FormUrlEncoded
    @POST("box/buykey")
    Single<ServiceResult<KeyInfo>> buyKey(@Field("keyNum") int keyNum,
                                     @Field("uid") long uid,
                                     @Field("type") int type);

    /**
     * 关于弹出框规则
     */
    @GET("box/configimgurl")
    Single<ServiceResult<ConfigImgUrl>> getRule();

    /**
     * 背包礼物列表
     *
     * @param uid 用户id
     */
    @GET("backpack/listUserBackpack")
    Single<ServiceResult<List<GiftInfo>>> getGiftKnapList(@Query("uid") String uid);

    /**
     * 生成龙珠条
     *
     * @param uid 用户id
     */
    @POST("dragonBall/gen")
    Single<ServiceResult<DragonBarInfo>> getDragonBar(@Query("uid") String uid,
                                                 @Query("roomUid") String roomUid);

    /**
     * 清除龙珠条
     *
     * @param uid 用户id
     */
    @POST("dragonBall/clear")
    Single<ServiceResult<String>> clearDragonBar(@Query("uid") String uid,
                                            @Query("roomUid") String roomUid);

    /**
     * 更新版本
     */
    @GET("client/update")
    Single<ServiceResult<ForceUpdateInfo>> getForceUpdateInfo();

}
