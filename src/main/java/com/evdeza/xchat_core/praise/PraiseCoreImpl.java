/*
 * Implements the praise core. Each public method makes one Retrofit call through the shared Api
 * proxy, runs it on the IO scheduler and handles the reply on the Android main thread. It then
 * reports the outcome to registered IPraiseClient listeners, naming the callback method in
 * notifyClients. Follow, unfollow and delete requests read the ticket and current uid from
 * IAuthCore when they are called, so they depend on the login state at that moment. Feed likes
 * also post a RefreshLikeState event on the default EventBus. A successful follow of the owner of
 * the room the user is in also sends a tip message into that chat room.
 */
package com.evdeza.xchat_core.praise;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.BooleanResult;
import com.evdeza.xchat_core.feed.bean.RefreshLikeState;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class PraiseCoreImpl extends BaseCore implements IPraiseCore {

    /**
     * Retrofit proxy built once per instance by ApiFactory; every request method below goes
     * through it, so paths resolve against whatever base URL ApiFactory configures.
     */
    private Api api = ApiFactory.create(Api.class);

    /**
     * 방 주인을 팔로우했을 때 방에 알림 메시지를 보낸다
     */
    private void sendAttentionRoomTipMsg(long targetUid) {
        // The tip is sent only while the user is in a room and the followed user's profile is
        // already in the local cache; otherwise nothing is sent and no error is reported.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo cacheLoginUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(targetUid);
        if (roomInfo == null || cacheLoginUserInfo == null) {
            return;
        }

        // The sender's own nick comes from the same cache, looked up by the uid that IAuthCore
        // reports as current.
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(myUid);
        RoomTipAttachment attachment = new RoomTipAttachment(2, 22);
        attachment.setUid(myUid);
        attachment.setNick(userInfo.getNick());
        attachment.setTargetUid(targetUid);
        attachment.setTargetNick(cacheLoginUserInfo.getNick());

        // The room id is turned into a string for the chat room message builder; the message is
        // sent with a null callback, so its delivery result is not observed here.
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
        CoreManager2.getCore(IIMRoomCore.class).sendMessage(chatRoomMessage, null);
    }

    @Override
    public void addLike(long feedStickId) {
        // Liking a feed sends only the feed id; unlike the follow calls, no ticket or uid is
        // attached here.
        api.addLike(feedStickId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult.isSuccess()) {
                            notifyClients(IPraiseClient.class, "onAddLikeSuccess", feedStickId);
                            // Besides the client callback, a RefreshLikeState carrying true is
                            // posted on the default EventBus so any subscriber showing this feed
                            // can update its liked state; cancelLike posts the same event with
                            // false.
                            EventBus.getDefault().post(new RefreshLikeState(feedStickId,true));
                        } else {
                            // A reply that arrives but reports failure and a transport failure
                            // both end in onAddLikeFail, each with a text message.
                            notifyClients(IPraiseClient.class, "onAddLikeFail", serviceResult.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onAddLikeFail", event.getErrorStr());
                    }
                });
    }

    @Override
    public void cancelLike(long feedStickId) {
        api.cancelLike(feedStickId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult.isSuccess()) {
                            notifyClients(IPraiseClient.class, "onCancelLikeSuccess", feedStickId);
                            EventBus.getDefault().post(new RefreshLikeState(feedStickId,false));
                        } else {
                            notifyClients(IPraiseClient.class, "onCancelLikeFail", serviceResult.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onCancelLikeFail", event.getErrorStr());
                    }
                });
    }

    @Override
    public void cancelPraise(long canceledUid) {
        // Unfollowing reuses the follow endpoint with type 2, as the Api comment documents; praise
        // sends type 1 to the same endpoint.
        api.praise(CoreManager2.getCore(IAuthCore.class).getTicket(), String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), String.valueOf(2), canceledUid + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult fansListResult) {
                        if (fansListResult.isSuccess()) {
                            // cancelPraise and deleteLike report through the same onCanceledPraise
                            // and onCanceledPraiseFaith callbacks, so a listener can tell the two
                            // requests apart only by the uid passed back.
                            notifyClients(IPraiseClient.class, "onCanceledPraise", canceledUid);
                        } else {
                            notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", fansListResult.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", event.getErrorStr());
                    }
                });
    }

    @Override
    public void deleteLike(long likedUid) {
        // Removes a follow through a separate delete endpoint, sending the ticket, the current uid
        // and the target uid as strings.
        api.deleteLike(CoreManager2.getCore(IAuthCore.class).getTicket(),
                String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()),
                likedUid + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult fansListResult) {
                        // A null reply reaches neither the success nor the failure callback, so
                        // listeners get no notification in that case; the same holds in getAllFans
                        // and isPraised.
                        if (fansListResult != null) {
                            if (fansListResult.isSuccess()) {
                                notifyClients(IPraiseClient.class, "onCanceledPraise", likedUid);
                            } else {
                                notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", fansListResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onCanceledPraiseFaith", event.getErrorStr());
                    }
                });
    }

    @Override
    public void getAllFans(long uid, int pageSize, int pageNo) {
        // All three arguments are sent as strings to the following endpoint, and whatever getData
        // returns is handed to onGetAllFans unchanged.
        api.getAllFans(String.valueOf(uid), String.valueOf(pageSize), String.valueOf(pageNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult fansListResult) {
                        if (fansListResult != null) {
                            if (fansListResult.isSuccess()) {
                                notifyClients(IPraiseClient.class, "onGetAllFans", fansListResult.getData());
                            } else {
                                notifyClients(IPraiseClient.class, "onGetAllFansFaith", fansListResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onGetAllFansFaith", event.getErrorStr());
                    }
                });
    }

    @Override
    public void isPraised(long uid, long isLikeUid) {
        // Asks whether uid has followed isLikeUid; no ticket is sent, so this check does not use
        // the login session.
        api.isLike(String.valueOf(uid), String.valueOf(isLikeUid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult isLikeResult) {
                        if (isLikeResult != null) {
                            if (isLikeResult.isSuccess()) {
                                // A successful reply with null data is treated as a failure, so
                                // onIsLiked only ever receives a non-null Boolean, passed with the
                                // target uid so a listener can match answers to concurrent checks.
                                if (isLikeResult.getData() != null) {
                                    notifyClients(IPraiseClient.class, "onIsLiked", isLikeResult.getData(), isLikeUid);
                                } else {
                                    notifyClients(IPraiseClient.class, "onIsLikedFail", isLikeResult.getMessage());
                                }
                            } else {
                                notifyClients(IPraiseClient.class, "onIsLikedFail", isLikeResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onIsLikedFail", event.getErrorStr());
                    }
                });
    }

    @Override
    public void praise(long likedUid) {
        api.praise(CoreManager2.getCore(IAuthCore.class).getTicket(), String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), String.valueOf(1), likedUid + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {

                    @Override
                    public void onSuccess(ServiceResult fansListResult) {
                        if (fansListResult.isSuccess()) {
                            // The room is read again when the reply arrives, not when the request
                            // was sent. The tip goes to the room the user is in at that moment,
                            // and only when that room's owner uid equals likedUid. For example,
                            // following uid 500 while in a room owned by 500 sends the tip, but
                            // following 501 there does not.
                            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                            if (roomInfo != null && roomInfo.getUid() == likedUid) {
                                sendAttentionRoomTipMsg(likedUid);
                            }
                            // onPraise fires after the tip attempt, whether or not a tip was sent.
                            notifyClients(IPraiseClient.class, "onPraise", likedUid);
                        } else {
                            notifyClients(IPraiseClient.class, "onPraiseFaith", fansListResult.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError event) {
                        notifyClients(IPraiseClient.class, "onPraiseFaith", event.getErrorStr());
                    }
                });
    }

    /**
     * Retrofit endpoint declarations; every parameter goes into the query string, including on
     * POST requests.
     */
    interface Api {

        @POST("/api/feed/liked")
        Observable<ServiceResult> addLike(@Query("feedStickId") long feedStickId);

        @POST("/api/feed/cancelLiked")
        Observable<ServiceResult> cancelLike(@Query("feedStickId") long feedStickId);

        /**
         * Returns a BooleanResult whose data is the follow flag that isPraised reads.
         */
        @GET("/fans/islike")
        Observable<BooleanResult> isLike(@Query("uid") String uid, @Query("isLikeUid") String isLikeUid);

        /**
         * type 1: 팔로우, 2: 팔로우 취소
         */
        @POST("/fans/like")
        Observable<ServiceResult> praise(@Query("ticket") String ticket, @Query("uid") String uid, @Query("type") String type, @Query("likedUid") String likedUid);

        @POST("/fans/following")
        Observable<ServiceResult> getAllFans(@Query("uid") String uid, @Query("pageSize") String pageSize, @Query("pageNo") String pageNo);

        @POST("/fans/fdelete")
        Observable<ServiceResult> deleteLike(@Query("ticket") String ticket, @Query("uid") String uid, @Query("likedUid") String likedUid);
    }
}
