/*
 * The list requests fill two shared maps: giftMap keyed by giftId and giftBoxMap keyed by
 * giftBoxId. The room send methods look up their GiftInfo in those maps at the moment they are
 * called, then all go through roomSend, which turns every failure into a result, deducts the local
 * gold or backpack count, and builds the chat message and the animation event. For that reason the
 * matching list request should have succeeded before a room send; otherwise the send completes
 * with no message or animation. Private and hall sends share personalSend, which passes failures
 * on as errors and leaves local balance alone. Feed gifts use their own pipeline, and the notify
 * list is a separate list guarded by its own lock.
 */
package com.evdeza.xchat_core.gift;

import android.text.TextUtils;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 礼物：礼物列表（普通 / 背包 / 礼物盒 / 印章）的请求与缓存，房间、私聊、大厅、动态的送礼。
 * 房间送礼成功后扣本地余额，发出公屏礼物消息，并在本地播放送礼动画（房间事件 76）。
 */
public class GiftModel {
    /**
     * volatile, so a thread that reads instance outside the lock sees a fully built object.
     */
    private static volatile GiftModel instance;

    /**
     * Double-checked locking: the second null check stops two racing threads from each creating a
     * model.
     */
    public static GiftModel get() {
        if (instance == null) {
            synchronized (GiftModel.class) {
                if (instance == null) {
                    instance = new GiftModel();
                }
            }
        }
        return instance;
    }

    /** 送礼类型：金币 / 背包 */
    private static final int TYPE_GOLD = 1;
    /**
     * Value sent as the type query parameter; TYPE_GOLD is used whenever isKnap is false.
     */
    private static final int TYPE_KNAP = 2;

    /**
     * Retrofit description of the gift endpoints; ApiFactory builds the client once, into the api
     * field.
     */
    interface Api {
        @GET("/gift/list")
        Single<ServiceResult<GiftListInfo>> getGiftList(@Query("uid") long uid);

        @GET("/gift/knap/list")
        Single<ServiceResult<List<GiftInfo>>> getKnapGiftList(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/gift/box/list")
        Single<ServiceResult<GiftBoxInfo>> getGiftBoxList(@Query("uid") long uid);

        @GET("/gift/seal/list")
        Single<ServiceResult<List<GiftInfo>>> getSealGiftList(@Query("uid") long uid);

        /**
         * Feeds updateGiftNotifyList; it takes no user parameters.
         */
        @GET("/gift/notify/list")
        Single<ServiceResult<List<GiftNotifyInfo>>> getNotifyList();

        /**
         * 房间送礼，targetUids 为逗号分隔的收礼人
         */
        @POST("/gift/room/send")
        Single<ServiceResult<String>> sendRoomGift(@Query("uid") long uid,
                                                   @Query("targetUids") String targetUids,
                                                   @Query("roomUid") long roomUid,
                                                   @Query("giftId") int giftId,
                                                   @Query("giftNum") int giftNum,
                                                   @Query("type") int type,
                                                   @Query("msg") String msg,
                                                   @Query("teamType") Integer teamType,
                                                   @Query("ticket") String ticket);

        /**
         * A box gift goes to a single targetUid and also needs roomId and containerId.
         */
        @POST("/gift/box/send")
        Single<ServiceResult<String>> sendRoomGiftBox(@Query("uid") long uid,
                                                      @Query("targetUid") long targetUid,
                                                      @Query("roomUid") long roomUid,
                                                      @Query("roomId") long roomId,
                                                      @Query("containerId") int containerId,
                                                      @Query("giftBoxId") int giftBoxId,
                                                      @Query("num") int num,
                                                      @Query("teamType") Integer teamType,
                                                      @Query("ticket") String ticket);

        /**
         * Seal sends carry no type, msg or teamType parameter.
         */
        @POST("/gift/seal/send")
        Single<ServiceResult<String>> sendSealGift(@Query("uid") long uid,
                                                   @Query("targetUids") String targetUids,
                                                   @Query("roomUid") long roomUid,
                                                   @Query("giftId") int giftId,
                                                   @Query("giftNum") int giftNum,
                                                   @Query("ticket") String ticket);

        /**
         * 私聊 / 大厅送礼，返回收礼信息
         */
        @POST("/gift/personal/send")
        Single<ServiceResult<GiftReceiveInfo>> sendPersonalGift(@Query("uid") long uid,
                                                                @Query("targetUid") long targetUid,
                                                                @Query("giftId") int giftId,
                                                                @Query("giftNum") int giftNum,
                                                                @Query("type") int type,
                                                                @Query("roomId") String roomId,
                                                                @Query("ticket") String ticket);

        /**
         * A feed gift names its feed by feedId and sends content text along with the gift.
         */
        @POST("/gift/feed/send")
        Single<ServiceResult<String>> sendFeedGift(@Query("uid") long uid,
                                                   @Query("feedId") int feedId,
                                                   @Query("targetUid") long targetUid,
                                                   @Query("giftId") int giftId,
                                                   @Query("giftNum") int giftNum,
                                                   @Query("type") int type,
                                                   @Query("content") String content,
                                                   @Query("ticket") String ticket);
    }

    private final Api api = ApiFactory.create(Api.class);
    /** 见过的礼物，按 giftId */
    private final Map<Integer, GiftInfo> giftMap = new ConcurrentHashMap<>();
    /** 礼物盒礼物，按 giftBoxId */
    private final Map<Integer, GiftInfo> giftBoxMap = new ConcurrentHashMap<>();
    /**
     * A plain ArrayList, so every read and write of it synchronizes on the list itself.
     */
    private final List<GiftNotifyInfo> notifyInfoList = new ArrayList<>();

    /**
     * Read each time a request is built, so a change of logged-in user applies from the next call
     * on.
     */
    private long uid() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    private String ticket() {
        return CoreManager2.getCore(IAuthCore.class).getTicket();
    }

    /**
     * Fills only gaps: null entries, ids of 0 or below, and ids already present are skipped, so
     * the first cached object for an id stays until requestGiftInfos replaces it. A null list does
     * nothing.
     */
    private void cache(List<GiftInfo> list) {
        if (list == null) {
            return;
        }
        for (GiftInfo info : list) {
            if (info != null && info.getGiftId() > 0 && !giftMap.containsKey(info.getGiftId())) {
                giftMap.put(info.getGiftId(), info);
            }
        }
    }

    /**
     * 普通礼物，成功时记入缓存（供 findGiftInfoById）
     */
    public Single<ServiceResult<GiftListInfo>> requestGiftInfos() {
        // doOnSuccess adds no scheduler, so the caller picks the threads, and the cache fills only
        // once someone subscribes.
        return api.getGiftList(uid()).doOnSuccess(result -> {
            if (result.isSuccess() && result.getData() != null) {
                List<GiftInfo> list = result.getData().getGift();
                if (list != null) {
                    for (GiftInfo info : list) {
                        // Unlike cache(), this put replaces any existing entry, so the plain gift
                        // list's copy wins over backpack, seal or message copies.
                        giftMap.put(info.getGiftId(), info);
                    }
                }
            }
        });
    }

    /**
     * 背包礼物（count 为拥有数量）
     */
    public Single<ServiceResult<List<GiftInfo>>> requestKnapGiftInfos() {
        // Backpack entries only fill ids not yet cached, so a count reaches giftMap only when the
        // id was new; read current counts from the returned list.
        return api.getKnapGiftList(uid(), ticket()).doOnSuccess(result -> {
            if (result.isSuccess()) {
                cache(result.getData());
            }
        });
    }

    public Single<ServiceResult<GiftBoxInfo>> requestGiftBoxInfos() {
        // Box gifts go into their own map, keyed by giftBoxId, and replace earlier entries;
        // sendRoomGiftBox and sendRoomGiftBoxBypk look them up there.
        return api.getGiftBoxList(uid()).doOnSuccess(result -> {
            if (result.isSuccess() && result.getData() != null && result.getData().getList() != null) {
                for (GiftInfo info : result.getData().getList()) {
                    giftBoxMap.put(info.getGiftBoxId(), info);
                }
            }
        });
    }

    /**
     * 印章礼物
     */
    public Single<ServiceResult<List<GiftInfo>>> getStampGiftList() {
        // Seal gifts go through cache(), so sendRoomSealGift can find them by giftId.
        return api.getSealGiftList(uid()).doOnSuccess(result -> {
            if (result.isSuccess()) {
                cache(result.getData());
            }
        });
    }

    /**
     * Returns null for an id that was never cached; room sends then skip the message and the
     * animation.
     */
    public GiftInfo findGiftInfoById(int giftId) {
        return giftMap.get(giftId);
    }

    /**
     * 消息里带来的礼物，本地没有时记下
     */
    public void addNewGift(GiftInfo giftInfo) {
        // Same gap-filling rule as cache(), so a copy that arrives in a message never replaces a
        // listed gift.
        if (giftInfo != null && giftInfo.getGiftId() > 0 && !giftMap.containsKey(giftInfo.getGiftId())) {
            giftMap.put(giftInfo.getGiftId(), giftInfo);
        }
    }

    public List<GiftNotifyInfo> getNotifyInfoList() {
        // Returns a copy taken under the lock, so callers can iterate it while
        // updateGiftNotifyList replaces the contents.
        synchronized (notifyInfoList) {
            return new ArrayList<>(notifyInfoList);
        }
    }

    /**
     * 重新拉取送礼通知等级
     */
    public void updateGiftNotifyList() {
        // Errors are swallowed, and a failed or null reply keeps the previous list.
        api.getNotifyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        synchronized (notifyInfoList) {
                            // clear and addAll run under one lock, so a reader never sees a
                            // half-filled list.
                            notifyInfoList.clear();
                            notifyInfoList.addAll(result.getData());
                        }
                    }
                }, throwable -> {
                });
    }

    /* ---------------- 房间送礼 ---------------- */

    public Single<ServiceResult<String>> sendRoomGift(int giftId, long targetUid, long roomUid, int giftNum,
                                                      int goldPrice, String msg, boolean isKnap) {
        // The gift lookup and the uid and ticket reads happen now, when the Single is built; a
        // null teamType leaves that query parameter out, because Retrofit skips null query values.
        return roomSend(api.sendRoomGift(uid(), String.valueOf(targetUid), roomUid, giftId, giftNum,
                isKnap ? TYPE_KNAP : TYPE_GOLD, msg, null, ticket()),
                findGiftInfoById(giftId), String.valueOf(targetUid), giftNum, goldPrice, isKnap);
    }

    /**
     * targetUids is comma-separated; roomSend multiplies the charge by the number of ids it can
     * parse from it.
     */
    public Single<ServiceResult<String>> sendRoomMultiCommonGift(int giftId, String targetUids, long roomUid, int giftNum,
                                                                 int goldPrice, String msg, int targetCount) {
        return roomSend(api.sendRoomGift(uid(), targetUids, roomUid, giftId, giftNum, TYPE_GOLD, msg, null, ticket()),
                findGiftInfoById(giftId), targetUids, giftNum, goldPrice, false);
    }

    public Single<ServiceResult<String>> sendRoomMultiKnapGift(int giftId, String targetUids, long roomUid, int giftNum,
                                                               String msg, int targetCount) {
        // goldPrice is passed as 0 because isKnap true makes roomSend deduct backpack count
        // instead of gold.
        return roomSend(api.sendRoomGift(uid(), targetUids, roomUid, giftId, giftNum, TYPE_KNAP, msg, null, ticket()),
                findGiftInfoById(giftId), targetUids, giftNum, 0, true);
    }

    public Single<ServiceResult<String>> sendRoomGiftBox(long targetUid, long roomUid, long roomId, int containerId,
                                                         int giftBoxId, int num, int goldPrice) {
        // Looks up the GiftInfo in giftBoxMap, so requestGiftBoxInfos must have succeeded for the
        // message and animation to appear.
        return roomSend(api.sendRoomGiftBox(uid(), targetUid, roomUid, roomId, containerId, giftBoxId, num, null, ticket()),
                giftBoxMap.get(giftBoxId), String.valueOf(targetUid), num, goldPrice, false);
    }

    public Single<ServiceResult<String>> sendRoomSealGift(int giftId, String targetUids, long roomUid, int goldPrice,
                                                          int giftNum, int targetCount) {
        // isKnap false, so roomSend deducts gold for seal gifts, using the goldPrice given.
        return roomSend(api.sendSealGift(uid(), targetUids, roomUid, giftId, giftNum, ticket()),
                findGiftInfoById(giftId), targetUids, giftNum, goldPrice, false);
    }

    /**
     * PK 房送礼，teamType 为收礼人所在队伍
     */
    public Single<ServiceResult<String>> sendRoomGiftByPk(int giftId, long targetUid, long roomUid, int giftNum,
                                                          int goldPrice, String msg, boolean isKnap, int teamType) {
        // Same as sendRoomGift, except that teamType is sent.
        return roomSend(api.sendRoomGift(uid(), String.valueOf(targetUid), roomUid, giftId, giftNum,
                isKnap ? TYPE_KNAP : TYPE_GOLD, msg, teamType, ticket()),
                findGiftInfoById(giftId), String.valueOf(targetUid), giftNum, goldPrice, isKnap);
    }

    public Single<ServiceResult<String>> sendRoomGiftBoxBypk(long targetUid, long roomUid, long roomId, int containerId,
                                                             int giftBoxId, int num, int goldPrice, int teamType) {
        // Box variant with teamType; it does the same giftBoxMap lookup as sendRoomGiftBox.
        return roomSend(api.sendRoomGiftBox(uid(), targetUid, roomUid, roomId, containerId, giftBoxId, num, teamType, ticket()),
                giftBoxMap.get(giftBoxId), String.valueOf(targetUid), num, goldPrice, false);
    }

    /**
     * 房间送礼的结果处理。调用处只 subscribe()，所以这里不向下游抛错：
     * 余额不足发房间事件 16（充值提示），其他失败提示错误信息。
     */
    private Single<ServiceResult<String>> roomSend(Single<ServiceResult<String>> request, GiftInfo giftInfo,
                                                   String targetUids, int giftNum, int goldPrice, boolean isKnap) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    // A network failure becomes a code -1 result, which then goes through the same
                    // branches in doOnSuccess as a server reply.
                    ServiceResult<String> result = new ServiceResult<>();
                    result.setCode(-1);
                    result.setMessage("网络异常，请稍后重试");
                    return result;
                })
                .doOnSuccess(result -> {
                    // Runs on the main thread because observeOn comes before it, so the toast, the
                    // balance change and the event emission all happen there.
                    if (result.isSuccess()) {
                        // Example: targetUids "101, 102" gives [101, 102]; with goldPrice 10 and
                        // giftNum 3, minusGold receives 10 * 3 * 2 = 60.
                        long[] targets = parseUids(targetUids);
                        if (isKnap) {
                            // Backpack sends lower the local count by giftNum for each target, so
                            // 3 gifts to 2 people gives 6.
                            CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum * targets.length);
                        } else {
                            CoreManager2.getCore(IPayCore.class).minusGold(goldPrice * giftNum * targets.length);
                        }
                        // Receives the parsed ids, so the message lists exactly the targets used
                        // for the charge.
                        onRoomGiftSent(giftInfo, targets, giftNum);
                    } else if (result.getCode() == BalanceNotEnoughExeption.CODE) {
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(16));
                    } else {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), result.getErrorMessage());
                    }
                });
    }

    /**
     * Splits on commas and trims each part; parts that are not numbers are skipped, so "101,x,
     * 102" yields [101, 102], and null or empty input yields an empty array.
     */
    private static long[] parseUids(String uids) {
        List<Long> list = new ArrayList<>();
        if (!TextUtils.isEmpty(uids)) {
            for (String s : uids.split(",")) {
                try {
                    list.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignore) {
                }
            }
        }
        // Copied into a primitive array because it is later passed to setTo as a long[].
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * 送礼成功：公屏礼物消息（一人 3/31，多人 12/121）发到聊天室并加进自己的公屏，本地播放送礼动画
     */
    private void onRoomGiftSent(GiftInfo giftInfo, long[] targets, int giftNum) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo me = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        // If any of these is missing, no message and no animation are produced, although roomSend
        // has already deducted the local balance.
        if (roomInfo == null || giftInfo == null || targets.length == 0) {
            return;
        }
        long myUid = uid();
        CustomAttachment attachment;
        // One target uses GiftAttachment with the target's nick and avatar; several targets use
        // MultiGiftAttachment with only the list of ids.
        if (targets.length == 1) {
            GiftReceiveInfo receiveInfo = new GiftReceiveInfo();
            receiveInfo.setUid(myUid);
            // A missing cached login user leaves nick and avatar as empty strings instead of
            // failing.
            receiveInfo.setNick(me != null ? me.getNick() : "");
            receiveInfo.setAvatar(me != null ? me.getAvatar() : "");
            receiveInfo.setTargetUid(targets[0]);
            // The target's nick and avatar come from the room's member cache; a member who is not
            // cached leaves them unset.
            ChatRoomMember target = AvRoomDataManager.get().getChatRoomMember(String.valueOf(targets[0]));
            if (target != null) {
                receiveInfo.setTargetNick(target.getNick());
                receiveInfo.setTargetAvatar(target.getAvatar());
            }
            receiveInfo.setGiftId(giftInfo.getGiftId());
            receiveInfo.setGiftNum(giftNum);
            receiveInfo.setGiftInfo(giftInfo);
            GiftAttachment giftAttachment = new GiftAttachment(3, 31);
            giftAttachment.setUid(String.valueOf(myUid));
            giftAttachment.setGiftReceiveInfo(receiveInfo);
            attachment = giftAttachment;
        } else {
            MultiGiftAttachment.MultiGiftReceiveInfo receiveInfo = new MultiGiftAttachment.MultiGiftReceiveInfo();
            receiveInfo.setUid(myUid);
            receiveInfo.setNick(me != null ? me.getNick() : "");
            receiveInfo.setAvatar(me != null ? me.getAvatar() : "");
            List<Long> targetList = new ArrayList<>();
            for (long target : targets) {
                targetList.add(target);
            }
            receiveInfo.setTargetUids(targetList);
            receiveInfo.setGiftId(giftInfo.getGiftId());
            receiveInfo.setGiftNum(giftNum);
            receiveInfo.setGiftInfo(giftInfo);
            MultiGiftAttachment multiGiftAttachment = new MultiGiftAttachment(12, 121);
            multiGiftAttachment.setMultiGiftReceiveInfo(receiveInfo);
            attachment = multiGiftAttachment;
        }
        // Addressed to the room id taken from mCurrentRoomInfo.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment);
        // After a successful send the message is also added locally; send failures are ignored, so
        // the sender just sees no screen entry.
        IMNetEaseManager.get().sendChatRoomMessage(message, false)
                .subscribe(sent -> IMNetEaseManager.get().addMessages(sent), throwable -> {
                });

        // The animation event goes only to the local event stream and does not depend on whether
        // the chat message was sent.
        GiftSendAttachment sendAttachment = new GiftSendAttachment(30, 301);
        sendAttachment.setUid(myUid);
        sendAttachment.setTo(targets);
        sendAttachment.setGift(giftInfo);
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(76).setGiftSendInfo(sendAttachment));
    }

    /* ---------------- 私聊 / 大厅 / 动态 ---------------- */

    /**
     * 私聊送礼，余额不足时以 NeedRechargeException 出错
     */
    public Single<ServiceResult<GiftReceiveInfo>> sendPersonalGift(int giftId, long targetUid, int giftNum,
                                                                   String giftEffect, boolean isKnap) {
        // roomId is sent as an empty string for private chat.
        return personalSend(api.sendPersonalGift(uid(), targetUid, giftId, giftNum, isKnap ? TYPE_KNAP : TYPE_GOLD, "", ticket()));
    }

    /**
     * 大厅 / 主页用户卡片送礼
     */
    public Single<ServiceResult<GiftReceiveInfo>> sendPersonalGiftInHall(int giftId, long targetUid, int giftNum,
                                                                         String roomId, boolean isKnap) {
        // Same endpoint as private chat, but with the room id filled in.
        return personalSend(api.sendPersonalGift(uid(), targetUid, giftId, giftNum, isKnap ? TYPE_KNAP : TYPE_GOLD, roomId, ticket()));
    }

    private Single<ServiceResult<GiftReceiveInfo>> personalSend(Single<ServiceResult<GiftReceiveInfo>> request) {
        // There is no onErrorReturn here, so network errors reach the subscriber unchanged, and a
        // success deducts no local balance.
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        return Single.just(result);
                    }
                    if (result.getCode() == BalanceNotEnoughExeption.CODE) {
                        // The balance code maps to NeedRechargeException, so callers can tell a
                        // recharge prompt apart from other failures.
                        return Single.error(new NeedRechargeException(result.getErrorMessage()));
                    }
                    return Single.error(new Throwable(result.getErrorMessage()));
                });
    }

    /**
     * 动态送礼：成功后扣本地余额并通知 onSendFeedGiftSuccess(feedId, giftInfo)。
     * isKnap 为送礼框里选中的是背包（FeedGiftDialog 传 tvBag.isSelected()）
     */
    public Single<ServiceResult<String>> sendFeedGift(int feedId, GiftInfo giftInfo, long targetUid, int giftNum,
                                                      int goldPrice, String content, boolean isKnap) {
        // giftInfo must not be null, because getGiftId() is read while the request is being built.
        return api.sendFeedGift(uid(), feedId, targetUid, giftInfo.getGiftId(), giftNum, isKnap ? TYPE_KNAP : TYPE_GOLD,
                content, ticket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    // As in roomSend, a network error becomes a code -1 result, so doOnSuccess
                    // always runs and subscribers never get onError.
                    ServiceResult<String> result = new ServiceResult<>();
                    result.setCode(-1);
                    result.setMessage("网络异常，请稍后重试");
                    return result;
                })
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        if (isKnap) {
                            CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum);
                        } else {
                            // There is a single target, so nothing is multiplied by a target
                            // count: goldPrice 20 and giftNum 5 deduct 100.
                            CoreManager2.getCore(IPayCore.class).minusGold(goldPrice * giftNum);
                        }
                        // Dispatched by method name, so the string must match the IPayCoreClient
                        // method, which receives feedId and giftInfo in that order.
                        CoreManager.notifyClients(IPayCoreClient.class, "onSendFeedGiftSuccess", feedId, giftInfo);
                    } else if (result.getCode() == BalanceNotEnoughExeption.CODE) {
                        // Uses the same recharge event as room sends, even though a feed gift is
                        // not sent in a room.
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(16));
                    } else {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), result.getErrorMessage());
                    }
                });
    }

}
