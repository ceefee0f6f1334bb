/*
 * Singleton holding the current auction in memory and wrapping the start and finish auction
 * requests. Both requests add the current login ticket, unwrap the service result through the base
 * model function, run on an io thread and deliver on the main thread. A non-null auctionInfo means
 * an auction is in progress; it changes only through setAuctionInfo, and the requests do not set
 * it themselves.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 房间成员竞拍：开始/结束由房主发起，进行中的竞拍由房间消息（1/11、1/12、1/13）更新。
 */
public class AuctionModel extends BaseMvpModel {

    /**
     * Eagerly created single instance returned by get.
     */
    private static final AuctionModel INSTANCE = new AuctionModel();

    /**
     * Service built once from the Api interface below.
     */
    private final Api api = ApiFactory.create(Api.class);
    private AuctionInfo auctionInfo;

    public static AuctionModel get() {
        return INSTANCE;
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }

    public void setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
    }

    /**
     * Only checks the stored auction; it does not ask the server.
     */
    public boolean isInAuctionNow() {
        return auctionInfo != null;
    }

    /**
     * 开始竞拍
     *
     * @param roomUid   房主 uid
     * @param auctUid   被拍卖的用户
     * @param servDura  时长（秒）
     * @param auctMoney 起拍价
     * @param minRaise  最低加价
     */
    public Single<AuctionInfo> startAuction(long roomUid, long auctUid, int servDura, int auctMoney, int minRaise, String auctDesc) {
        // The ticket is read when the call is built, not when it is subscribed; the Single emits
        // the AuctionInfo unwrapped by getSingleFunction.
        return api.startAuction(roomUid, auctUid, servDura, auctMoney, minRaise, auctDesc,
                CoreManager2.getCore(IAuthCore.class).getTicket())
                .flatMap(BaseMvpModel.<AuctionInfo>getSingleFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 结束竞拍
     */
    public Single<AuctionInfo> finishAuction(long roomUid, long auctId) {
        // Ends the auction by its id, with the same unwrapping and threading as startAuction.
        return api.finishAuction(roomUid, auctId, CoreManager2.getCore(IAuthCore.class).getTicket())
                .flatMap(BaseMvpModel.<AuctionInfo>getSingleFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Form-encoded POST endpoints; field names such as minRaiseMoney differ from the Java
     * parameter names, so renaming a Java parameter does not change the request, but changing a
     * Field value does.
     */
    interface Api {
        @FormUrlEncoded
        @POST("auction/start")
        Single<ServiceResult<AuctionInfo>> startAuction(@Field("roomUid") long roomUid,
                                                        @Field("auctUid") long auctUid,
                                                        @Field("servDura") int servDura,
                                                        @Field("auctMoney") int auctMoney,
                                                        @Field("minRaiseMoney") int minRaiseMoney,
                                                        @Field("auctDesc") String auctDesc,
                                                        @Field("ticket") String ticket);

        @FormUrlEncoded
        @POST("auction/finish")
        Single<ServiceResult<AuctionInfo>> finishAuction(@Field("roomUid") long roomUid,
                                                         @Field("auctId") long auctId,
                                                         @Field("ticket") String ticket);
    }
}
