// Stand-in for the NetEase IM SDK (not served; NetEase's servers can't be reached): chat rooms kept in
// process — members with their types and extensions, managers and black list, the mic queue, messages.
// Every change is told to the room as a notification message (member in/out, manager add/remove, black
// list, queue change; room info updated by the app's server) through ChatRoomServiceObserver, which
// delivers what the room says while the account logged in here is in it — its own actions included, as
// the SDK does. A message this account sends is not echoed back to it; one sent with another member's
// fromAccount is delivered as theirs; one NetEase's server sends (serverSendMessage) reaches every member,
// the account it is sent as included.
// The server creates rooms on first entry: the first account to enter is the room's creator.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.NimMessage;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomService {
    /** Not logged in / not in the room / no permission / no such entry / black-listed. */
    private static final int NOT_LOGGED_IN = 1000;
    private static final int NOT_IN_ROOM = 13002;
    private static final int BLACKLISTED = 13003;
    private static final int NO_PERMISSION = 403;
    private static final int NOT_FOUND = 404;

    private static class Room {
        final String id;
        final String creator;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final LinkedHashMap<String, String> queue = new LinkedHashMap<>();
        /** queue key -> account whose entry goes when that account leaves (updateQueueEx transient). */
        final Map<String, String> transientKeys = new HashMap<>();
        final List<ChatRoomMessage> history = new ArrayList<>();

        Room(String id, String creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();

    /**
     * retryCount is never read and no retry is made, unlike the SDK, which uses it to retry the
     * entry when it fails.
     */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String account = NimCore.account;
        String roomId = data.getRoomId();
        ChatRoomServiceObserver observer = observer();
        if (account == null) {
            enterErrors.put(roomId, NOT_LOGGED_IN);
            return NimFuture.fail(NOT_LOGGED_IN);
        }
        observer.onlineStatus.fire(new ChatRoomStatusChangeData(roomId, StatusCode.CONNECTING));
        ChatRoomMember member;
        ChatRoomInfo info;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                room = new Room(roomId, account);
                rooms.put(roomId, room);
            }
            member = room.members.get(account);
            if (member != null && member.isInBlackList()) {
                enterErrors.put(roomId, BLACKLISTED);
                observer.onlineStatus.fire(new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
                return NimFuture.fail(BLACKLISTED);
            }
            if (member == null) {
                member = new ChatRoomMember();
                member.setRoomId(roomId);
                member.setAccount(account);
                member.setMemberType(account.equals(room.creator) ? MemberType.CREATOR : MemberType.GUEST);
                room.members.put(account, member);
            }
            UserService users = NIMClient.getService(UserService.class);
            users.remember(account, data.getNick(), data.getAvatar());
            NimUserInfo profile = users.getUserInfo(account);
            member.setNick(data.getNick() != null ? data.getNick() : profile.getName());
            member.setAvatar(data.getAvatar() != null ? data.getAvatar() : profile.getAvatar());
            member.setExtension(data.getExtension());
            member.setEnterTime(System.currentTimeMillis());
            member.setOnline(true);
            enterErrors.remove(roomId);
            info = new ChatRoomInfo(roomId, null);
            notifyRoom(room, member, NotificationType.ChatRoomMemberIn, member, data.getNotifyExtension());
        }
        observer.onlineStatus.fire(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINING));
        observer.onlineStatus.fire(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        return NimFuture.success(new EnterChatRoomResultData(roomId, member.copy(), info));
    }

    public void exitChatRoom(String roomId) {
        String account = NimCore.account;
        if (account == null) {
            return;
        }
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room != null) {
                leave(room, account);
            }
        }
    }

    /** Used by the stand-in AuthService at logout: the account leaves every room. */
    public synchronized void exitAll() {
        String account = NimCore.account;
        for (Room room : rooms.values()) {
            ChatRoomMember m = room.members.get(account);
            if (m != null && m.isOnline()) {
                leave(room, account);
            }
        }
    }

    /** Code of the last failed enter of the room (0: none). */
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    /**
     * resend is never read, so a resent message goes through the same checks as a new one.
     */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String from = message.getFromAccount() != null ? message.getFromAccount() : NimCore.account;
        synchronized (this) {
            Room room = rooms.get(message.getSessionId());
            ChatRoomMember sender = room == null || from == null ? null : room.members.get(from);
            if (room != null && from != null && !from.equals(NimCore.account)) {
                // a message written for another member (as NIM's server API sends for the app's server)
                sender = member(room, from);
            } else if (sender == null || !sender.isOnline()) {
                message.setStatus(MsgStatusEnum.fail);
                return NimFuture.fail(NOT_IN_ROOM);
            }
            message.setFromAccount(from);
            message.setStatus(MsgStatusEnum.success);
            if (!(message instanceof NimMessage)) {
                return NimFuture.success(null);
            }
            // Others see the sender as the room knows it; the sender's own message carries no
            // extension, as with the SDK.
            NimMessage seen = received(room, (NimMessage) message, sender);
            if (!from.equals(NimCore.account)) {
                deliver(room, seen);
            }
        }
        return NimFuture.success(null);
    }

    /** The message as the room's members get it, kept in the room's history. */
    private NimMessage received(Room room, NimMessage message, ChatRoomMember sender) {
        NimMessage seen = message.copyForReceiver(room.id);
        seen.setChatRoomMessageExtension(new ChatRoomMessageExtension(sender.getNick(), sender.getAvatar(),
                sender.getExtension()));
        seen.setFromNick(sender.getNick());
        room.history.add(seen);
        return seen;
    }

    /**
     * NetEase's server side, as the app's server calls it: a message sent as an account reaches every member online
     * in the room, that account included.
     */
    public synchronized void serverSendMessage(ChatRoomMessage message) {
        Room room = rooms.get(message.getSessionId());
        if (room != null) {
            deliver(room, received(room, (NimMessage) message, member(room, message.getFromAccount())));
        }
    }

    /** Up to limit messages of the room sent before startTime, newest first. */
    public synchronized InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime,
                                                                                   int limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return NimFuture.fail(NOT_FOUND);
        }
        List<ChatRoomMessage> list = new ArrayList<>();
        for (int i = room.history.size() - 1; i >= 0 && list.size() < limit; i--) {
            ChatRoomMessage m = room.history.get(i);
            if (m.getTime() < startTime) {
                list.add(m);
            }
        }
        return NimFuture.success(list);
    }

    /** Fixed members (NORMAL / ONLINE_NORMAL) or online guests paged by enter time from `time` (0: now). */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time,
                                                                   int limit) {
        List<ChatRoomMember> list = new ArrayList<>();
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NimFuture.fail(NOT_FOUND);
            }
            for (ChatRoomMember m : room.members.values()) {
                boolean fixed = m.getMemberType().isFixed();
                if (type == MemberQueryType.NORMAL ? fixed
                        : type == MemberQueryType.ONLINE_NORMAL ? fixed && m.isOnline()
                        : !fixed && m.isOnline() && !m.isInBlackList()) {
                    list.add(m.copy());
                }
            }
        }
        final boolean asc = type == MemberQueryType.GUEST_ASC;
        if (type != MemberQueryType.NORMAL && type != MemberQueryType.ONLINE_NORMAL) {
            List<ChatRoomMember> paged = new ArrayList<>();
            for (ChatRoomMember m : list) {
                if (time == 0 || (asc ? m.getEnterTime() > time : m.getEnterTime() < time)) {
                    paged.add(m);
                }
            }
            list = paged;
        }
        Collections.sort(list, (a, b) -> asc ? Long.compare(a.getEnterTime(), b.getEnterTime())
                : Long.compare(b.getEnterTime(), a.getEnterTime()));
        return NimFuture.success(new ArrayList<>(list.subList(0, Math.min(limit, list.size()))));
    }

    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId,
                                                                                     List<String> accounts) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return NimFuture.fail(NOT_FOUND);
        }
        List<ChatRoomMember> list = new ArrayList<>();
        for (String account : accounts) {
            ChatRoomMember m = room.members.get(account);
            if (m != null) {
                list.add(m.copy());
            }
        }
        return NimFuture.success(list);
    }

    /** Creator or managers remove an online member; it is told with a kick-out event. */
    public synchronized InvocationFuture<Void> kickMember(String roomId, String account,
                                                          Map<String, Object> notifyExtension) {
        Room room = rooms.get(roomId);
        ChatRoomMember target = room == null ? null : room.members.get(account);
        if (target == null || !target.isOnline()) {
            return NimFuture.fail(NOT_FOUND);
        }
        if (!canManage(room, target)) {
            return NimFuture.fail(NO_PERMISSION);
        }
        notifyRoom(room, operator(room), NotificationType.ChatRoomMemberKicked, target, notifyExtension);
        removeOnline(room, account, ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER, notifyExtension);
        return NimFuture.success(null);
    }

    /** Creator or managers black-list a member: it leaves the room and can't enter again while listed. */
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean black, MemberOption option) {
        Room room = rooms.get(option.getRoomId());
        if (room == null) {
            return NimFuture.fail(NOT_FOUND);
        }
        ChatRoomMember target = member(room, option.getAccount());
        if (!canManage(room, target)) {
            return NimFuture.fail(NO_PERMISSION);
        }
        target.setInBlackList(black);
        notifyRoom(room, operator(room), black ? NotificationType.ChatRoomMemberBlackAdd
                : NotificationType.ChatRoomMemberBlackRemove, target, option.getNotifyExtension());
        if (black && target.isOnline()) {
            removeOnline(room, target.getAccount(), ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED,
                    option.getNotifyExtension());
        }
        return NimFuture.success(target.copy());
    }

    /** The creator makes a member a manager, or a manager a normal member again. */
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        Room room = rooms.get(option.getRoomId());
        if (room == null) {
            return NimFuture.fail(NOT_FOUND);
        }
        if (!room.creator.equals(NimCore.account)) {
            return NimFuture.fail(NO_PERMISSION);
        }
        ChatRoomMember target = member(room, option.getAccount());
        if (target.getMemberType() == MemberType.CREATOR) {
            return NimFuture.fail(NO_PERMISSION);
        }
        target.setMemberType(isAdd ? MemberType.ADMIN : MemberType.NORMAL);
        notifyRoom(room, operator(room), isAdd ? NotificationType.ChatRoomManagerAdd
                : NotificationType.ChatRoomManagerRemove, target, option.getNotifyExtension());
        return NimFuture.success(target.copy());
    }

    public synchronized InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return NimFuture.fail(NOT_FOUND);
        }
        List<Entry<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : room.queue.entrySet()) {
            list.add(new Entry<>(e.getKey(), e.getValue()));
        }
        return NimFuture.success(list);
    }

    /** Sets a queue entry (OFFER); a transient one goes when the account that set it leaves the room. */
    public synchronized InvocationFuture<Void> updateQueueEx(String roomId, String key, String value,
                                                             boolean isTransient) {
        Room room = rooms.get(roomId);
        ChatRoomMember op = room == null ? null : room.members.get(NimCore.account);
        if (op == null || !op.isOnline()) {
            return NimFuture.fail(NOT_IN_ROOM);
        }
        room.queue.put(key, value);
        if (isTransient) {
            room.transientKeys.put(key, op.getAccount());
        } else {
            room.transientKeys.remove(key);
        }
        notifyQueue(room, op, ChatRoomQueueChangeType.OFFER, key, value, null);
        return NimFuture.success(null);
    }

    /** Takes a queue entry out (POLL); key null takes the first. */
    public synchronized InvocationFuture<Entry<String, String>> pollQueue(String roomId, String key) {
        Room room = rooms.get(roomId);
        ChatRoomMember op = room == null ? null : room.members.get(NimCore.account);
        if (op == null || !op.isOnline()) {
            return NimFuture.fail(NOT_IN_ROOM);
        }
        if (key == null && !room.queue.isEmpty()) {
            key = room.queue.keySet().iterator().next();
        }
        if (key == null || !room.queue.containsKey(key)) {
            return NimFuture.fail(NOT_FOUND);
        }
        String value = room.queue.remove(key);
        room.transientKeys.remove(key);
        notifyQueue(room, op, ChatRoomQueueChangeType.POLL, key, value, null);
        return NimFuture.success(new Entry<>(key, value));
    }

    /** NetEase's server side, as the app's server calls it: the room is told its info changed, with this extension. */
    public synchronized void serverUpdateRoomInfo(String roomId, Map<String, Object> notifyExtension) {
        Room room = rooms.get(roomId);
        if (room != null) {
            ChatRoomMember creator = member(room, room.creator);
            deliver(room, notification(room, creator, new ChatRoomNotificationAttachment(NotificationType.ChatRoomInfoUpdated,
                    creator.getAccount(), creator.getNick(), Collections.<String>emptyList(),
                    Collections.<String>emptyList(), notifyExtension)));
        }
    }

    private void leave(Room room, String account) {
        ChatRoomMember m = room.members.get(account);
        if (m == null || !m.isOnline()) {
            return;
        }
        notifyRoom(room, m, NotificationType.ChatRoomMemberExit, m, null);
        m.setOnline(false);
        clearTransient(room, m);
        if (!m.getMemberType().isFixed() && !m.isInBlackList()) {
            room.members.remove(account);
        }
    }

    private void removeOnline(Room room, String account, ChatRoomKickOutEvent.ChatRoomKickOutReason reason,
                              Map<String, Object> extension) {
        ChatRoomMember m = room.members.get(account);
        m.setOnline(false);
        clearTransient(room, m);
        if (!m.getMemberType().isFixed() && !m.isInBlackList()) {
            room.members.remove(account);
        }
        if (account.equals(NimCore.account)) {
            observer().kickOut.fire(new ChatRoomKickOutEvent(room.id, reason.getValue(), extension));
        }
    }

    /** Transient queue entries of a member that left go in one PARTCLEAR change. */
    private void clearTransient(Room room, ChatRoomMember m) {
        Map<String, String> removed = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : new ArrayList<>(room.transientKeys.entrySet())) {
            if (e.getValue().equals(m.getAccount())) {
                removed.put(e.getKey(), room.queue.remove(e.getKey()));
                room.transientKeys.remove(e.getKey());
            }
        }
        if (!removed.isEmpty()) {
            notifyQueue(room, m, ChatRoomQueueChangeType.PARTCLEAR, null, null, removed);
        }
    }

    private boolean canManage(Room room, ChatRoomMember target) {
        ChatRoomMember op = room.members.get(NimCore.account);
        if (op == null || target.getMemberType() == MemberType.CREATOR) {
            return false;
        }
        return op.getMemberType() == MemberType.CREATOR
                || (op.getMemberType() == MemberType.ADMIN && target.getMemberType() != MemberType.ADMIN);
    }

    private ChatRoomMember operator(Room room) {
        return member(room, NimCore.account);
    }

    /** A member record, made for an account not seen in the room yet (offline guest). */
    private ChatRoomMember member(Room room, String account) {
        ChatRoomMember m = room.members.get(account);
        if (m == null) {
            m = new ChatRoomMember();
            m.setRoomId(room.id);
            m.setAccount(account);
            NimUserInfo profile = NIMClient.getService(UserService.class).getUserInfo(account);
            if (profile != null) {
                m.setNick(profile.getName());
                m.setAvatar(profile.getAvatar());
            }
            room.members.put(account, m);
        }
        return m;
    }

    private void notifyRoom(Room room, ChatRoomMember operator, NotificationType type, ChatRoomMember target,
                            Map<String, Object> extension) {
        ChatRoomNotificationAttachment attachment = new ChatRoomNotificationAttachment(type, operator.getAccount(),
                operator.getNick(), Collections.singletonList(target.getAccount()),
                Collections.singletonList(target.getNick() == null ? "" : target.getNick()), extension);
        deliver(room, notification(room, operator, attachment));
    }

    private void notifyQueue(Room room, ChatRoomMember operator, ChatRoomQueueChangeType type, String key,
                             String content, Map<String, String> contentMap) {
        ChatRoomQueueChangeAttachment attachment = new ChatRoomQueueChangeAttachment(operator.getAccount(),
                operator.getNick(), type, key, content, contentMap, null);
        deliver(room, notification(room, operator, attachment));
    }

    private NimMessage notification(Room room, ChatRoomMember operator, MsgAttachment attachment) {
        NimMessage m = new NimMessage(room.id, SessionTypeEnum.ChatRoom, MsgTypeEnum.notification);
        m.setFromAccount(operator.getAccount());
        m.setFromNick(operator.getNick());
        m.setAttachment(attachment);
        m.setDirect(MsgDirectionEnum.In);
        m.setStatus(MsgStatusEnum.success);
        m.setChatRoomMessageExtension(new ChatRoomMessageExtension(operator.getNick(), operator.getAvatar(),
                operator.getExtension()));
        return m;
    }

    /** What the room says reaches this device while its account is online in the room. */
    private void deliver(Room room, ChatRoomMessage message) {
        ChatRoomMember me = NimCore.account == null ? null : room.members.get(NimCore.account);
        if (me != null && me.isOnline()) {
            observer().receive.fire(Collections.singletonList(message));
        }
    }

    private static ChatRoomServiceObserver observer() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }
}
