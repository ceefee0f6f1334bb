/*
 * Bridges the NetEase IM chat-room SDK to the app's room state and UI as a process-wide singleton.
 * Building it registers SDK observers for incoming chat-room messages, kick-outs, chat-room online
 * status and one-to-one messages. Incoming messages are checked against the current room, then
 * dispatched by notification type or by the first and second codes of their custom attachment.
 * Dispatch updates the seat map, member list and admin list held by AvRoomDataManager and
 * publishes numbered RoomEvent objects on one shared processor; displayable messages also go into
 * the `messages` history and onto a separate message subject. Outgoing actions wrap SDK calls in
 * RxJava Singles that block on an IO thread and deliver on the Android main thread, and
 * sendChatRoomMessage adds member extension data to each message it sends.
 */
package com.evdeza.xchat_core.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.facebook.stetho.common.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.nimlib.sdk.util.api.RequestResult;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.utils.NetworkUtils;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.LoginSyncDataStatusObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.exception.ErrorThrowable;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.hall.notice.NoSpeakObservable;
import com.evdeza.xchat_core.im.custom.bean.AuctionAttachment;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.HttpNoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.im.custom.bean.MicPositionChangeAttachment;
import com.evdeza.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.RefreshHatGiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomInfoAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomKickoutAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomNoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.im.message.HttpRequestMsgManager;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.room.model.AuctionModel;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_core.statistic.protocol.StatisticsProtocol;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.RxSingleOnceUserBean;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleEmitter;
import io.reactivex.BackpressureStrategy;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Final, with a private constructor, so get() is the only way to reach the single instance.
 */
public final class IMNetEaseManager {
    private static final String TAG = "IMNetEaseManager";

    /**
     * Created lazily by getChatRoomMsgPublisher; addMessages pushes each message it stores in the
     * history through it, and getChatRoomMsgFlowable exposes it to outside subscribers.
     */
    private PublishSubject<ChatRoomMessage> msgProcessor;

    /**
     * The shared RoomEvent bus, created lazily by getChatRoomEventObservable. All notice* methods
     * except noticeReceiverMessage publish here, each tagging its event with the integer passed to
     * setEvent.
     */
    private PublishProcessor<RoomEvent> roomProcessor;

    /**
     * Created lazily by getRelationShipEventObservable and handed to outside callers; this class
     * itself emits nothing on it.
     */
    private PublishProcessor<RelationShipEvent> relationShipProcessor;

    /**
     * Chat history shown in the room. Once seeded, index 0 holds the system tip and
     * addRoomNoticeMessage puts the room notice at index 1; addMessages trims and re-sorts the
     * list. Being copy-on-write, readers can iterate it while it changes without a
     * ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ChatRoomMessage> messages;

    /**
     * Used here only to tell the server that the user left the room after an SDK kick-out event.
     */
    private final AvRoomModel model;

    /**
     * Holder idiom: INSTANCE is built the first time get() touches Helper, and JVM class
     * initialisation runs that once even with concurrent callers. Because the constructor
     * registers the SDK observers, the first get() is also what starts chat-room traffic flowing
     * into this class.
     */
    private static final class Helper {
        private static final IMNetEaseManager INSTANCE = new IMNetEaseManager();
    }

    public static IMNetEaseManager get() {
        return Helper.INSTANCE;
    }

    /**
     * 缓存房间麦序信息
     */
    public RoomQueueInfo mCacheRoomQueueInfo;

    /**
     * Text of the first tip in the history. sortMessages recognises that tip by comparing message
     * content with this string, so the tip builder and the comparator both rely on it staying
     * identical.
     */
    private final String SYSTEM_NOTICE = "示例官方倡导绿色聊天，房间内容24小时在线巡查，请珍惜您的房间，不要包含任何违法，低俗，暴力信息。";

    /**
     * Each register* call passes true as the SDK's register flag, so the observers stay attached
     * for the singleton's lifetime; nothing in this class unregisters them.
     */
    private IMNetEaseManager() {
        this.registerInComingRoomMessage();
        this.registerKickoutEvent();
        this.registerOnlineStatusChange();
        this.registerServerMessage();
        messages = new CopyOnWriteArrayList<>();
        model = new AvRoomModel();
    }

    /**
     * Empty batches are dropped here, so dealChatMessage, together with its trailing
     * HttpRequestMsgManager.startRequest call, runs only for batches holding at least one message.
     */
    private void registerInComingRoomMessage() {
        Observer<List<ChatRoomMessage>> incomingMessageObserver =
                (List<ChatRoomMessage> messages) -> {
                    if (CollectionUtils.isEmpty(messages)) {
                        return;
                    }
                    dealChatMessage(messages);
                };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * For a kick-out aimed at the current room: read the optional "account" extension, tell the
     * server the user quit through AvRoomModel, publish KICK_OUT_ROOM, then release the room data.
     * The quit call reads mCurrentRoomInfo for the room id, so it runs before release().
     */
    private void registerKickoutEvent() {
        Observer<ChatRoomKickOutEvent> kickOutObserver =
                (ChatRoomKickOutEvent chatRoomKickOutEvent) -> {
                    // A true result means the event concerns another room or no room is current;
                    // with no current room filterAnotherChatRoomInternal(String) returns true, so
                    // kick-outs arriving then are ignored.
                    if (filterAnotherChatRoom(chatRoomKickOutEvent)) {
                        return;
                    }
                    LogUtil.e(TAG, "收到踢人信息");
                    String account = null;
                    Map<String, Object> map = chatRoomKickOutEvent.getExtension();
                    if (map != null) {
                        // The value is cast to String; a non-String value under "account" throws
                        // ClassCastException inside the observer.
                        account = (String) map.get("account");
                    }
                    if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                        // The quit request is subscribed without handlers, and the kick-out
                        // handling continues without waiting for its result.
                        model.quitUserRoom(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), CoreManager2.getCore(IAuthCore.class).getTicket(), AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()).subscribe();
                    }
                    Logger.t(TAG).i("registerKickoutEvent-----踢人信息");
                    noticeKickOutChatMember(chatRoomKickOutEvent, account);
                    AvRoomDataManager.get().release();
                };
        NIMChatRoomSDK.getChatRoomServiceObserve().observeKickOutEvent(kickOutObserver, true);
    }

    private void registerOnlineStatusChange() {
        Observer<ChatRoomStatusChangeData> onlineStatus =
                (ChatRoomStatusChangeData chatRoomStatusChangeData) -> dealChatRoomOnlineStatus(chatRoomStatusChangeData);
        NIMChatRoomSDK.getChatRoomServiceObserve().observeOnlineStatus(onlineStatus, true);
    }

    /**
     * 聊天室在线状态变化：断线时缓存自己的麦位，重新登录后通知重连
     */
    private void dealChatRoomOnlineStatus(ChatRoomStatusChangeData chatRoomStatusChangeData) {
        // Status changes for another room, or arriving while no room is current, are ignored.
        if (filterAnotherChatRoom(chatRoomStatusChangeData)) {
            return;
        }
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        StatusCode status = chatRoomStatusChangeData.status;
        if (status == StatusCode.CONNECTING) {
            Logger.t(TAG).v("连接中...");
        } else if (status == StatusCode.UNLOGIN) {
            // This enter-error code is only checked to write a log entry; nothing else depends on
            // it.
            if (NIMChatRoomSDK.getChatRoomService().getEnterErrorCode(chatRoomStatusChangeData.roomId) == 13002) {
                Logger.t(TAG).i("聊天室状态异常！");
            }
            Logger.t(TAG).i("聊天室在线状态变为UNLOGIN！");
            // A seated user gets a snapshot: a new RoomQueueInfo wrapping the same mic-info and
            // member objects, kept in mCacheRoomQueueInfo so the LOGINED branch can hand it to
            // reconnect subscribers.
            if (AvRoomDataManager.get().isOnMic(currentUid)) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get()
                        .getRoomQueueMemberInfoByAccount(String.valueOf(currentUid));
                // Without a queue entry the method returns before overwriting the cache, so an
                // earlier snapshot, if one exists, stays in place.
                if (roomQueueInfo == null) {
                    return;
                }
                mCacheRoomQueueInfo = new RoomQueueInfo(roomQueueInfo.mRoomMicInfo, roomQueueInfo.mChatRoomMember);
                Logger.e("---StatusCode.UNLOGIN---更新麦位-");
            }
        } else if (status == StatusCode.LOGINING) {
            Logger.t(TAG).i("登录中...");
        } else if (status == StatusCode.LOGINED) {
            Logger.t(TAG).i("云信聊天室已登录成功");
            Logger.e("---StatusCode.LOGINED---重新连接-");
            // Passes whatever snapshot is cached, which is null if the user was never seated at a
            // disconnect; nothing in this class clears it afterwards, so a later reconnect
            // receives the same snapshot.
            noticeImNetReLogin(mCacheRoomQueueInfo, chatRoomStatusChangeData.roomId);
            // Capacity 3 matches the three keys put below: user_id, net_type and room_id when a
            // room is current.
            Map<String, String> params = new HashMap<>(3);
            params.put("user_id", String.valueOf(currentUid));
            params.put("net_type", NetworkUtils.getNetworkType(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                params.put("room_id", String.valueOf(roomInfo.getRoomId()));
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_RECONNECTION_ROOM_CHAT, "重连聊天室事", params);
        } else if (status.wontAutoLogin()) {
            Logger.t(TAG).v("需要重新登录（被踢或验证信息错误）...");
        } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
            Map<String, String> params = new HashMap<>(4);
            params.put("user_id", String.valueOf(currentUid));
            params.put("net_type", NetworkUtils.getNetworkType(BasicConfig.INSTANCE.getAppContext()));
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                params.put("room_id", String.valueOf(roomInfo.getRoomId()));
            }
            Logger.t(TAG).v("网络断开...");
            if (AvRoomDataManager.get().isOnMic(currentUid)) {
                RoomQueueInfo roomQueueInfo = AvRoomDataManager.get()
                        .getRoomQueueMemberInfoByAccount(String.valueOf(currentUid));
                if (roomQueueInfo == null) {
                    // This case returns before onEvent, so the "1" value is set but the
                    // lost-network event is not recorded.
                    params.put("is_on_mic", "1");
                    return;
                }
                params.put("is_on_mic", "2");
                // Same snapshot as the UNLOGIN branch, so a reconnect after a broken network can
                // also restore the seat.
                mCacheRoomQueueInfo = new RoomQueueInfo(roomQueueInfo.mRoomMicInfo, roomQueueInfo.mChatRoomMember);
            } else {
                params.put("is_on_mic", "0");
            }
            StatisticManager.Instance().onEvent(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_LOST_NETWORK, "断网事件", params);
        }
    }

    /**
     * One-to-one messages are scanned only for decoration notices. While the login sync flag is
     * set the whole batch is discarded rather than queued for later.
     */
    private void registerServerMessage() {
        /**
         * 注册接收消息
         */
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {

                        if (LoginSyncDataStatusObserver.getInstance().isSyncingData) {
                            Logger.t("IMNetEaseManager").v("login sync data is starting,please don't operation messages");
                            return;
                        }

                        for (IMMessage message : messages) {
                            Logger.e(JsonUtils.toJson(message));
                            // Messages this device sent are skipped; only incoming ones are
                            // inspected.
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                continue;
                            }

                            if (message.getAttachment() == null) {
                                continue;
                            }

                            // Non-custom attachments and custom attachments of other classes are
                            // ignored, and a DecorationAttachment whose second code is neither 361
                            // nor 362 does nothing.
                            if (message.getAttachment() instanceof CustomAttachment) {
                                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                                //自定义消息
                                if (attachment instanceof DecorationAttachment) {
                                    switch (attachment.getSecond()) {
                                        //即将过期
                                        case 361:
                                            noticeDecorationToExpire();
                                            break;
                                        //过期
                                        case 362:
                                            noticeDecorationExpired();
                                            break;
                                    }
                                } else if (attachment instanceof DecorationReceivedAttachment) {
                                    // A received decoration is passed on as room event 82 with its
                                    // attachment.
                                    noticeDecorationReceived(attachment);
                                }

                            }

                        }
                    }
                }, true);
    }



    /**
     * Used as both key and value in a tip message's local extension to mark it as the room notice;
     * addRoomNoticeMessage finds old notices by it and sortMessages orders a marked message before
     * the message it is compared with.
     */
    public static final String ROOM_NOTICE_SHOW_TYPE = "room_notice_show_type";

    /**
     * Returns true for messages that must stay out of the history: null, or a custom message whose
     * second code is 82, 181 or 182 and whose targetNick is an empty string. The cast to
     * RoomQueueMsgAttachment runs only after a code matches, thanks to the short-circuit &&. A
     * null targetNick does not match, so such a message is kept.
     */
    private boolean checkNoNeedMsg(ChatRoomMessage message) {
        if (message == null) {
            return true;
        }
        if (message.getMsgType() == MsgTypeEnum.custom) {
            // Custom chat-room messages are assumed to carry a CustomAttachment; another
            // attachment class throws ClassCastException here.
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if ((attachment.getSecond() == 82
                    || attachment.getSecond() == 181
                    || attachment.getSecond() == 182)
                    && Objects.equals("", ((RoomQueueMsgAttachment) attachment).targetNick)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the instance lock, shared with addRoomNoticeMessage, sortMessages, upMicroQueue and
     * dealHttpChatMessage, while it seeds, trims, inserts, sorts and publishes.
     */
    public synchronized void addMessages(ChatRoomMessage message) {
        // An empty history is first seeded with a fresh system tip, which subscribers receive
        // before the new message.
        if (messages.size() == 0) {
            ChatRoomMessage chatRoomMessage = getFirstMessageContent();
            messages.add(chatRoomMessage);
            noticeReceiverMessage(chatRoomMessage);
        }
        // At most one element is dropped per call and the check comes before the add: a list of
        // 501 drops to 500 and grows back to 501, so once full the history stays at 501 entries.
        if (messages.size() > 500) {
            messages.remove(0);
        }
        // A null or rejected message still triggers seeding and trimming; only the insert, sort
        // and publish are skipped.
        if (message != null && !checkNoNeedMsg(message)) {
            messages.add(message);
            // The whole list is re-sorted after each add, so a new message is placed by its
            // timestamp rather than by arrival order.
            sortMessages(messages);
            noticeReceiverMessage(message);
        }
    }

    /**
     * Same steps as addMessages, but each publication goes to the room-event processor as event 3
     * carrying the message, not to the message subject.
     */
    public void addMessagesImmediately(ChatRoomMessage message) {
        if (messages.size() == 0) {
            ChatRoomMessage chatRoomMessage = getFirstMessageContent();
            messages.add(chatRoomMessage);
            noticeReceiverMessageImmediately(chatRoomMessage);
        }
        if (messages.size() > 500) {
            messages.remove(0);
        }
        if (message != null && !checkNoNeedMsg(message)) {
            messages.add(message);
            sortMessages(messages);
            noticeReceiverMessageImmediately(message);
        }
    }

    /**
     * Replaces the room notice: earlier notice tips are removed, the history is seeded if empty,
     * and the new tip is inserted at index 1 behind the system tip. Example: [system, a,
     * oldNotice] becomes [system, a] and then [system, newNotice, a]. No sort follows the insert;
     * the next addMessages sorts.
     */
    public synchronized void addRoomNoticeMessage(String notice) {
        // With one entry or none the removal scan is skipped.
        if (messages.size() > 1) {
            List<ChatRoomMessage> temp = new ArrayList<>();
            for (ChatRoomMessage message : messages) {
                if (message.getMsgType() == MsgTypeEnum.tip) {
                    if (message.getLocalExtension() != null && ROOM_NOTICE_SHOW_TYPE.equals(message.getLocalExtension().get(ROOM_NOTICE_SHOW_TYPE))) {
                        temp.add(message);
                    }
                }
            }
            // removeAll on the copy-on-write list rewrites its backing array once for the whole
            // batch rather than once per removed notice.
            messages.removeAll(temp);
        }

        if (messages.size() == 0) {
            ChatRoomMessage chatRoomMessage = getFirstMessageContent();
            messages.add(chatRoomMessage);
            noticeReceiverMessage(chatRoomMessage);
        }
        ChatRoomMessage roomNoticeMessage = getRoomNoticeMessageContent(notice);
        // Index 1 is valid here because the list holds at least the seeded system tip.
        messages.add(1, roomNoticeMessage); // 消息插入当前列表的第二项
        noticeReceiverMessage(roomNoticeMessage);
        // Event 10 is published with a null RoomInfo, so its subscribers must cope with a missing
        // room object.
        noticeRoomInfoUpdate(null);
    }

    /**
     * Builds a new tip message on each call; the content is set explicitly so that sortMessages,
     * which compares getContent() with SYSTEM_NOTICE, can recognise it.
     */
    private ChatRoomMessage getFirstMessageContent() {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createTipMessage(SYSTEM_NOTICE);
        chatRoomMessage.setContent(SYSTEM_NOTICE);
        return chatRoomMessage;
    }

    /**
     * A new extension map is made per notice, holding ROOM_NOTICE_SHOW_TYPE under its own name,
     * the marker that addRoomNoticeMessage and sortMessages test for.
     */
    private ChatRoomMessage getRoomNoticeMessageContent(String notice) {
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createTipMessage(notice);
        chatRoomMessage.setContent(notice);
        Map<String, Object> extension = new HashMap<>();
        extension.put(ROOM_NOTICE_SHOW_TYPE, ROOM_NOTICE_SHOW_TYPE);
        chatRoomMessage.setLocalExtension(extension);
        return chatRoomMessage;
    }

    /**
     * Event 75 carries the global notice attachment; dealHttpChatMessage stores the attachment in
     * GlobalMessagesManager before calling this.
     */
    private void globalNotice(GlobalNoticeAttachment noticeAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(75)
                .setGlobalNoticeAttachment(noticeAttachment));
    }

    private void noticeReceiverMessage(ChatRoomMessage message) {
        getChatRoomMsgPublisher().onNext(message);
    }

    /**
     * Event 3 is also published by noticeUpdateRoomInfo, which attaches a custom attachment
     * instead of a message.
     */
    private void noticeReceiverMessageImmediately(ChatRoomMessage message) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(3)
                .setChatRoomMessage(message));
    }

    private void addManagerMember(ChatRoomMember chatRoomMember) {
        AvRoomDataManager.get().addAdminMember(chatRoomMember);
    }

    /**
     * Looks the account up through the SDK first, so the admin list and mOwnerMember get the fresh
     * member object. Only a non-empty lookup result changes anything; in that case the admin entry
     * is removed and event 12 is published. A failed lookup reaches the BiConsumer with a null
     * list and the error.
     */
    private void removeManagerMember(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts)
                .subscribe((io.reactivex.functions.BiConsumer<List<ChatRoomMember>, Throwable>) (roomMembers, throwable) -> {
                    if (!CollectionUtils.isEmpty(roomMembers)) {
                        ChatRoomMember chatRoomMember = roomMembers.get(0);
                        // isOwner is what the seat code uses to recognise the local user, so the
                        // cached own-member object is refreshed when the local user's admin role
                        // changes.
                        if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) {
                            AvRoomDataManager.get().mOwnerMember = chatRoomMember;
                        }
                        removeManagerMember(chatRoomMember);
                        noticeManagerChange(false, account);
                    }
                });
    }

    /**
     * Event 11 for an added admin, 12 for a removed one, both carrying the account.
     */
    private void noticeManagerChange(boolean add, String account) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(add ? 11 : 12)
                .setAccount(account)
        );
    }

    /**
     * Unlike the String overload, this one neither fetches nor publishes; it only drops the
     * account from the admin list.
     */
    private void removeManagerMember(ChatRoomMember chatRoomMember) {
        if (chatRoomMember == null) {
            return;
        }
        String account = chatRoomMember.getAccount();
        AvRoomDataManager.get().removeManagerMember(account);
    }

    /**
     * After clearing, the next addMessages or addRoomNoticeMessage seeds the system tip again.
     */
    public void clear() {
        messages.clear();
        Logger.t(TAG).i("清除房间消息....");
    }

    /**
     * An empty or null room id is ignored.
     */
    public void exitRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        NIMChatRoomSDK.getChatRoomService().exitChatRoom(roomId);
    }

    /**
     * 房间IO线程，所以需要切线程
     *
     * @param roomId  房间Id
     * @param micUid  被踢用户Id
     * @param context 通知扩展字段
     */
    public Single<String> kickMemberFromRoomBySdk(long roomId, long micUid, Map<String, Object> context) {
        // syncRequest blocks until the SDK answers, which is why the work is subscribed on the IO
        // scheduler; nothing is sent until someone subscribes to the returned Single.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            InvocationFuture<Void> invocationFuture =
                    NIMChatRoomSDK.getChatRoomService()
                            .kickMember(String.valueOf(roomId), String.valueOf(micUid), context);
            RequestResult requestResult = NIMClient.syncRequest(invocationFuture);
            // Outcome mapping: an SDK exception is passed on unchanged; code 200 succeeds; 404
            // gets the not-in-room message; any other code, for example 408, fails with an
            // Exception whose message ends in that code.
            if (requestResult.exception != null) {
                emitter.onError(requestResult.exception);
            } else {
                if (requestResult.code != 200) {
                    if (requestResult.code == 404) {
                        emitter.onError(new Exception("该用户已不在房间"));
                    } else {
                        emitter.onError(new Exception("错误码: " + requestResult.code));
                    }
                } else {
                    emitter.onSuccess("踢人出房间回调成功");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收到下麦通知
     *
     * @param micPosition 要下麦的坐标
     */
    private void downMicroQueue(String micPosition) {
        // Handles an SDK queue POLL notice. micPosition is the queue key and is parsed as an int,
        // so a non-numeric key throws NumberFormatException.
        SparseArray<RoomQueueInfo> queueListData = AvRoomDataManager.get().mMicQueueMemberMap;
        if (!TextUtils.isEmpty(micPosition) && queueListData != null) {
            RoomQueueInfo roomQueueInfo = queueListData.get(Integer.parseInt(micPosition));
            if (roomQueueInfo != null) {
                ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
                if (chatRoomMember != null) {
                    String disConnAccount = chatRoomMember.getAccount();
                    // The room owner's seat is left untouched on POLL notices; apiDownMicroQueue
                    // has no such exemption.
                    if (AvRoomDataManager.get().isRoomOwner(disConnAccount)) {
                        Logger.t(TAG).i("--房主不下麦--");
                        return;
                    }
                    // When the local user is the one leaving, RTC drops to the audience role and
                    // mIsNeedOpenMic is set, which makes the next seating in upMicroQueue or
                    // apiUpMicroQueue skip its first-time local mute.
                    if (AvRoomDataManager.get().isOwner(disConnAccount)) {
                        RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
                        AvRoomDataManager.get().mIsNeedOpenMic = true;
                    }
                    // Only the member and user bean are cleared; the seat's mRoomMicInfo, with its
                    // mic and position state, stays. Event 6 then carries the seat key and the
                    // account that left.
                    roomQueueInfo.mChatRoomMember = null;
                    roomQueueInfo.userInfoBean = null;
                    noticeDownMic(micPosition, disConnAccount);
                }
            }
        }
    }

    /**
     * Asks the SDK to pollQueue the element keyed by position in the current room; callBack may be
     * null. With no current room it returns without ever calling the callback.
     */
    public void downMicroPhoneBySdk(int position, ResultCallback<String> callBack) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        NIMChatRoomSDK.getChatRoomService().pollQueue(String.valueOf(roomInfo.getRoomId()),
                String.valueOf(position)).setCallback(new RequestCallback<Entry<String, String>>() {
            @Override
            public void onSuccess(Entry<String, String> stringStringEntry) {
                if (callBack != null) {
                    callBack.onSuccess("下麦成功");
                }
            }

            @Override
            public void onFailed(int i) {
                if (callBack != null) {
                    callBack.onFail(-1, "下麦失败");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callBack != null) {
                    callBack.onFail(-1, "下麦异常:" + throwable.getMessage());
                }
            }
        });
    }

    /**
     * 房间IO线程，所以需要切线程
     */
    public Single<String> downMicroPhoneBySdk(int position) {
        // With no current room this returns null instead of an error Single, so callers must check
        // before subscribing.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return null;
        }
        // Same blocking pattern as kickMemberFromRoomBySdk: code 200 emits a fixed success string
        // and any other code fails with a Throwable naming it.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            InvocationFuture invocationFuture =
                    NIMChatRoomSDK.getChatRoomService().pollQueue(String.valueOf(roomInfo.getRoomId()),
                            String.valueOf(position));
            RequestResult result = NIMClient.syncRequest(invocationFuture);
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else {
                if (result.code != 200) {
                    emitter.onError(new Throwable("错误码: " + result.code));
                } else {
                    emitter.onSuccess("下麦回调成功");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends an invite with first code 8 and second code 81 naming the target uid and seat. A
     * missing room yields an error Single at once, before any thread switch.
     */
    public Single<ChatRoomMessage> inviteMicroPhoneBySdk(final long micUid, final int position) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new ErrorThrowable("50012"));
        }
        return Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
            @Override
            public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {
                RoomQueueMsgAttachment queueMsgAttachment =
                        new RoomQueueMsgAttachment(8, 81);
                queueMsgAttachment.uid = String.valueOf(micUid);
                queueMsgAttachment.micPosition = position;
                emitter.onSuccess(ChatRoomMessageBuilder.createChatRoomCustomMessage(
                        String.valueOf(roomInfo.getRoomId())
                        , queueMsgAttachment));
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(new Predicate<ChatRoomMessage>() {
                    @Override
                    public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                        // The invite goes ahead only if the target is not already seated or the
                        // local user is room owner or admin, and the position is not
                        // Integer.MIN_VALUE. When the test fails the Maybe is empty and toSingle()
                        // turns it into a NoSuchElementException error.
                        return (!AvRoomDataManager.get().isOnMic(micUid)
                                || AvRoomDataManager.get().isRoomOwner()
                                || AvRoomDataManager.get().isRoomAdmin())
                                && position != Integer.MIN_VALUE;
                    }
                })
                .toSingle()
                .flatMap(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
                    @Override
                    public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage chatRoomMessage) throws Exception {
                        return sendChatRoomMessage(chatRoomMessage, false);
                    }
                });
    }

    /**
     * Builds a kick-from-seat notice (first 8, second 82) with the target and handler uid and
     * nicknames, then returns an error Single instead of sending when the target's noble level
     * forbids the kick. The message is built before the check and dropped if refused.
     */
    public Single<ChatRoomMessage> kickMicroPhoneBySdk(final long micUid, String targetNick, long roomId) {
        RoomQueueMsgAttachment queueMsgAttachment =
                new RoomQueueMsgAttachment(8, 82);
        queueMsgAttachment.uid = String.valueOf(micUid);
        queueMsgAttachment.handleUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        queueMsgAttachment.targetNick = targetNick;
        queueMsgAttachment.handleNick = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(
                String.valueOf(roomId),
                queueMsgAttachment);
        //查询用户的贵族
        int position = AvRoomDataManager.get().getMicPosition(micUid);
        // The seat found for micUid keys the queue map; when no entry sits at that key the noble
        // check is skipped and the notice is sent.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(position);
        if (roomQueueInfo != null) {
            String nobleId = NobleUtil.getResource("level", roomQueueInfo.mChatRoomMember);
            String nobleName = NobleUtil.getNobleName(nobleId);
            if (!NobleUtil.canKickMicroOrNot(nobleId)) {
                return Single.error(new Exception(nobleName + "不能被踢下麦"));
            }
        }
        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * Sends only the chat notice about a blacklist action (first 18, second 182); the SDK
     * blacklist change itself is made by the other markBlackListBySdk overloads.
     */
    public Single<ChatRoomMessage> markBlackListBySdk(String roomId, String account, boolean black, String targetNick) {
        RoomQueueMsgAttachment queueMsgAttachment =
                new RoomQueueMsgAttachment(18, 182);
        queueMsgAttachment.uid = String.valueOf(account);
        queueMsgAttachment.handleUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        queueMsgAttachment.targetNick = targetNick;
        queueMsgAttachment.handleNick = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(
                String.valueOf(roomId),
                queueMsgAttachment);
        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * Callback form of the SDK blacklist call. Failures show a toast and then report either the
     * SDK code with an empty message or -1 with the exception's message; callBack may be null.
     */
    public void markBlackListBySdk(String roomId, String account, boolean black, ResultCallback<ChatRoomMember> callBack) {
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomBlackList(black, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param) {
                        if (callBack != null) {
                            callBack.onSuccess(param);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(code, "");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 房间IO线程，所以需要切线程
     */
    public Single<String> markBlackListBySdk(String roomId, String account, boolean black) {
        // Blocking Single form of the same SDK call, run on the IO scheduler; code 200 emits a
        // fixed success string, other codes fail with the code in the message.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            InvocationFuture invocationFuture =
                    NIMClient.getService(ChatRoomService.class)
                            .markChatRoomBlackList(black, new MemberOption(roomId, account));
            RequestResult result = NIMClient.syncRequest(invocationFuture);
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else {
                if (result.code != 200) {
                    emitter.onError(new Exception("错误码: " + result.code));
                } else {
                    emitter.onSuccess("黑名单处理回调成功");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On success the callback runs first, then the local admin list is updated through the
     * ChatRoomMember overloads, which publish no event 11 or 12.
     */
    public void markManagerListBySdk(String roomId, String account, boolean mark,
                                     ResultCallback<ChatRoomMember> callBack) {
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomManager(mark, new MemberOption(roomId, account))
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param) {
                        if (callBack != null) {
                            callBack.onSuccess(param);
                        }
                        if (mark) {
                            addManagerMember(param);
                        } else {
                            removeManagerMember(param);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(code, "");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
                        if (callBack != null) {
                            callBack.onFail(-1, exception.getMessage());
                        }
                    }
                });


    }

    /**
     * 房间IO线程，所以需要切线程
     */
    public Single<Boolean> updateQueueEx(long roomId, int micPosition, String value) {
        // Sets the queue element for micPosition to value through the SDK, blocking on the IO
        // scheduler; code 200 emits true and other codes fail with the code in the message.
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                InvocationFuture invocationFuture =
                        NIMChatRoomSDK.getChatRoomService().updateQueueEx(String.valueOf(roomId),
                                String.valueOf(micPosition), value, true);
                RequestResult result = NIMClient.syncRequest(invocationFuture);
                if (result.exception != null) {
                    emitter.onError(result.exception);
                } else {
                    if (result.code != 200) {
                        emitter.onError(new Exception("错误码: " + result.code));
                    } else {
                        emitter.onSuccess(true);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新房间音质
     */
    public Single<ChatRoomMessage> updateAudiouality(long roomId) {
        // Broadcasts the current RoomInfo as a 20/202 message. The roomId argument picks the
        // target chat room, while the attachment carries mCurrentRoomInfo as it is at call time.
        RoomInfoAttachment roomInfoAttachment = new RoomInfoAttachment(20, 202);
        roomInfoAttachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), roomInfoAttachment), false);
    }

    /**
     * 更新播放礼物的效果
     */
    public Single<ChatRoomMessage> updateGiftEffect(long roomId) {
        // Same as updateAudiouality but with second code 201.
        RoomInfoAttachment roomInfoAttachment = new RoomInfoAttachment(20, 201);
        roomInfoAttachment.roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomId), roomInfoAttachment), false);
    }

    /**
     * 发送聊天室文本消息
     *
     * @param roomId  房间号
     * @param content 消息内容
     */
    public Single<ChatRoomMessage> sendTextMsg(long roomId, String content) {
        // Blank text is refused: "   " trims to empty and yields an ErrorThrowable Single instead
        // of a send.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            ChatRoomMessage message =
                    ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(roomId), content);
            return sendChatRoomMessage(message, false);
        }
        return Single.error(new ErrorThrowable("message == null !!!"));
    }

    /**
     * 发送聊天室消息，发送前附上发送者与麦上成员的扩展信息
     */
    public Single<ChatRoomMessage> sendChatRoomMessage(ChatRoomMessage message, boolean resend) {

        // A null message throws at once instead of producing an error Single.
        if (message == null) {
            throw new IllegalArgumentException("ChatRoomMessage can't be null!");
        }

        // Fresh lists per call, captured by the stages below: members collects cached members that
        // already carry an extension, refreshIds the accounts whose member data must be fetched.
        final List<String> refreshIds = new ArrayList<>(10);
        final List<ChatRoomMember> members = new ArrayList<>(10);

        return Single.create(new SingleOnSubscribe<List<ChatRoomMember>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChatRoomMember>> emitter) throws Exception {
                // The sender's cached member is used when it has an extension; otherwise the
                // sender's account is queued for a fetch.
                ChatRoomMember chatRoomMember = AvRoomDataManager.get().getChatRoomMember(message.getFromAccount());
                if (chatRoomMember != null && chatRoomMember.getExtension() != null) {
                    members.add(chatRoomMember);
                } else {
                    refreshIds.add(message.getFromAccount());
                }
                // Seated members are sorted the same way; the loop walks the sparse array by index
                // and looks each key back up.
                SparseArray<RoomQueueInfo> mMicQueueMemberMap = AvRoomDataManager.get().mMicQueueMemberMap;
                for (int i = 0; i < mMicQueueMemberMap.size(); i++) {
                    int key = mMicQueueMemberMap.keyAt(i);
                    RoomQueueInfo roomQueueInfo = mMicQueueMemberMap.get(key);
                    if (roomQueueInfo != null && roomQueueInfo.mChatRoomMember != null) {
                        if (roomQueueInfo.mChatRoomMember.getExtension() != null) {
                            members.add(roomQueueInfo.mChatRoomMember);
                        } else {
                            refreshIds.add(roomQueueInfo.mChatRoomMember.getAccount());
                        }
                    }
                }
                emitter.onSuccess(members);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<List<ChatRoomMember>, SingleSource<List<ChatRoomMember>>>) memberList -> {
                    // With accounts to refresh the SDK is queried, so a failed fetch or a missing
                    // current room fails the whole send; otherwise the collected list passes
                    // through unchanged.
                    if (!CollectionUtils.isEmpty(refreshIds)) {
                        return fetchRoomMembersByIds(refreshIds);
                    }
                    return Single.just(memberList);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<ChatRoomMember>, SingleSource<? extends ChatRoomMessage>>() {
                    @Override
                    public SingleSource<? extends ChatRoomMessage> apply(List<ChatRoomMember> chatRoomMembers) throws Exception {

                        // Without a fetch, chatRoomMembers is this same members list, so its
                        // entries are doubled; ext below is keyed by account, so a repeated member
                        // rewrites the same entry.
                        members.addAll(chatRoomMembers);

                        // Only the value stored under a member's own account inside its extension
                        // is copied. Example: member 1001 with extension {"1001": {...}} gives
                        // ext["1001"] = that inner map; a member whose extension lacks its own
                        // account key is left out.
                        Map<String, Object> ext = new HashMap<>(members.size());

                        for (int i = 0; i < members.size(); i++) {
                            Map<String, Object> map = members.get(i).getExtension();
                            if (map != null && map.get(members.get(i).getAccount()) != null) {
                                UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
                                if (userInfo != null && Objects.equals(members.get(i).getAccount(), message.getFromAccount())) {
                                    Map<String, Object> userObj =
                                            (Map<String, Object>) map.get(members.get(i).getAccount());
                                    if (userObj != null) {
                                        // Only the sender's own entry gets the gender of the
                                        // cached login user. If no login user is cached, the
                                        // entries are copied without it.
                                        userObj.put(UserInfo.GENDER, userInfo.getGender());
                                    }
                                }
                                ext.put(members.get(i).getAccount(),
                                        map.get(members.get(i).getAccount()));
                            }
                        }

                        // The same map becomes both the local and the remote extension, so the
                        // seat members' data travels with the message.
                        message.setLocalExtension(ext);
                        message.setRemoteExtension(ext);

                        // The actual send blocks on the IO scheduler; on code 200 the Single emits
                        // the same message object that was passed in, now carrying its extensions.
                        return Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
                            @Override
                            public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {
                                InvocationFuture<Void> voidInvocationFuture =
                                        NIMChatRoomSDK.getChatRoomService().sendMessage(message, resend);
                                RequestResult result = NIMClient.syncRequest(voidInvocationFuture);
                                if (result.exception != null) {
                                    emitter.onError(result.exception);
                                } else {
                                    if (result.code != 200) {
                                        emitter.onError(new Exception("错误码: " + result.code));
                                    } else {
                                        emitter.onSuccess(message);
                                    }
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * 发送贵族进房通知
     */
    public Single<ChatRoomMessage> sendNobleInRoomMsgBySdk(NobleInfo nobleInfo, String nick, long uid) {
        // Builds a 14/141 noble entrance message for the current room. The filter needs nobleInfo,
        // a non-empty nick and a non-zero uid; failing it ends in NoSuchElementException from
        // toSingle().
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new ErrorThrowable("50012"));
        }
        return Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
            @Override
            public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {
                NobleAttachment attachment = new NobleAttachment(14, 141);
                attachment.uid = uid;
                attachment.nick = nick;
                attachment.nobleInfo = nobleInfo;
                emitter.onSuccess(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment));
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(new Predicate<ChatRoomMessage>() {
                    @Override
                    public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                        return nobleInfo != null
                                && !TextUtils.isEmpty(nick)
                                && uid != 0;
                    }
                })
                .toSingle()
                .flatMap(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
                    @Override
                    public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage chatRoomMessage) throws Exception {
                        return sendChatRoomMessage(chatRoomMessage, false);
                    }
                });
    }

    /**
     * 发送座驾进房通知
     */
    public Single<ChatRoomMessage> sendCarPlayRoomMsgBySdk(CarInfo carInfo, long uid, String nick) {
        // Builds a 15/159 car entrance message carrying the car's effect. The filter needs
        // carInfo, a non-empty nick and a non-zero uid, with the same NoSuchElementException when
        // it fails.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return Single.error(new ErrorThrowable("50012"));
        }
        return Single.create(new SingleOnSubscribe<ChatRoomMessage>() {
            @Override
            public void subscribe(SingleEmitter<ChatRoomMessage> emitter) throws Exception {
                CarAttachment attachment = new CarAttachment(15, 159);
                attachment.uid = uid;
                attachment.nick = nick;
                attachment.effect = carInfo.getEffect();
                emitter.onSuccess(ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(roomInfo.getRoomId()), attachment));
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .filter(new Predicate<ChatRoomMessage>() {
                    @Override
                    public boolean test(ChatRoomMessage chatRoomMessage) throws Exception {
                        return carInfo != null
                                && !TextUtils.isEmpty(nick)
                                && uid != 0;
                    }
                })
                .toSingle()
                .flatMap(new Function<ChatRoomMessage, SingleSource<? extends ChatRoomMessage>>() {
                    @Override
                    public SingleSource<? extends ChatRoomMessage> apply(ChatRoomMessage chatRoomMessage) throws Exception {
                        return sendChatRoomMessage(chatRoomMessage, false);
                    }
                });
    }

    /**
     * 发送提示消息
     */
    public Single<ChatRoomMessage> sendTipMsg(long targetUid, int subType) {
        // Needs the current room plus cached UserInfo for both the target and the local user; the
        // tip names both sides, and subType is the caller's second code under first code 2.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        UserInfo serverUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(targetUid);
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo myUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(myUid);
        if (roomInfo == null || serverUserInfo == null || myUserInfo == null) {
            return Single.error(new Exception("roomInfo or userInfo or myUserInfo is null !"));
        }
        RoomTipAttachment roomTipAttachment = new RoomTipAttachment(2, subType);
        roomTipAttachment.setUid(myUid);
        roomTipAttachment.setNick(myUserInfo.getNick());
        roomTipAttachment.setTargetUid(targetUid);
        roomTipAttachment.setTargetNick(serverUserInfo.getNick());
        return sendChatRoomMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", roomTipAttachment), false);
    }

    /**
     * 麦序队列变化：POLL 下麦，OFFER 上麦
     */
    private void chatRoomQueueChangeNotice(ChatRoomMessage chatRoomMessage) {
        // The queue key is the seat number as a string and content holds the member JSON; change
        // types other than POLL and OFFER are ignored.
        ChatRoomQueueChangeAttachment attachment = (ChatRoomQueueChangeAttachment) chatRoomMessage.getAttachment();
        String content = attachment.getContent();
        String key = attachment.getKey();
        switch (attachment.getChatRoomQueueChangeType()) {
            //下麦
            case POLL:
                downMicroQueue(key);
                break;
            //上麦
            case OFFER:
                // The notice's sender extension becomes the seated member's extension in
                // upMicroQueue.
                upMicroQueue(content, key, chatRoomMessage.getChatRoomMessageExtension().getSenderExtension());
                break;
            default:
                break;
        }
    }

    /**
     * 聊天室信息更新：type 2 为麦序更新，type 1 为房间信息更新
     */
    private void chatRoomInfoUpdate(ChatRoomMessage chatRoomMessage) {
        // Only notifications with an extension map are handled; without one the message changes
        // nothing.
        ChatRoomNotificationAttachment attachment =
                (ChatRoomNotificationAttachment) chatRoomMessage.getAttachment();
        Map<String, Object> map = attachment.getExtension();
        if (map != null) {
            Gson gsonTools = new Gson();
            // The "type" value is unboxed from Integer, so a missing or non-Integer type throws;
            // types other than 1 and 2 are ignored.
            int type = (Integer) map.get("type");
            if (type == 2) {
                roomQueueMicUpdate(map, gsonTools);
            } else if (type == 1) {
                roomInfoUpdate(map, gsonTools);
            }
        }
    }

    private void roomInfoUpdate(Map<String, Object> map, Gson gsonTools) {
        // A missing or empty roomInfo string changes nothing; otherwise the parsed RoomInfo is
        // published as event 10 without being stored in this class.
        String roomInfoString = (String) map.get("roomInfo");
        if (!TextUtils.isEmpty(roomInfoString)) {
            RoomInfo roomInfo = gsonTools.fromJson(roomInfoString, RoomInfo.class);
            noticeRoomInfoUpdate(roomInfo);
        }
    }

    /**
     * Replaces the mic info of the seat named inside the JSON and, when the local user sits there,
     * sets the RTC role from its mute flag: muted gives audience, unmuted gives broadcaster. Event
     * 7 carries the position plus one, so seat key 0 is published as 1.
     */
    private void roomQueueMicUpdate(Map<String, Object> map, Gson gsonTools) {
        String micInfoStr = (String) map.get("micInfo");
        Logger.t(TAG).i("麦序更新===" + micInfoStr);
        if (!TextUtils.isEmpty(micInfoStr)) {
            RoomMicInfo roomMicInfo = gsonTools.fromJson(micInfoStr, RoomMicInfo.class);
            if (roomMicInfo != null) {
                RoomQueueInfo mRoomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(roomMicInfo.getPosition());
                if (mRoomQueueInfo != null) {
                    mRoomQueueInfo.mRoomMicInfo = roomMicInfo;
                    if (mRoomQueueInfo.mChatRoomMember != null
                            && AvRoomDataManager.get().isOwner(mRoomQueueInfo.mChatRoomMember.getAccount())) {
                        RtcEngineManager.get().setRole(mRoomQueueInfo.mRoomMicInfo.isMicMute() ? RtcEngineManager.ROLE_AUDIENCE : RtcEngineManager.ROLE_BROADCASTER);
                    }
                    //通知重新设置麦位
                    noticeMicPosStateChange(roomMicInfo.getPosition() + 1, mRoomQueueInfo);
                }
            }

        }
    }

    /**
     * Event 35 is published before any check, so subscribers hear of the exit even when no room is
     * current or the leaver is the room owner.
     */
    private void chatRoomMemberExit(String account) {
        noticeRoomMemberChange(false, account);
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) return;
        if (AvRoomDataManager.get().isRoomOwner(account)) {
            Logger.t(TAG).i("--chatRoomMemberExit--房主不下麦");
            return;
        }
        // For a seated leaver the SDK is asked to pollQueue their seat with no callback, and the
        // local seat is cleared right away with event 6 for its key, without waiting for a queue
        // notice. Long.valueOf throws on a non-numeric account.
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            get().downMicroPhoneBySdk(AvRoomDataManager.get().getMicPosition(Long.valueOf(account)), null);
            //自己的锁没操作过，不会回调。直接置为空
            SparseArray<RoomQueueInfo> arrays = AvRoomDataManager.get().mMicQueueMemberMap;
            int size = arrays.size();
            // The scan stops at the first seat holding the account.
            for (int i = 0; i < size; i++) {
                RoomQueueInfo queueInfo = arrays.valueAt(i);
                if (queueInfo.mChatRoomMember != null && Objects.equals(queueInfo.mChatRoomMember.getAccount(), account)) {
                    queueInfo.mChatRoomMember = null;
                    queueInfo.userInfoBean = null;
                    noticeDownMic(String.valueOf(arrays.keyAt(i)), account);
                    break;
                }
            }
        }
        boolean isManager = false;
        ChatRoomMember chatRoomMember = null;
        ChatRoomMember managerMember = null;
        // The iterator removes every entry with this account, not just the first; if a removed
        // entry was ADMIN, the account is also dropped from the admin list.
        ListIterator<ChatRoomMember> listIterator = AvRoomDataManager.get().mRoomAllMemberList.listIterator();
        while (listIterator.hasNext()) {
            chatRoomMember = listIterator.next();
            if (Objects.equals(chatRoomMember.getAccount(), account)) {
                if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
                    isManager = true;
                    managerMember = chatRoomMember;
                }
                listIterator.remove();
            }
        }
        if (isManager) {
            removeManagerMember(managerMember);
        }
    }

    /**
     * Unlike the exit path, entry is published (event 34) only after the SDK returns the member,
     * which is appended to mRoomAllMemberList and, if ADMIN, to the admin list. A failed or empty
     * lookup publishes nothing.
     */
    private void chatRoomMemberIn(String account) {
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts).subscribe((io.reactivex.functions.BiConsumer<List<ChatRoomMember>, Throwable>) (roomMembers, throwable) -> {
            if (CollectionUtils.isEmpty(roomMembers)) {
                return;
            }
            ChatRoomMember chatRoomMember = roomMembers.get(0);
            AvRoomDataManager.get().mRoomAllMemberList.add(chatRoomMember);
            if (chatRoomMember.getMemberType() == MemberType.ADMIN) {
                addManagerMember(chatRoomMember);
            }
            noticeRoomMemberChange(true, account);
        });

    }

    /**
     * 宝箱中奖广播通知
     */
    private void noticeBox() {
        // Event 73 carries no payload; dealHttpChatMessage stores the prize attachment in
        // GlobalMessagesManager before calling this.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(73));
    }

    /**
     * Event 1003 carrying a 30/302 attachment.
     */
    private void noticeRefreshHatGift(RefreshHatGiftAttachment attachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1003)
                .setCustomAttachment(attachment));
    }

    /**
     * Event 1001 carrying a 29/291 attachment.
     */
    private void noticeCharmValue(UnifiedAttachment customAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1001)
                .setCustomAttachment(customAttachment));
    }

    /**
     * 房间内用户信息更新
     */
    public void noticeUserInfoUpdate(UpdateUserAttachment customAttachment) {
        // Event 1002; dealHttpChatMessage passes 35/351 and 35/352 attachments, and
        // noticeDecorationExpired passes one it builds itself.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1002)
                .setCustomAttachment(customAttachment));
    }

    /**
     * 通知麦位操作
     */
    public void pollongNoticeMic() {
        // Event 2001 with no payload.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(2001));
    }

    /**
     * 发送踢人出房通知
     */
    public Single<ChatRoomMessage> kickMemberFromRoomBySdk(long roomId, long micUid, String targetNick) {
        // This overload only sends the 18/181 kick notice to the room; the SDK kick itself is the
        // overload that takes a Map.
        RoomQueueMsgAttachment queueMsgAttachment =
                new RoomQueueMsgAttachment(18, 181);
        queueMsgAttachment.uid = String.valueOf(micUid);
        queueMsgAttachment.handleUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        queueMsgAttachment.targetNick = targetNick;
        queueMsgAttachment.handleNick = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getNick();
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(
                String.valueOf(roomId),
                queueMsgAttachment);
        return sendChatRoomMessage(chatRoomMessage, false);
    }

    /**
     * Goes through the HTTP API; on success the String overload of addManagerMember fetches the
     * member, updates the admin list and publishes event 11. A failure only shows a toast.
     */
    public void setRoomManager(long roomId, final String account) {
        ApiManage.setRoomManager(roomId, account, new ResultCallback<String>() {
            @Override
            public void onSuccess(String model) {
                addManagerMember(account);
            }

            @Override
            public void onFail(int code, String error) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
            }
        });
    }

    public void removeRoomManager(long roomId, final String account) {
        // Passes the current uid as the acting user; on success the account is removed through the
        // fetching overload, which publishes event 12.
        ApiManage.removeRoomManager(roomId, account, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String model) {
                removeManagerMember(account);
            }

            @Override
            public void onFail(int code, String error) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "操作失败，请重试");
            }
        });
    }

    /**
     * Processes a batch of chat-room messages under the instance lock. Only custom messages are
     * acted on, with a different set of first codes from dealChatMessage. Messages of the hall
     * room are handed to NoSpeakObservable before the room filter runs.
     */
    public void dealHttpChatMessage(List<ChatRoomMessage> messages) {
        synchronized (this) {
            boolean hasMessageNotice = false;
            ArrayList<ChatRoomMessage> chatRoomMessageList = new ArrayList<>();
            for (ChatRoomMessage msg : messages) {
                if (msg.getSessionId().equals(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()))) {
                    NoSpeakObservable.getInstance().receiveCustom(msg);
                }
                // filterAnotherChatRoom may exit a foreign room as a side effect before the
                // message is skipped.
                if (filterAnotherChatRoom(msg)) {
                    continue;
                }
                if (msg.getMsgType() == MsgTypeEnum.custom) {
                    MsgAttachment attachment = msg.getAttachment();
                    if (attachment == null) {
                        continue;
                    }

                    CustomAttachment customAttachment = (CustomAttachment) msg.getAttachment();
                    // Messages failing isAllowShowMessage are dropped before both the history
                    // insert and the dispatch below.
                    if (!customAttachment.isAllowShowMessage()) {
                        Logger.i("用户等级不够不展示信息");
                        continue;
                    }
                    // These first codes are added to the history before dispatch; addMessages
                    // still drops any that checkNoNeedMsg rejects.
                    if (customAttachment.getFirst() == 1
                            || customAttachment.getFirst() == 2
                            || customAttachment.getFirst() == 8
                            || customAttachment.getFirst() == 18
                            || customAttachment.getFirst() == 20) {
                        addMessages(msg);
                    }

                    Logger.t(TAG).i("--自定义消息处理--" + JSON.toJSONString(customAttachment));
                    int subtype = customAttachment.getSecond();
                    switch (customAttachment.getFirst()) {
                        case 1: {
                            //竞拍
                            AuctionAttachment auctionAttachment = (AuctionAttachment) attachment;
                            // Auction second codes: 11 stores and announces the auction (event
                            // 17), 12 clears the stored auction (event 18), 13 stores and updates
                            // it (event 19).
                            if (auctionAttachment.getSecond() == 11) {
                                AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                                noticeAuctionStart(auctionAttachment.getAuctionInfo());
                            } else if (auctionAttachment.getSecond() == 12) {
                                AuctionModel.get().setAuctionInfo(null);
                                noticeAuctionFinish(auctionAttachment.getAuctionInfo());
                            } else if (13 == auctionAttachment.getSecond()) {
                                AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                                noticeAuctionUpdate(auctionAttachment.getAuctionInfo());
                            }
                            break;
                        }
                        case 20:
                            // Event 3 carrying the attachment, the same event number
                            // addMessagesImmediately uses with a message.
                            noticeUpdateRoomInfo((CustomAttachment) msg.getAttachment());
                            break;
                        case 38:
                            switch (subtype) {
                                //上麦、下麦
                                case 381:
                                case 382: {
                                    MicPositionChangeAttachment micPositionChangeAttachment = (MicPositionChangeAttachment) attachment;
                                    updateMicPosition(micPositionChangeAttachment.list, subtype, micPositionChangeAttachment.micPosition);
                                    break;
                                }
                                case 383:
                                    apiMicLockForbidUpdate((MicPositionChangeAttachment) attachment);
                                    break;
                                case 384: {
                                    // Acts only when the kicked uid is the local user and the room
                                    // id matches the current room. The kick then takes the SDK
                                    // kick-out path with reason KICK_OUT_BY_MANAGER and no
                                    // extension, but without the server quit call.
                                    RoomKickoutAttachment roomKickoutAttachment =
                                            (RoomKickoutAttachment) attachment;
                                    // 是否是当前用户
                                    if (roomKickoutAttachment.uid == CoreManager2.getCore(IAuthCore.class).getCurrentUid()
                                            && AvRoomDataManager.get().mCurrentRoomInfo != null
                                            && AvRoomDataManager.get().mCurrentRoomInfo.getRoomId() == roomKickoutAttachment.roomId) {
                                        noticeKickOutChatMember(new ChatRoomKickOutEvent(String.valueOf(roomKickoutAttachment.roomId),
                                                        ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER.getValue(), null),
                                                String.valueOf(roomKickoutAttachment.uid));
                                        AvRoomDataManager.get().release();
                                    }
                                    break;
                                }
                            }
                            break;
                        case 40:
                            // Second codes 401 and 402 publish 1004, 403 publishes 1005 and 404
                            // publishes 1006, each with the attachment cast to NobleAttachment.
                            switch (subtype) {
                                case 401:
                                case 402:
                                    //房间切换
                                    noticePkRoomSwitch((NobleAttachment) msg.getAttachment());
                                    break;
                                case 403:
                                    noticePkActivesStart((NobleAttachment) msg.getAttachment());
                                    break;
                                case 404:
                                    noticePkActivesEnd((NobleAttachment) msg.getAttachment());
                                    break;
                            }
                            break;
                        // Only messages naming the local user matter: 81 publishes the invite
                        // (event 5) with the given seat, 82 publishes event 4 with the user's
                        // current seat. Unlike dealChatMessage, the seat is not cleared locally
                        // here.
                        case 8: {
                            RoomQueueMsgAttachment queueAttachment = (RoomQueueMsgAttachment) msg.getAttachment();
                            long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                            if (customAttachment.getSecond() == 81) {
                                //邀请
                                if (Objects.equals(queueAttachment.uid, String.valueOf(uid))) {
                                    noticeInviteUpMic(queueAttachment.micPosition, queueAttachment.uid);
                                }
                            } else if (customAttachment.getSecond() == 82) {
                                //踢下麦
                                if (Objects.equals(queueAttachment.uid, String.valueOf(uid))) {
                                    noticeKickDownMic(AvRoomDataManager.get().getMicPosition(uid));
                                }
                            }
                            break;
                        }
                        // Messages with first code 9 are collected and handed to IFaceCore in one
                        // call after the whole batch.
                        case 9:
                            chatRoomMessageList.add(msg);
                            hasMessageNotice = true;
                            break;
                        // When the attachment has no NobleInfo, one is rebuilt from the remote
                        // extension entry under the sender's account; if none results the message
                        // is skipped. Only 142 and 143 reach the history, through
                        // addMessagesImmediately.
                        case 14: {
                            NobleAttachment nobleAttachment = (NobleAttachment) msg.getAttachment();
                            NobleInfo nobleInfo = nobleAttachment.nobleInfo;
                            Map<String, Object> label = msg.getRemoteExtension();
                            if (nobleInfo == null && label != null) {
                                nobleInfo = new NobleInfo((Map<String, Object>) label.get(msg.getFromAccount()));
                            }
                            if (nobleInfo == null) {
                                break;
                            }
                            nobleAttachment.nobleInfo = nobleInfo;
                            if (subtype == 142 || subtype == 143) {
                                addMessagesImmediately(msg);
                            }
                            break;
                        }
                        case 15: {
                            CarAttachment carAttachment = (CarAttachment) attachment;
                            if (subtype == 159) {
                                // Only second code 159 is announced, as event 51.
                                noticeCarMemberIn(carAttachment);
                            }
                            break;
                        }
                        case 34:
                            if (subtype == 341) {
                                // Event 78 carrying the member-in attachment.
                                noticePlayCarEffect((MemberInAttachment) msg.getAttachment());
                            }
                            break;
                        case 35:
                            // Second codes 351 and 352 publish event 1002 with the user update.
                            if (subtype == 351 || subtype == 352) {
                                UpdateUserAttachment updateUserAttachment = (UpdateUserAttachment) msg.getAttachment();
                                noticeUserInfoUpdate(updateUserAttachment);
                            }
                            break;
                        case 27:
                            switch (subtype) {
                                case 271: {
                                    // 271 is stored and published as event 75; 272 and 273 are
                                    // stored in GlobalMessagesManager and announced with event 73.
                                    GlobalNoticeAttachment globalNoticeAttachment = (GlobalNoticeAttachment) msg.getAttachment();
                                    GlobalMessagesManager.get().addGlobalNoticeAttachment(globalNoticeAttachment);
                                    globalNotice(globalNoticeAttachment);
                                    break;
                                }
                                case 272:
                                    GlobalMessagesManager.get().addCustomAttachment((RoomBoxPrizeAttachment) msg.getAttachment());
                                    noticeBox();
                                    break;
                                case 273:
                                    GlobalMessagesManager.get().addCustomAttachment((UnifiedAttachment) msg.getAttachment());
                                    noticeBox();
                                    break;
                            }
                            break;
                        case 28:
                            // 281 enters the history unless the attachment uid equals the hall
                            // room id; 282 enters it only when the attachment uid is the local
                            // user's uid.
                            if (subtype == 281) {
                                if (HallChatRoomManage.getInstance().getHallRoomId()
                                        != ((UnifiedAttachment) msg.getAttachment()).uid) {
                                    addMessages(msg);
                                }
                            } else if (subtype == 282) {
                                if (CoreManager2.getCore(IAuthCore.class).getCurrentUid()
                                        == ((UnifiedAttachment) msg.getAttachment()).uid) {
                                    addMessages(msg);
                                }
                            }
                            break;
                        case 29:
                            // Only second code 291 is forwarded, as event 1001.
                            if (subtype == 291) {
                                noticeCharmValue((UnifiedAttachment) msg.getAttachment());
                            }
                            break;
                        case 30:
                            switch (subtype) {
                                // 301 publishes the gift animation (event 76), 302 the hat gift
                                // refresh (event 1003); other second codes are ignored.
                                case 301:
                                    drawGiftAnimations((GiftSendAttachment) msg.getAttachment());
                                    break;
                                case 302:
                                    noticeRefreshHatGift((RefreshHatGiftAttachment) msg.getAttachment());
                                    break;
                            }
                            break;
                        case 31:
                            if (subtype == 311) {
                                // Only the text of the first list entry is used. A null text
                                // object skips the notice, while a null string becomes "" and
                                // still replaces the room notice.
                                RoomNoticeAttachment roomNoticeAttachment = (RoomNoticeAttachment) msg.getAttachment();
                                if (roomNoticeAttachment.msgList != null && roomNoticeAttachment.msgList.size() > 0) {
                                    if (roomNoticeAttachment.msgList.get(0).text != null) {
                                        String msgText = roomNoticeAttachment.msgList.get(0).text.text;
                                        if (TextUtils.isEmpty(msgText)) {
                                            msgText = "";
                                        }
                                        get().addRoomNoticeMessage(msgText);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            if (hasMessageNotice) {
                CoreManager2.getCore(IFaceCore.class).onReceiveChatRoomMessages(chatRoomMessageList);
            }
        }
    }


    /**
     * 发送进入房间消息
     */
    public void joinAvRoom() {
        // Publishes ENTER_ROOM before anything else, then starts the timing statistics: when the
        // room's uid is the local user, an open-room start is recorded as well as the enter-room
        // one, both under EVENT_OPENROOM with different labels.
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        noticeEnterMessages();
        if (mCurrentRoomInfo != null) {
            long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            if (mCurrentRoomInfo.getUid() == uid) {
                StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_OPENROOM, "开房");
            }
        }
        StatisticManager.Instance().onEventStart(BasicConfig.INSTANCE.getAppContext(),
                StatisticsProtocol.Event.EVENT_OPENROOM, "进入房间");
        // A room without animation effect gets a local 20/201 message added to the history; it is
        // only built and stored, not sent to the chat room.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null && !AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect()) {
            RoomInfoAttachment roomInfoAttachment = new RoomInfoAttachment(20, 201);
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(AvRoomDataManager.get().mCurrentRoomInfo.roomId + "", roomInfoAttachment);
            get().addMessages(message);
        }
    }

    /**
     * 按时间排序消息，系统公告与房间公告排在前面
     *
     * @param chatRoomMessageList
     */
    private synchronized void sortMessages(CopyOnWriteArrayList<ChatRoomMessage> chatRoomMessageList) {
        // Sorts a copy and swaps it in with clear plus addAll; if sorting throws, the exception is
        // printed and the list is left as it was, since clear has not run yet.
        if (chatRoomMessageList.size() == 0) return;
        try {
            ArrayList<ChatRoomMessage> mArrayList = new ArrayList<>(chatRoomMessageList);
            // Comparator: o2 equal to the system tip compares as 0; o2 marked as room notice
            // compares as positive, placing o1 after it; otherwise the earlier time comes first,
            // e.g. times 100 and 200 give -1 and 200 and 100 give 2.
            Collections.sort(mArrayList, (o1, o2) -> {
                if (Objects.equals(o2.getContent(), SYSTEM_NOTICE)) {//系统公告固定在第一位
                    return 0;
                }
                if (o2.getLocalExtension() != null && ROOM_NOTICE_SHOW_TYPE.equals(o2.getLocalExtension().get(ROOM_NOTICE_SHOW_TYPE))) {
                    return 1;
                }
                long diffTime = o1.getTime() - o2.getTime();
                if (diffTime != 0) {
                    return diffTime < 0 ? -1 : 2;
                }
                return 0;
            });
            chatRoomMessageList.clear();
            chatRoomMessageList.addAll(mArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到上麦通知：拉取上麦用户信息，清除其在其他麦位上的记录，再坐上目标麦位
     */
    private synchronized void upMicroQueue(String content, String key, Map<String, Object> sender) {
        // Handles an SDK queue OFFER: parses the member JSON, fetches the user's seat data over
        // HTTP, then seats them. Empty content only sets the RTC role to audience, and a seat key
        // missing from the map ends the handling.
        SparseArray<RoomQueueInfo> queueListData = AvRoomDataManager.get().mMicQueueMemberMap;
        if (TextUtils.isEmpty(content)) {
            RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
            return;
        }

        // Malformed content makes JsonParser throw here.
        JsonObject object = new JsonParser().parse(content).getAsJsonObject();
        if (object == null) {
            return;
        }
        final int position = Integer.parseInt(key);
        final RoomQueueInfo roomQueueInfo = queueListData.get(position);
        if (roomQueueInfo == null) {
            return;
        }
        // parseChatRoomMember also writes the JSON gender into the seat entry, which the fetched
        // gender overwrites once the HTTP call returns.
        final ChatRoomMember currentMember = parseChatRoomMember(object, roomQueueInfo);

        // Everything below runs only after the HTTP fetch succeeds; a failed fetch is only logged
        // and the seat stays as it was.
        MicUserManager.getInstance().getUpMicRoomMemberFromHttp(currentMember.getAccount()).subscribe(new Consumer<RxSingleOnceUserBean>() {
            @Override
            public void accept(RxSingleOnceUserBean rxSingleOnceUserBean) throws Exception {
                int mMicQueueMemberMapSize = queueListData.size();
                if (mMicQueueMemberMapSize > 0) {
                    for (int i = 0; i < mMicQueueMemberMapSize; i++) {
                        RoomQueueInfo roomQueueInfoTemp = queueListData.valueAt(i);
                        // A seat already holding this account is emptied and a down-mic event with
                        // an empty account is published, so the user ends up on one seat; each
                        // seat's member is then passed to setRemoteMute with false.
                        if (roomQueueInfoTemp.userInfoBean != null
                                && roomQueueInfoTemp.userInfoBean.isSameAccount(currentMember.getAccount())) {
                            // 当前用户已经在麦上,坐下顺坐，自动下麦。
                            roomQueueInfoTemp.mChatRoomMember = null;
                            roomQueueInfoTemp.userInfoBean = null;
                            noticeDownMic(String.valueOf(i - 1), "");
                        }
                        RtcEngineManager.get().setRemoteMute(roomQueueInfoTemp.mChatRoomMember, false);
                    }
                }
                // 获取当前麦序，坐麦上
                RoomQueueInfo roomQueue = queueListData.get(position);

                // A different account already on the target seat receives event 37 before being
                // replaced.
                if (roomQueue != null
                        && roomQueue.mChatRoomMember != null
                        && !Objects.equals(roomQueue.mChatRoomMember.getAccount(), currentMember.getAccount())) {
                    //麦位上已有其他用户，通知其被挤下麦
                    noticeDownCrowdedMic(position, roomQueue.mChatRoomMember.getAccount());
                }

                // The OFFER notice's sender extension becomes the member's extension, which
                // sendChatRoomMessage later reads when decorating outgoing messages.
                currentMember.setExtension(sender);

                // Assigns into roomQueueInfo, the entry looked up before the fetch; gender comes
                // from the fetched bean, and hat gifts are set to null when the response has none.
                roomQueueInfo.mChatRoomMember = currentMember;
                roomQueueInfo.userInfoBean = rxSingleOnceUserBean.micUserInfoBean;
                roomQueueInfo.gender = rxSingleOnceUserBean.micUserInfoBean.gender;
                if (rxSingleOnceUserBean.micUserHatGiftBean != null) {
                    roomQueueInfo.hatGiftList = rxSingleOnceUserBean.micUserHatGiftBean.hatGiftList;
                } else {
                    roomQueueInfo.hatGiftList = null;
                }
                RtcEngineManager.get().setRemoteMute(currentMember, false);

                // With no seat for the local user, RTC goes to audience first. If the new occupant
                // is the local user, an unmuted seat makes them broadcaster and, when
                // mIsNeedOpenMic is false, mutes local audio once and sets the flag; a muted seat
                // makes them audience.
                if (!AvRoomDataManager.get().isOwnerOnMic()) {
                    RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
                }
                //自己上麦时设置角色
                if (AvRoomDataManager.get().isOwner(currentMember.getAccount())) {
                    if (!roomQueueInfo.mRoomMicInfo.isMicMute()) {
                        RtcEngineManager.get().setRole(RtcEngineManager.ROLE_BROADCASTER);
                        if (!AvRoomDataManager.get().mIsNeedOpenMic) {
                            RtcEngineManager.get().setMute(true);
                            AvRoomDataManager.get().mIsNeedOpenMic = true;
                        }
                    } else {
                        RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
                    }
                }

                // Event 9 with the seat key and the seated account.
                noticeUpMic(position, currentMember.getAccount());

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e("上麦错误==" + throwable.getMessage());
            }
        });
    }

    /**
     * Copies only uid, nick and avatar into a new member, reading uid with getAsInt; a missing uid
     * leaves the account null.
     */
    @NonNull
    private ChatRoomMember parseChatRoomMember(JsonObject object, RoomQueueInfo roomQueueInfo) {
        ChatRoomMember member = new ChatRoomMember();
        if (object.has("uid")) {
            member.setAccount(String.valueOf(object.get("uid").getAsInt()));
        }
        if (object.has("nick")) {
            member.setNick(object.get("nick").getAsString());
        }
        if (object.has("avatar")) {
            member.setAvatar(object.get("avatar").getAsString());
        }
        if (object.has("gender")) {
            roomQueueInfo.gender = object.get("gender").getAsInt();
        }
        return member;
    }

    /**
     * 过滤非当前房间的状态变化
     *
     * @return true 需要过滤
     */
    private boolean filterAnotherChatRoom(ChatRoomStatusChangeData chatRoomStatusChangeData) {
        // A null event is not filtered.
        if (chatRoomStatusChangeData == null) {
            return false;
        }
        return filterAnotherChatRoomInternal(chatRoomStatusChangeData.roomId);
    }

    private boolean filterAnotherChatRoom(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        // A null event is not filtered; otherwise its room id goes through the same check as
        // status changes.
        if (chatRoomKickOutEvent == null) {
            return false;
        }
        return filterAnotherChatRoomInternal(chatRoomKickOutEvent.getRoomId());
    }

    /**
     * Decides whether a status or kick event's room id is foreign; with no current room it returns
     * true. A foreign id that is neither the user's own full room nor the hall room is exited.
     * Example: current 100, id "200", own room 300: room 200 is exited and true returned; with no
     * own room (0) isMyRoom is true, so nothing is exited but true is still returned.
     */
    private boolean filterAnotherChatRoomInternal(String sessionId) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return true;
        }
        String roomId = String.valueOf(roomInfo.getRoomId());
        Logger.t(TAG).v("roomId: " + roomId + ", sessionId: " + sessionId);
        boolean isOtherRoom = !Objects.equals(roomId, sessionId);

        UserInfo cacheUserInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        boolean isMyRoom = false;
        if (cacheUserInfo != null && cacheUserInfo.getFullRoomId() > 0) {
            isMyRoom = Objects.equals(String.valueOf(cacheUserInfo.getFullRoomId()), sessionId);
        } else {
            isMyRoom = true;
        }
        if (isOtherRoom && !isMyRoom) {
            if (String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()).equals(sessionId)) {
                return true;
            }
            exitRoom(sessionId);// 房间不一致，直接退出房间
            Logger.e("房间状态---退出房间");
        }
        // roomId comes from a long and is never empty, so this returns false only for an empty or
        // null sessionId, which exitRoom above ignores.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(roomId)) {
            return isOtherRoom;
        }
        return false;
    }

    private boolean filterAnotherChatRoom(ChatRoomMessage msg) {
        // A null message is not filtered.
        if (msg == null) {
            return false;
        }
        return filterAnotherChatRoomInternal(msg);
    }

    /**
     * Unlike the String version, isMyRoom stays false when the user has no own room, and a missing
     * current room means not filtered. Example: current 100, message in 300 equal to the own room:
     * processed; message in 200, not the hall room: room 200 is exited and the message dropped.
     */
    private boolean filterAnotherChatRoomInternal(ChatRoomMessage msg) {

        String sessionId = msg.getSessionId();
        UserInfo cacheUserInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        boolean isMyRoom = false;
        if (cacheUserInfo != null && cacheUserInfo.getFullRoomId() > 0) {
            isMyRoom = Objects.equals(String.valueOf(cacheUserInfo.getFullRoomId()), sessionId);
        }

        if (msg.getAttachment() instanceof NotificationAttachment) {
            NotificationAttachment attachment = (NotificationAttachment) msg.getAttachment();
            // Member-in notices from the user's own room are dropped, even when that room is the
            // current one.
            if (attachment.getType() == NotificationType.ChatRoomMemberIn && isMyRoom) {
                Logger.e("全局房间的（谁来了）");
                return true;
            }
        }

        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return false;
        }
        String roomId = String.valueOf(roomInfo.getRoomId());


        boolean isRoomMessage = roomId.equals(sessionId);
        if (isMyRoom) {
            return false;
        }
        if (!isRoomMessage) {
            if (String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()).equals(sessionId)) {
                return true;
            }
            exitRoom(sessionId);// 房间不一致，直接退出房间
            Logger.e("----filterAnotherChatRoomInternal----房间信息错误-------");
            return true;
        }

        return false;
    }

    /**
     * 进入房间
     */
    private void noticeEnterMessages() {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(RoomEvent.ENTER_ROOM));
    }

    /**
     * 重新连接
     */
    public void noticeImNetReLogin(RoomQueueInfo roomQueueInfo, String roomId) {
        Logger.e("---noticeImNetReLogin---重新连接-");
        // An unparsable or null roomId leaves 0, so "abc" is published with room id 0.
        long roomIdLong = 0;
        try {
            roomIdLong = Long.parseLong(roomId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(RoomEvent.ROOM_CHAT_RECONNECTION)
                .setRoomQueueInfo(roomQueueInfo)
                .setRoomId(roomIdLong));
    }

    /**
     * 进入房间失败
     */
    public void noticeEnterRoomFail(long roomId) {
        // Event 74 carrying the room id that failed.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(74)
                .setRoomId(roomId)
        );
    }

    /**
     * 踢人退出房间
     */
    public void noticeKickOutChatMember(ChatRoomKickOutEvent chatRoomKickOutEvent
            , String account) {
        // The account can be null when the kick-out extension lacked it.
        getChatRoomEventObservable()
                .onNext(new RoomEvent()
                        .setEvent(RoomEvent.KICK_OUT_ROOM)
                        .setReason(chatRoomKickOutEvent)
                        .setAccount(account));
    }

    /**
     * 黑名单相关
     */
    private void noticeChatMemberBlackAdd(String account) {
        // Event 8 carrying the blacklisted account.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(8)
                .setAccount(account)
        );
    }

    /**
     * 成员进出房间
     */
    private void noticeRoomMemberChange(boolean enter, String account) {
        // 34 on entry, 35 on exit, both carrying the account.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setAccount(account)
                .setEvent(enter ?
                        34 : 35));
    }

    /**
     * 上麦
     */
    private void noticeUpMic(int position, String account) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(9)
                .setMicPosition(position)
                .setAccount(account));
    }

    /**
     * 下麦
     *
     * @param position
     */
    private void noticeDownMic(String position, String account) {
        // The position string is parsed with Integer.valueOf, so callers must pass a numeric key.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(6)
                .setAccount(account)
                .setMicPosition(Integer.valueOf(position))
        );
    }

    /**
     * 麦位被他人占据时通知原用户下麦
     */
    private void noticeDownCrowdedMic(int position, String account) {
        // Event 37 names the account pushed off the seat and the seat key.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(37)
                .setMicPosition(position)
                .setAccount(account)
        );
    }

    /**
     * 踢下麦
     *
     * @param position
     */
    private void noticeKickDownMic(int position) {
        // Event 4 with the seat the local user holds, as reported by getMicPosition.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(4)
                .setMicPosition(position)
        );
    }

    /**
     * 邀請上麦
     *
     * @param position
     */
    private void noticeInviteUpMic(int position, String account) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(5)
                .setAccount(account)
                .setMicPosition(position));
    }

    /**
     * 麦位状态变化
     */
    private void noticeMicPosStateChange(int position, RoomQueueInfo roomQueueInfo) {
        // Callers in this class pass the seat key plus one.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(7)
                .setMicPosition(position)
                .setRoomQueueInfo(roomQueueInfo));
    }

    /**
     * 房间信息更新
     */
    private void noticeRoomInfoUpdate(RoomInfo roomInfo) {
        // roomInfo may be null; addRoomNoticeMessage publishes this event without a room object.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(10)
                .setRoomInfo(roomInfo));
    }

    /**
     * 修改公告
     */
    public void noticeUpdateRoomEdit() {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(77));
    }

    /**
     * 房间设置更新
     */
    private void noticeUpdateRoomInfo(CustomAttachment attachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(3)
                .setCustomAttachment(attachment));
    }

    /**
     * 麦序成员信息更新
     */
    private void noticeQueueMemberInfoUpdate() {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(50));
    }

    /**
     * 开始竞拍
     *
     * @param auctionInfo
     */
    private void noticeAuctionStart(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(17)
                .setAuctionInfo(auctionInfo));
    }

    /**
     * 竞拍结束
     *
     * @param auctionInfo
     */
    private void noticeAuctionFinish(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(18)
                .setAuctionInfo(auctionInfo));
    }

    /**
     * 竞拍信息更新
     *
     * @param auctionInfo
     */
    private void noticeAuctionUpdate(AuctionInfo auctionInfo) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(19)
                .setAuctionInfo(auctionInfo));
    }

    /**
     * 绘制礼物动画
     *
     * @param giftSendAttachment
     */
    private void drawGiftAnimations(GiftSendAttachment giftSendAttachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(76)
                .setGiftSendInfo(giftSendAttachment));
    }

    /**
     * 管理员变更
     *
     * @param account 被添加管理员的用户
     */
    private void addManagerMember(String account) {
        // Reached from SDK ManagerAdd notices and from setRoomManager; the member is fetched so
        // the admin list holds a current object, and event 11 is published only when the fetch
        // returns one.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        fetchRoomMembersByIds(accounts).subscribe((io.reactivex.functions.BiConsumer<List<ChatRoomMember>, Throwable>) (roomMembers, throwable) -> {
            if (!CollectionUtils.isEmpty(roomMembers)) {
                ChatRoomMember chatRoomMember = roomMembers.get(0);
                addManagerMember(chatRoomMember);

                if (AvRoomDataManager.get().isOwner(chatRoomMember.getAccount())) {
                    AvRoomDataManager.get().mOwnerMember = chatRoomMember;
                }
                noticeManagerChange(true, account);
            }
        });
    }

    /**
     * 更新麦位
     */
    private void apiUpMicroQueue(List<GetMicsResponse> mQueueInfoList, final int micPosition) {
        // Uses the last response entry whose position equals micPosition. Without one, or when
        // that entry has no user, the RTC role is set to audience and nothing else changes.
        GetMicsResponse responseInfo = null;
        UserInfo user = null;
        for (GetMicsResponse mQueueInfo : mQueueInfoList) {
            if (mQueueInfo.position == micPosition) {
                user = mQueueInfo.user;
                responseInfo = mQueueInfo;
            }
        }

        SparseArray<RoomQueueInfo> queueListData = AvRoomDataManager.get().mMicQueueMemberMap;
        if (user != null) {
            // Seats holding the same uid are emptied with event 6 for their key; every other seat
            // with a non-empty user id has that id passed to setRemoteMute.
            for (int i = 0; i < queueListData.size(); i++) {
                int keyTemp = queueListData.keyAt(i);
                RoomQueueInfo roomQueueInfoTemp = queueListData.get(keyTemp);
                if (roomQueueInfoTemp.userInfoBean != null) {
                    if (roomQueueInfoTemp.userInfoBean.userId.equals(String.valueOf(user.getUid()))) {
                        // 当前用户已经在麦上,坐下顺坐，自动下麦。
                        roomQueueInfoTemp.mChatRoomMember = null;
                        roomQueueInfoTemp.userInfoBean = null;
                        noticeDownMic(String.valueOf(keyTemp), "");
                    } else {
                        if (!TextUtils.isEmpty(roomQueueInfoTemp.userInfoBean.userId)) {
                            RtcEngineManager.get().setRemoteMute(Integer.parseInt(roomQueueInfoTemp.userInfoBean.userId));
                        }
                    }

                }
            }
            // 获取当前麦序，坐麦上
            RoomQueueInfo roomQueue = queueListData.get(micPosition);
            // The target seat takes mic state, position state and position from the matching
            // response entry.
            roomQueue.mRoomMicInfo.setMicState(responseInfo.micState);
            roomQueue.mRoomMicInfo.setPosState(responseInfo.posState);
            roomQueue.mRoomMicInfo.setPosition(responseInfo.position);
            // The seat's user bean and member are rebuilt from the response's UserInfo; the member
            // carries only account and nick, no extension.
            MicUserInfoBean bean = new MicUserInfoBean();
            bean.userId = user.getUid() + "";
            bean.nickName = user.getNick();
            bean.avatar = user.getAvatar();
            bean.gender = user.getGender();
            bean.headwear = user.realmGet$ornamentsUrl();
            bean.carUrl = user.realmGet$driverUrl();
            roomQueue.userInfoBean = bean;
            ChatRoomMember member = new ChatRoomMember();
            member.setAccount(user.getUid() + "");
            member.setNick(user.getNick());
            roomQueue.mChatRoomMember = member;
            RtcEngineManager.get().setRemoteMute(Integer.parseInt(roomQueue.userInfoBean.userId));
            // Same local-user role rule as upMicroQueue: unmuted seat gives broadcaster with a
            // one-time local mute, muted seat gives audience.
            if (AvRoomDataManager.get().isOwner(user.getUid())) {
                if (!roomQueue.mRoomMicInfo.isMicMute()) {
                    RtcEngineManager.get().setRole(RtcEngineManager.ROLE_BROADCASTER);
                    // 第一次开麦的时候进行一下操作
                    if (!AvRoomDataManager.get().mIsNeedOpenMic) {
                        RtcEngineManager.get().setMute(true);
                        AvRoomDataManager.get().mIsNeedOpenMic = true;
                    }
                } else {
                    RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
                }
            }
            // Event 9 carries the user id string as the account.
            noticeUpMic(micPosition, roomQueue.userInfoBean.userId);
        } else {
            RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
        }
    }

    /**
     * 麦位锁定/禁麦状态更新
     *
     * @param micPositionChangeAttachment
     */
    private void apiMicLockForbidUpdate(MicPositionChangeAttachment micPositionChangeAttachment) {
        // Builds fresh mic info from the first response entry matching micPosition, whereas
        // apiUpMicroQueue keeps the last match; with no match nothing changes.
        if (micPositionChangeAttachment == null) return;
        RoomMicInfo roomMicInfo = null;
        for (GetMicsResponse responseInfo : micPositionChangeAttachment.list) {
            if (responseInfo.position == micPositionChangeAttachment.micPosition) {
                roomMicInfo = new RoomMicInfo();
                roomMicInfo.setPosition(responseInfo.position);
                roomMicInfo.setPosState(responseInfo.posState);
                roomMicInfo.setMicState(responseInfo.micState);
                break;
            }
        }
        if (roomMicInfo == null) {
            return;
        }
        // Same follow-up as roomQueueMicUpdate: replace the seat's mic info, reset the local
        // user's role from the mute flag, and publish event 7 with position plus one.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(roomMicInfo.getPosition());
        if (roomQueueInfo != null) {
            roomQueueInfo.mRoomMicInfo = roomMicInfo;
            if (roomQueueInfo.mChatRoomMember != null
                    && AvRoomDataManager.get().isOwner(roomQueueInfo.mChatRoomMember.getAccount())) {
                RtcEngineManager.get().setRole(roomQueueInfo.mRoomMicInfo.isMicMute() ? RtcEngineManager.ROLE_AUDIENCE : RtcEngineManager.ROLE_BROADCASTER);
            }
            //通知重新设置麦位
            noticeMicPosStateChange(roomMicInfo.getPosition() + 1, roomQueueInfo);
        }
    }

    /**
     * 更新麦位
     */
    private void updateMicPosition(List<GetMicsResponse> mQueueInfoList, int subtype, final int micPosition) {
        // subtype is 381 or 382; the seat is micPosition.
        switch (subtype) {
            //上麦
            case 381:
                apiUpMicroQueue(mQueueInfoList, micPosition);
                break;
            //下麦
            case 382:
                apiDownMicroQueue(micPosition);
                break;
        }
    }

    /**
     * 更新麦位
     */
    private void apiDownMicroQueue(final int micPosition) {
        // Clears a seat by key for API down-mic notices and for a kick; unlike downMicroQueue
        // there is no room-owner exemption. If the local user leaves, the role becomes audience
        // and mIsNeedOpenMic is set.
        SparseArray<RoomQueueInfo> queueListData = AvRoomDataManager.get().mMicQueueMemberMap;
        if (queueListData != null) {
            RoomQueueInfo roomQueueInfo = queueListData.get(micPosition);
            if (roomQueueInfo != null) {
                ChatRoomMember chatRoomMember = roomQueueInfo.mChatRoomMember;
                if (chatRoomMember != null) {
                    String disConnAccount = chatRoomMember.getAccount();

                    if (AvRoomDataManager.get().isOwner(disConnAccount)) {
                        RtcEngineManager.get().setRole(RtcEngineManager.ROLE_AUDIENCE);
                        AvRoomDataManager.get().mIsNeedOpenMic = true;
                    }
                    roomQueueInfo.mChatRoomMember = null;
                    roomQueueInfo.userInfoBean = null;
                    noticeDownMic(String.valueOf(micPosition), disConnAccount);

                }
            }
        }
    }

    // 处理聊天室实时消息
    private void dealChatMessage(List<ChatRoomMessage> messages) {
        // chatRoomMessageList gathers messages with first code 9 and gift messages; it reaches
        // IFaceCore only when hasMessageNotice was set by a first-9 message in the same batch.
        boolean hasMessageNotice = false;
        ArrayList<ChatRoomMessage> chatRoomMessageList = new ArrayList<>();
        for (ChatRoomMessage msg : messages) {

            // A uuid that FilterSameMessageManager reports as already seen is skipped before any
            // other check.
            if (FilterSameMessageManager.getInstance().isIdenticalMessage(msg.getUuid())) {
                continue;
            }
            if(filterAnotherChatRoom(msg)) {
                continue;
            }

            if (msg.getMsgType() == MsgTypeEnum.notification) {
                NotificationAttachment notificationAttachment = (NotificationAttachment) msg.getAttachment();
                if (notificationAttachment == null) {
                    continue;
                }
                if (notificationAttachment.getType() == NotificationType.ChatRoomQueueChange) {
                    chatRoomQueueChangeNotice(msg);
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomInfoUpdated) {
                    chatRoomInfoUpdate(msg);
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                    // Only the first target of the notification is used, so a notice naming
                    // several accounts is handled for the first account alone.
                    chatRoomMemberIn(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberExit) {
                    chatRoomMemberExit(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerAdd) {
                    addManagerMember(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomManagerRemove) {
                    removeManagerMember(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMemberBlackAdd) {
                    noticeChatMemberBlackAdd(((ChatRoomNotificationAttachment) notificationAttachment).getTargets().get(0));
                } else if (notificationAttachment.getType() == NotificationType.ChatRoomMyRoomRoleUpdated) {
                    Logger.t(TAG).i("hello");
                    ChatRoomMessageExtension extension = msg.getChatRoomMessageExtension();
                    Map<String, Object> senderExtension = null;
                    if (notificationAttachment instanceof ChatRoomQueueChangeAttachment) {
                        senderExtension = ((ChatRoomQueueChangeAttachment) notificationAttachment).getExtension();
                    }
                    if (senderExtension == null && extension != null) {
                        senderExtension = extension.getSenderExtension();
                    }
                    if (senderExtension != null) {
                        AvRoomDataManager.get().updateQueueChatRoomMemberExtension(msg.getFromAccount(), senderExtension);
                        noticeQueueMemberInfoUpdate();
                    }
                }
            } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                MsgAttachment attachment = msg.getAttachment();
                if (attachment == null) {
                    continue;
                }
                CustomAttachment customAttachment = (CustomAttachment) msg.getAttachment();

                // Same first codes as in dealHttpChatMessage enter the history before dispatch.
                if (customAttachment.getFirst() == 1
                        || customAttachment.getFirst() == 2
                        || customAttachment.getFirst() == 8
                        || customAttachment.getFirst() == 18
                        || customAttachment.getFirst() == 20) {
                    addMessages(msg);
                }

                Logger.t(TAG).v("--自定义消息处理--" + JSON.toJSONString(customAttachment));
                int subtype = customAttachment.getSecond();
                switch (customAttachment.getFirst()) {
                    case 1: {
                        //竞拍
                        AuctionAttachment auctionAttachment = (AuctionAttachment) attachment;
                        if (auctionAttachment.getSecond() == 11) {
                            AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                            noticeAuctionStart(auctionAttachment.getAuctionInfo());
                        } else if (auctionAttachment.getSecond() == 12) {
                            AuctionModel.get().setAuctionInfo(null);
                            noticeAuctionFinish(auctionAttachment.getAuctionInfo());
                        } else if (13 == auctionAttachment.getSecond()) {
                            AuctionModel.get().setAuctionInfo(auctionAttachment.getAuctionInfo());
                            noticeAuctionUpdate(auctionAttachment.getAuctionInfo());
                        }
                        break;
                    }
                    // 礼物
                    case 3: {
                        // A missing GiftInfo is looked up by gift id in GiftModel and written back
                        // before the gift is registered; the message then joins
                        // chatRoomMessageList.
                        GiftAttachment giftAttachment = (GiftAttachment) msg.getAttachment();
                        if (giftAttachment.getGiftReceiveInfo() != null) {
                            GiftInfo giftInfo = giftAttachment.getGiftReceiveInfo().getGiftInfo();
                            if (giftInfo == null) {
                                giftInfo = GiftModel.get().findGiftInfoById(giftAttachment.getGiftReceiveInfo().getGiftId());
                            }
                            giftAttachment.getGiftReceiveInfo().setGiftInfo(giftInfo);
                            GiftModel.get().addNewGift(giftInfo);
                            chatRoomMessageList.add(msg);
                        }
                        break;
                    }
                    // 多人礼物
                    case 12: {
                        // Same handling as single gifts, through the MultiGiftReceiveInfo.
                        MultiGiftAttachment multiGiftAttachment = (MultiGiftAttachment) msg.getAttachment();
                        if (multiGiftAttachment.getMultiGiftReceiveInfo() != null) {
                            GiftInfo giftInfo = multiGiftAttachment.getMultiGiftReceiveInfo().getGiftInfo();
                            if (giftInfo == null) {
                                giftInfo = GiftModel.get().findGiftInfoById(multiGiftAttachment.getMultiGiftReceiveInfo().getGiftId());
                            }
                            multiGiftAttachment.getMultiGiftReceiveInfo().setGiftInfo(giftInfo);
                            GiftModel.get().addNewGift(giftInfo);
                            chatRoomMessageList.add(msg);
                        }
                        break;
                    }
                    case 20:
                        noticeUpdateRoomInfo((CustomAttachment) msg.getAttachment());
                        break;
                    // First code 26 goes straight into the history.
                    case 26:
                        // 房间内开宝箱中奖
                        addMessages(msg);
                        break;
                    case 32:
                        // 32/321 queues the request key; HttpRequestMsgManager.startRequest runs
                        // after the loop.
                        if (subtype == 321) {
                            HttpNoticeAttachment httpNoticeAttachment = (HttpNoticeAttachment) msg.getAttachment();
                            HttpRequestMsgManager.getInstance().addRequestId(httpNoticeAttachment.key);
                        }
                        break;
                    case 8: {
                        //管理员给用户发消息上下麦
                        RoomQueueMsgAttachment queueAttachment = (RoomQueueMsgAttachment) msg.getAttachment();
                        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                        // 81 publishes an invite addressed to the local user; 82 publishes event 4
                        // and then clears the local user's seat through apiDownMicroQueue, using
                        // the seat read before clearing.
                        if (customAttachment.getSecond() == 81) {
                            //邀请
                            if (Objects.equals(queueAttachment.uid, String.valueOf(uid))) {
                                noticeInviteUpMic(queueAttachment.micPosition, queueAttachment.uid);
                            }
                        } else if (customAttachment.getSecond() == 82) {
                            //踢下麦
                            if (Objects.equals(queueAttachment.uid, String.valueOf(uid))) {
                                int micPosition = AvRoomDataManager.get().getMicPosition(uid);
                                noticeKickDownMic(micPosition);
                                apiDownMicroQueue(micPosition);
                            }
                        }
                        break;
                    }
                    case 9:
                        chatRoomMessageList.add(msg);
                        hasMessageNotice = true;
                        break;
                    // Same noble handling as in dealHttpChatMessage: rebuild NobleInfo from the
                    // remote extension when missing, and show only 142 and 143.
                    case 14: {
                        //展现贵族
                        NobleAttachment nobleAttachment = (NobleAttachment) msg.getAttachment();
                        NobleInfo nobleInfo = nobleAttachment.nobleInfo;
                        Map<String, Object> label = msg.getRemoteExtension();
                        if (nobleInfo == null && label != null) {
                            nobleInfo = new NobleInfo((Map<String, Object>) label.get(msg.getFromAccount()));
                        }
                        if (nobleInfo == null) {
                            break;
                        }
                        nobleAttachment.nobleInfo = nobleInfo;
                        if (subtype == 142 || subtype == 143) {
                            addMessagesImmediately(msg);
                        }
                        break;
                    }
                    case 15: {
                        CarAttachment carAttachment = (CarAttachment) attachment;
                        if (subtype == 159) {
                            noticeCarMemberIn(carAttachment);
                        }
                        break;
                    }
                }
            } else if (msg.getMsgType() == MsgTypeEnum.text) {
                // Plain text from the hall room is left out; other text goes into the history.
                if (!String.valueOf(HallChatRoomManage.getInstance()
                        .getHallRoomId()).equals(msg.getSessionId())) {
                    addMessages(msg);
                }
            }
        }
        // Runs after each non-empty batch, whether or not a 32/321 message was seen in it.
        HttpRequestMsgManager.getInstance().startRequest();
        if (hasMessageNotice) {
            CoreManager2.getCore(IFaceCore.class).onReceiveChatRoomMessages(chatRoomMessageList);
        }
    }

    private void noticeCarMemberIn(CarAttachment attachment) {
        // Event 51 carrying the car attachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(51)
                .setRoomCarMsgAttachment(attachment));
    }


    private void noticePlayCarEffect(MemberInAttachment memberInAttachment) {
        // Event 78 carrying the member-in attachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(78)
                .setCustomAttachment(memberInAttachment));

    }

    private void noticePkRoomSwitch(NobleAttachment attachment) {
        // Events 1004, 1005 and 1006 come from these three methods, each carrying the
        // NobleAttachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1004)
                .setCustomAttachment(attachment));
    }

    private void noticePkActivesStart(NobleAttachment attachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1005)
                .setCustomAttachment(attachment));
    }

    private void noticePkActivesEnd(NobleAttachment attachment) {
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(1006)
                .setCustomAttachment(attachment));
    }

    /**
     * 装饰过期
     */
    private void noticeDecorationExpired() {
        // Fetches the local user's info, updates the cache, and publishes event 1002 with a
        // locally built 35/351 attachment carrying it.
        long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        CoreManager2.getCore(IUserCore.class).getUserInfo(currentUid + "")
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
                        UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35, 351);
                        updateUserAttachment.userInfo = userInfo;
                        noticeUserInfoUpdate(updateUserAttachment);
                    }
                });
    }

    /**
     * 装饰收到
     */
    private void noticeDecorationReceived(CustomAttachment customAttachment) {
        // Event 82 carrying the received decoration attachment.
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(82)
                .setCustomAttachment(customAttachment));
    }

    /**
     * 装饰即将过期
     */
    private void noticeDecorationToExpire() {
        // The unread flag is saved before event 79, so a subscriber reacting to the event already
        // sees it set.
        DemoCache.saveDecorationUnread(true);
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(79));
    }

    public void noticeDecorationToExpireRead() {
        // Clears the unread flag and publishes event 80.
        DemoCache.saveDecorationUnread(false);
        getChatRoomEventObservable().onNext(new RoomEvent()
                .setEvent(80));
    }


    /**
     * Double-checked creation under the class lock. A PublishProcessor keeps no history, so
     * subscribers receive only events emitted after they subscribe.
     */
    public PublishProcessor<RoomEvent> getChatRoomEventObservable() {
        if (roomProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (roomProcessor == null) {
                    roomProcessor = PublishProcessor.create();
                    roomProcessor.subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return roomProcessor;
    }

    private PublishSubject<ChatRoomMessage> getChatRoomMsgPublisher() {
        // Same lazy creation under the class lock for the message subject.
        if (msgProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (msgProcessor == null) {
                    msgProcessor = PublishSubject.create();
                    msgProcessor.subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        }
        return msgProcessor;
    }

    public PublishProcessor<RelationShipEvent> getRelationShipEventObservable() {
        // Same lazy creation under the class lock for the relationship processor.
        if (relationShipProcessor == null) {
            synchronized (IMNetEaseManager.class) {
                if (relationShipProcessor == null) {
                    relationShipProcessor = PublishProcessor.create();
                    relationShipProcessor.subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread());
                    getChatRoomEventObservable().doOnError((Consumer<Throwable>) throwable -> {
                        Logger.e("事件发送错误");
                    });
                }
            }
        }
        return relationShipProcessor;
    }

    public io.reactivex.Observable<ChatRoomMessage> getChatRoomMsgFlowable() {
        // Each call builds a new chain over the shared subject: converted to a Flowable that
        // buffers without bound, back to an Observable, subscribed on the computation scheduler
        // and delivered on the main thread.
        return getChatRoomMsgPublisher().toFlowable(BackpressureStrategy.BUFFER)
                .toObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取房间人员的列表
     *
     * @param accounts 更新人的account,当更新extension数据的时候需要
     * @return 返回房间人员列表
     */
    public Single<List<ChatRoomMember>> fetchRoomMembersByIds(List<String> accounts) {
        // Fails with IllegalArgumentException when no room is current or accounts is empty. A null
        // SDK result becomes an empty list, and onFailed drops the code and emits a bare
        // Throwable. The work is subscribed on the computation scheduler and results arrive on the
        // main thread.
        return Single.create(new SingleOnSubscribe<List<ChatRoomMember>>() {
            @Override
            public void subscribe(SingleEmitter<List<ChatRoomMember>> emitter) throws Exception {
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo == null || CollectionUtils.isEmpty(accounts)) {
                    emitter.onError(new IllegalArgumentException("RoomInfo is null or accounts is null"));
                    return;
                }
                NIMChatRoomSDK.getChatRoomService()
                        .fetchRoomMembersByIds(String.valueOf(roomInfo.getRoomId()), accounts)
                        .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                            @Override
                            public void onSuccess(List<ChatRoomMember> param) {
                                emitter.onSuccess(param == null ? new ArrayList<>() : param);
                            }

                            @Override
                            public void onFailed(int code) {
                                emitter.onError(new Throwable());
                            }

                            @Override
                            public void onException(Throwable exception) {
                                emitter.onError(exception);
                            }
                        });
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
