/*
 * Lazily created singleton that wraps a Retrofit follow API. isFollowed only queries. follow reads
 * uid and ticket from IAuthCore, posts the change, and reports the outcome on the chat-room event
 * stream before passing on either the result or an error. Both Singles run the request on the io
 * scheduler and deliver the result on the main thread.
 */
package com.evdeza.xchat_core.follow;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.BooleanResult;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 关注：查询是否已关注、关注 / 取消关注。
 * 关注结果以房间事件 14（关注）/ 15（取消关注）发出，资料卡通过 IFollowView 更新。
 */
public class FollowModel {
    /**
     * volatile, so a thread that reads instance outside the lock sees a fully built object.
     */
    private static volatile FollowModel instance;

    /**
     * Double-checked locking: the second null check stops two threads that both passed the first
     * check from creating two instances.
     */
    public static FollowModel get() {
        if (instance == null) {
            synchronized (FollowModel.class) {
                if (instance == null) {
                    instance = new FollowModel();
                }
            }
        }
        return instance;
    }

    interface Api {
        @GET("/fans/islike")
        Single<BooleanResult> isLike(@Query("uid") long uid, @Query("isLikeUid") long isLikeUid);

        /**
         * type 1 关注，2 取消关注
         */
        @POST("/fans/like")
        Single<ServiceResult<String>> like(@Query("ticket") String ticket, @Query("uid") long uid,
                                           @Query("type") int type, @Query("likedUid") long likedUid);
    }

    private final Api api = ApiFactory.create(Api.class);

    /**
     * uid 是否关注了 targetUid，data 为 true 表示已关注
     */
    public Single<ServiceResult<Boolean>> isFollowed(long uid, long targetUid) {
        // The map only changes the static type; the same result object goes downstream.
        return api.isLike(uid, targetUid)
                .map(result -> (ServiceResult<Boolean>) result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 当前用户关注（follow 为 true）或取消关注 likedUid；失败时出错
     */
    public Single<ServiceResult<String>> follow(long likedUid, boolean follow) {
        // The ticket and uid are read when follow is called, not when the Single is subscribed.
        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
        // follow true sends type 1 and later event 14; false sends type 2 and event 15.
        return api.like(authCore.getTicket(), authCore.getCurrentUid(), follow ? 1 : 2, likedUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> notice(follow, false))
                .flatMap(result -> {
                    // doOnError sits before flatMap, so it sees only request failures; a server
                    // failure is reported here instead, and so each outcome is announced exactly
                    // once.
                    notice(follow, result.isSuccess());
                    if (!result.isSuccess()) {
                        // Turns a non-success result into an error, so subscribers only need to
                        // handle onError.
                        return Single.error(new Throwable(result.getErrorMessage()));
                    }
                    return Single.just(result);
                });
    }

    private void notice(boolean follow, boolean success) {
        IMNetEaseManager.get().getChatRoomEventObservable()
                .onNext(new RoomEvent().setEvent(follow ? 14 : 15).setSuccess(success));
    }
}
