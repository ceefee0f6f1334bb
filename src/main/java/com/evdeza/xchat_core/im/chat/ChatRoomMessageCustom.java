/*
 * A minimal chat room message for the NIM SDK's ChatRoomMessage interface that keeps only an
 * attachment, text content, sender account, sender nickname, uuid and session id. Callers assign
 * the public fields directly and use the three real setters, then hand the object to code that
 * expects a ChatRoomMessage. Every other getter returns a fixed value: message type custom,
 * session type chat room, direction In, status unread, and null, zero or false elsewhere. Every
 * other setter discards its argument, so later reads never reflect it.
 */
package com.evdeza.xchat_core.im.chat;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.Map;

public class ChatRoomMessageCustom implements ChatRoomMessage {

    /**
     * Stays null until setAttachment is called; getAttachment returns the same reference.
     */
    private MsgAttachment attachment;
    private String content;
    /**
     * Backs both getFromAccount and setFromAccount.
     */
    private String account;
    /**
     * Unlike attachment, content and account, these three public fields have no setters, so they
     * must be assigned directly and stay null otherwise.
     */
    public String fromNick;
    public String uuid;
    public String sessionId;
    /**
     * A non-static inner class, so an instance needs an enclosing message to create it, as in
     * outer.new MsgAttachmentCustom(text).
     */
    public class MsgAttachmentCustom implements MsgAttachment{
        public String attach;
        public MsgAttachmentCustom(String attach){
            this.attach = attach;
        }
        /**
         * Ignores the boolean flag and returns the stored string unchanged, so the string must
         * already be the serialized form a reader expects; a null string yields null.
         */
        @Override
        public String toJson(boolean b) {
            return attach;
        }
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return null;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Reports In no matter what setDirect was given, because setDirect discards its argument.
     */
    @Override
    public MsgDirectionEnum getDirect() {
        return MsgDirectionEnum.In;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return null;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return null;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return null;
    }

    @Override
    public String getPushContent() {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return null;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return null;
    }

    @Override
    public int getTeamMsgAckCount() {
        return 0;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return 0;
    }

    /**
     * Always zero, so anything ordering messages by time places these at the epoch.
     */
    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public boolean hasSendAck() {
        return false;
    }

    @Override
    public boolean isInBlackList() {
        return false;
    }

    @Override
    public boolean isRemoteRead() {
        return false;
    }

    /**
     * Returns false even when passed this same instance.
     */
    @Override
    public boolean isTheSame(IMMessage imMessage) {
        return false;
    }

    @Override
    public boolean needMsgAck() {
        return false;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatusEnum) {
        return;
    }

    @Override
    public void setClientAntiSpam(boolean b) {
        return;
    }

    @Override
    public void setDirect(MsgDirectionEnum msgDirectionEnum) {
        return;
    }

    @Override
    public void setLocalExtension(Map<String, Object> map) {
        return;
    }

    @Override
    public void setMemberPushOption(MemberPushOption memberPushOption) {
        return;
    }

    @Override
    public void setMsgAck() {
        return;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption nimAntiSpamOption) {
        return;
    }

    @Override
    public void setPushContent(String s) {
        return;
    }

    @Override
    public void setPushPayload(Map<String, Object> map) {
        return;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> map) {
        return;
    }

    /**
     * The status is fixed, so getStatus keeps reporting unread after this call.
     */
    @Override
    public void setStatus(MsgStatusEnum msgStatusEnum) {
        return;
    }

    @Override
    public int getFromClientType() {
        return 0;
    }

    @Override
    public String getFromAccount() {
        return account;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    /**
     * Always custom, so a reader branching on type has to take the payload from getAttachment
     * rather than from getContent.
     */
    @Override
    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.custom;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.ChatRoom;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return MsgStatusEnum.unread;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isHighPriorityMessage() {
        return false;
    }

    /**
     * Keeps the caller's reference as given, with no check for null or for the attachment's
     * concrete type.
     */
    @Override
    public void setAttachment(MsgAttachment msgAttachment) {
        this.attachment = msgAttachment;
    }

    @Override
    public void setContent(String s) {
        this.content = s;
    }

    @Override
    public void setFromAccount(String s) {
        this.account = s;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return null;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return null;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return null;
    }

    /**
     * The argument is discarded, so getChatRoomConfig still returns null afterwards, and setConfig
     * below behaves the same way for getConfig.
     */
    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {

    }

    @Override
    public void setConfig(CustomMessageConfig config) {

    }

    @Override
    public void setForceUploadFile(boolean b) {

    }
}
