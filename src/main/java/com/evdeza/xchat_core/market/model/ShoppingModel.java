/*
 * Wraps the mall's HTTP endpoints behind an annotated interface built by ApiFactory and exposes
 * one method per call. Every public request goes through handle, which subscribes on the io
 * scheduler and delivers on the Android main thread. handle turns a null or unsuccessful
 * ServiceResult into a RequestError that carries the server code and the result serialized back to
 * JSON. Write calls (pay, use, cancel, exchange) add the login ticket read from IAuthCore at call
 * time, while list and info reads send no ticket. useDecoration(int) wraps this in a Maybe that
 * shows a toast and completes empty on any error.
 */
package com.evdeza.xchat_core.market.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.DecorationBill;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 商城：装扮（座驾 / 头饰）的列表、购买 / 赠送、使用 / 取消使用、赠送记录；豆荚与豆荚礼物兑换；
 * 选择赠送对象时的粉丝 / 关注 / 搜索用户列表。
 * 服务器返回失败时以 RequestError 出错，其 responseData.statusCode 为服务器的 code（403 为金币不足）。
 */
public class ShoppingModel {

    /** 装扮列表：商城在售 */
    public static final int LIST_MALL = 0;
    /** 装扮列表：我的 */
    public static final int LIST_MINE = 1;
    /**
     * Fixed page size sent with the bill and friend list requests; callers supply only the page
     * number.
     */
    public static final int PAGE_SIZE = 30;

    interface Api {
        /**
         * classify 1 座驾，2 头饰；type 0 商城，1 我的
         */
        @GET("/decoration/list")
        Observable<ServiceResult<List<Decoration>>> getDecorationList(@Query("uid") long uid,
                                                                      @Query("classify") int classify,
                                                                      @Query("type") int type);

        /**
         * 购买（uid == targetUid）或赠送
         */
        @POST("/decoration/pay")
        Observable<ServiceResult<String>> pay(@Query("uid") long uid,
                                              @Query("targetUid") long targetUid,
                                              @Query("decorationId") long decorationId,
                                              @Query("days") long days,
                                              @Query("payType") int payType,
                                              @Query("ticket") String ticket);

        @POST("/decoration/use")
        Observable<ServiceResult<UserInfo>> use(@Query("uid") long uid,
                                                @Query("decorationId") long decorationId,
                                                @Query("ticket") String ticket);

        @POST("/decoration/cancel")
        Observable<ServiceResult<UserInfo>> cancel(@Query("uid") long uid,
                                                   @Query("decorationId") long decorationId,
                                                   @Query("ticket") String ticket);

        /**
         * type 0 收到的，1 送出的
         */
        @GET("/decoration/bill")
        Observable<ServiceResult<List<DecorationBill>>> getBillList(@Query("uid") long uid,
                                                                    @Query("type") int type,
                                                                    @Query("pageNo") int pageNo,
                                                                    @Query("pageSize") int pageSize);

        /**
         * 赠送对象：searchType 0 粉丝，1 关注，2 按关键字（昵称 / 号码）搜索
         */
        @GET("/decoration/friends")
        Observable<ServiceResult<List<UserInfo>>> getFriendList(@Query("uid") long uid,
                                                                @Query("searchType") int searchType,
                                                                @Query("key") String key,
                                                                @Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);

        @GET("/pod/info")
        Observable<ServiceResult<PodInfo>> getPodInfo(@Query("uid") long uid);

        @GET("/pod/gift/list")
        Observable<ServiceResult<List<PodGift>>> getPodGiftList(@Query("uid") long uid);

        @POST("/pod/exchange")
        Observable<ServiceResult<String>> exchange(@Query("uid") long uid,
                                                   @Query("giftId") int giftId,
                                                   @Query("num") int num,
                                                   @Query("ticket") String ticket);
    }

    /**
     * Created once per ShoppingModel instance, when the object is constructed.
     */
    private final Api api = ApiFactory.create(Api.class);

    /**
     * The ticket is read on every call, so a later login or ticket refresh is picked up without
     * rebuilding the model.
     */
    private static String ticket() {
        return CoreManager2.getCore(IAuthCore.class).getTicket();
    }

    private static long currentUid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    /**
     * io 线程请求、主线程回调；服务器返回失败时转成带 code 的 RequestError
     */
    private static <T> Observable<ServiceResult<T>> handle(Observable<ServiceResult<T>> observable) {
        // subscribeOn runs the request and the flatMap checks on io. observeOn comes last, so only
        // subscribers run on the main thread.
        return observable.subscribeOn(Schedulers.io())
                .flatMap(result -> {
                    if (result == null) {
                        // A null body becomes an error with the fixed message 数据异常 and no
                        // ResponseData, so it carries no server code.
                        return Observable.<ServiceResult<T>>error(new RequestError("数据异常"));
                    }
                    if (result.isSuccess()) {
                        return Observable.just(result);
                    }
                    // The failed result is serialized back with Gson to UTF-8 bytes and stored
                    // with its code in ResponseData. Consumers can then read statusCode, for
                    // example 403 for too little gold, and still parse the body.
                    byte[] body = new Gson().toJson(result).getBytes(Charset.forName("UTF-8"));
                    return Observable.<ServiceResult<T>>error(new RequestError(result.getErrorMessage(),
                            new ResponseData(result.getCode(), body), null));
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ServiceResult<List<Decoration>>> requestDecorationList(long uid, int classify, int type) {
        return handle(api.getDecorationList(uid, classify, type));
    }

    public Observable<ServiceResult<String>> payForDecoration(long uid, long targetUid, long id, long days, int payType) {
        // Passing the same uid as targetUid buys the item for oneself. days and payType go through
        // unchanged.
        return handle(api.pay(uid, targetUid, id, days, payType, ticket()));
    }

    public Observable<ServiceResult<UserInfo>> useDecoration(long uid, long id) {
        return handle(api.use(uid, id, ticket()));
    }

    public Observable<ServiceResult<UserInfo>> cancelUseDecoration(long uid, long id) {
        return handle(api.cancel(uid, id, ticket()));
    }

    /**
     * 当前用户立即使用收到的装扮，成功给出更新后的用户信息；失败时提示并结束
     */
    public Maybe<UserInfo> useDecoration(int propId) {
        // Uses the logged-in uid, and the int propId is widened to long for the long-based
        // overload.
        return useDecoration(currentUid(), propId)
                .firstElement()
                .flatMap(result -> result.getData() == null ? Maybe.<UserInfo>empty() : Maybe.just(result.getData()))
                .onErrorResumeNext(throwable -> {
                    // Errors reach this point on the main thread because handle already switched
                    // there, so the toast can be shown directly. A RequestError shows its own
                    // text, and any other error shows the generic network message.
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(),
                            throwable instanceof RequestError ? ((RequestError) throwable).getErrorStr() : "网络异常，请稍后重试");
                    return Maybe.empty();
                });
    }

    public Observable<ServiceResult<List<DecorationBill>>> requestDecorationBillList(long uid, int type, int page) {
        // The page number goes out as pageNo with pageSize fixed at PAGE_SIZE (30).
        return handle(api.getBillList(uid, type, page, PAGE_SIZE));
    }

    public Observable<ServiceResult<List<UserInfo>>> requestFriendList(long uid, int searchType, String key, int page) {
        // key matters for searchType 2, the keyword search; types 0 and 1 list fans and followed
        // users.
        return handle(api.getFriendList(uid, searchType, key, page, PAGE_SIZE));
    }

    public Observable<ServiceResult<PodInfo>> requestPodsInfo(long uid) {
        return handle(api.getPodInfo(uid));
    }

    public Observable<ServiceResult<List<PodGift>>> requestPodGiftList(long uid) {
        return handle(api.getPodGiftList(uid));
    }

    /**
     * 用豆荚兑换 num 个 giftId 礼物
     */
    public Observable<ServiceResult<String>> exchangePodGift(long uid, int giftId, int num) {
        // num is the count of giftId gifts to redeem. The pod cost is left to the server, since
        // nothing here multiplies by podNum.
        return handle(api.exchange(uid, giftId, num, ticket()));
    }
}
