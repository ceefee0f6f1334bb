/*
 * Models one chat-room event as a type code in event plus optional payload fields, and each
 * payload field is filled only for the event types that use it. Anything not set stays at its Java
 * default of 0, false or null. Every setter returns this, so a producer builds the event in one
 * chain and pushes it to IMNetEaseManager's chat-room event observable.
 * RtcEngineManager.onSpeakersUpdate does this with setEvent(13).setMicPositionList(positions).
 * Consumers switch on getEvent and read only the fields that belong to that code.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * 房间内事件（IMNetEaseManager.getChatRoomEventObservable 发出），event 为事件类型，其余字段按类型带上
 */
public class RoomEvent {
    /** 进入房间 */
    public static final int ENTER_ROOM = 1;
    /** 被踢出房间 */
    public static final int KICK_OUT_ROOM = 2;
    /** 退出房间 */
    public static final int ROOM_EXIT = 20;
    /** 房间网络重连 */
    public static final int ROOM_CHAT_RECONNECTION = 36;

    /**
     * Compare this against the constants above and against codes used by producers, such as 13 for
     * the speaker update sent by RtcEngineManager.
     */
    private int event;
    private String account;
    private List<String> accounts;
    private int micPosition;
    private int posState;
    private ChatRoomKickOutEvent reason;
    private long roomId;
    private boolean success;
    private CustomAttachment customAttachment;
    /**
     * For event 13 this holds the mic positions of the current speakers. Speakers who hold no mic
     * are left out, and the event is only sent when at least one position remains.
     */
    private List<Integer> micPositionList;
    private ChatRoomMessage chatRoomMessage;
    private RoomInfo roomInfo;
    private AuctionInfo auctionInfo;
    private int type;
    private long uid;
    /**
     * This field is public and also has a getter and setter, so direct writes and setRoomQueueInfo
     * change the same value.
     */
    public RoomQueueInfo roomQueueInfo;
    /** 事件 55（钱包变动）带上的钱包信息 */
    private WalletInfo walletInfo;

    public int getEvent() {
        return event;
    }

    public RoomEvent setEvent(int event) {
        this.event = event;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public RoomEvent setAccount(String account) {
        this.account = account;
        return this;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public RoomEvent setAccounts(List<String> accounts) {
        this.accounts = accounts;
        return this;
    }

    public int getMicPosition() {
        return micPosition;
    }

    public RoomEvent setMicPosition(int micPosition) {
        this.micPosition = micPosition;
        return this;
    }

    public int getPosState() {
        return posState;
    }

    public RoomEvent setPosState(int posState) {
        this.posState = posState;
        return this;
    }

    public ChatRoomKickOutEvent getReason() {
        return reason;
    }

    public RoomEvent setReason(ChatRoomKickOutEvent reason) {
        this.reason = reason;
        return this;
    }

    public long getRoomId() {
        return roomId;
    }

    public RoomEvent setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public RoomEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public CustomAttachment getCustomAttachment() {
        return customAttachment;
    }

    public RoomEvent setCustomAttachment(CustomAttachment customAttachment) {
        this.customAttachment = customAttachment;
        return this;
    }

    /**
     * 送礼动画（事件 76）、全服通知（75）、座驾进房（51）的附件，都存为 customAttachment
     */
    public RoomEvent setGiftSendInfo(GiftSendAttachment giftSendAttachment) {
        // The gift, global-notice and car setters all write the one shared customAttachment field.
        // Calling more than one of them on the same event keeps only the last attachment.
        return setCustomAttachment(giftSendAttachment);
    }

    public RoomEvent setGlobalNoticeAttachment(CustomAttachment globalNoticeAttachment) {
        return setCustomAttachment(globalNoticeAttachment);
    }

    public RoomEvent setRoomCarMsgAttachment(CustomAttachment carAttachment) {
        return setCustomAttachment(carAttachment);
    }

    /**
     * 送礼事件带的附件
     */
    public GiftSendAttachment getGiftSendAttachment() {
        // Returns null both when no attachment is set and when the stored attachment is not a
        // GiftSendAttachment, for example one passed in through setRoomCarMsgAttachment as a
        // different class.
        return customAttachment instanceof GiftSendAttachment ? (GiftSendAttachment) customAttachment : null;
    }

    public List<Integer> getMicPositionList() {
        return micPositionList;
    }

    public RoomEvent setMicPositionList(List<Integer> micPositionList) {
        this.micPositionList = micPositionList;
        return this;
    }

    public ChatRoomMessage getChatRoomMessage() {
        return chatRoomMessage;
    }

    public RoomEvent setChatRoomMessage(ChatRoomMessage chatRoomMessage) {
        this.chatRoomMessage = chatRoomMessage;
        return this;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public RoomEvent setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        return this;
    }

    public AuctionInfo getAuctionInfo() {
        return auctionInfo;
    }

    public RoomEvent setAuctionInfo(AuctionInfo auctionInfo) {
        this.auctionInfo = auctionInfo;
        return this;
    }

    public int getType() {
        return type;
    }

    public RoomEvent setType(int type) {
        this.type = type;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public RoomEvent setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public RoomQueueInfo getRoomQueueInfo() {
        return roomQueueInfo;
    }

    public RoomEvent setRoomQueueInfo(RoomQueueInfo roomQueueInfo) {
        this.roomQueueInfo = roomQueueInfo;
        return this;
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

    public RoomEvent setWalletInfo(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        return this;
    }
}
