// Stand-in for the NetEase IM SDK (not served; NetEase's servers can't be reached): P2P/team messaging
// done in process. Messages sent are stored per conversation with id, time and status; the receiving
// account gets its copy (attachment re-parsed by the app's parser) in its recent contacts with an unread
// count, and — when it is the account logged in here — through observeReceiveMessage. The sender's
// own recent contacts and status observers are updated too.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.NimMessage;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /** owner account -> (session id -> messages as that owner sees them). */
    private final Map<String, Map<String, List<IMMessage>>> history = new HashMap<>();
    /** owner account -> (session id -> recent contact). */
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private String chattingAccount;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCore.parser = parser;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String from = message.getFromAccount() != null ? message.getFromAccount() : NimCore.account;
        if (from == null) {
            message.setStatus(MsgStatusEnum.fail);
            return NimFuture.fail(1000);
        }
        message.setFromAccount(from);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        String to = message.getSessionId();
        if (message.getSessionType() == SessionTypeEnum.P2P
                && NimCore.isBlocked(to, from)) {
            message.setStatus(MsgStatusEnum.fail);
            observe.status.fire(message);
            return NimFuture.fail(7101);
        }
        message.setStatus(MsgStatusEnum.success);
        synchronized (this) {
            if (!resend || !contains(from, to, message)) {
                store(from, to, message, false);
            }
            if (message.getSessionType() == SessionTypeEnum.P2P && message instanceof NimMessage
                    && message.getMsgType() != MsgTypeEnum.tip) {
                NimMessage copy = ((NimMessage) message).copyForReceiver(from);
                boolean counts = message.getConfig() == null || message.getConfig().enableUnreadCount;
                store(to, from, copy, counts && !(to.equals(NimCore.account) && from.equals(chattingAccount)));
                if (to.equals(NimCore.account)) {
                    observe.receive.fire(Collections.singletonList(copy));
                    observe.recent.fire(Collections.singletonList(recents.get(to).get(from)));
                }
            }
        }
        if (from.equals(NimCore.account)) {
            observe.status.fire(message);
            observe.recent.fire(Collections.singletonList(recents.get(from).get(to)));
        }
        return NimFuture.success(null);
    }

    /** Messages of a session, oldest first, before (QUERY_OLD) or after (QUERY_NEW) the anchor. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        List<IMMessage> all = messagesOf(anchor.getSessionId());
        int found = all.indexOf(find(all, anchor));
        int pos = found;
        if (found < 0) {
            // An empty anchor stands at its time: before the first message newer than it.
            pos = 0;
            while (pos < all.size() && all.get(pos).getTime() <= anchor.getTime()) {
                pos++;
            }
        }
        List<IMMessage> page;
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            page = new ArrayList<>(all.subList(Math.max(0, pos - limit), pos));
        } else {
            int start = found < 0 ? pos : found + 1;
            page = new ArrayList<>(all.subList(start, Math.min(all.size(), start + limit)));
        }
        if (!asc) {
            Collections.reverse(page);
        }
        return NimFuture.success(page);
    }

    /** An anchor for queryMessageListEx: an empty message at the given time in the session. */
    public IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        NimMessage m = new NimMessage(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimFuture.success(queryRecentContactsBlock());
    }

    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>(ownerRecents().values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact c : ownerRecents().values()) {
            total += c.getUnreadCount();
        }
        return total;
    }

    /**
     * The session type is ignored in this stub, so recent contacts are keyed by id alone and a P2P
     * and a team session with the same id share one entry; the SDK looks a recent contact up by
     * both id and session type.
     */
    public synchronized RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        return ownerRecents().get(account);
    }

    /** Marks a session read: its unread count goes to 0 and the recent-contact observers hear it. */
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact contact;
        synchronized (this) {
            // As in queryRecentContact, the session type plays no part here; the entry is found by
            // account alone.
            contact = ownerRecents().get(account);
            if (contact == null || contact.getUnreadCount() == 0) {
                return;
            }
            List<IMMessage> list = ownerHistory().get(account);
            contact.update(list == null || list.isEmpty() ? null : list.get(list.size() - 1), 0);
        }
        NIMClient.getService(MsgServiceObserve.class).recent.fire(Collections.singletonList(contact));
    }

    public void deleteRecentContact(RecentContact contact) {
        deleteRecentContact2(contact.getContactId(), contact.getSessionType());
    }

    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentContact removed;
        synchronized (this) {
            // Removal goes by account alone; the session type passed in is not used in this stub.
            removed = ownerRecents().remove(account);
        }
        if (removed != null) {
            NIMClient.getService(MsgServiceObserve.class).recentDeleted.fire(removed);
        }
    }

    /** The session on screen: its incoming messages don't raise the unread count. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    private void store(String owner, String sessionId, IMMessage message, boolean unread) {
        Map<String, List<IMMessage>> byOwner = history.get(owner);
        if (byOwner == null) {
            byOwner = new HashMap<>();
            history.put(owner, byOwner);
        }
        List<IMMessage> list = byOwner.get(sessionId);
        if (list == null) {
            list = new ArrayList<>();
            byOwner.put(sessionId, list);
        }
        list.add(message);
        Map<String, RecentContact> contacts = recents.get(owner);
        if (contacts == null) {
            contacts = new LinkedHashMap<>();
            recents.put(owner, contacts);
        }
        RecentContact contact = contacts.get(sessionId);
        if (contact == null) {
            contact = new RecentContact(sessionId, message.getSessionType());
            contacts.put(sessionId, contact);
        }
        contact.update(message, contact.getUnreadCount() + (unread ? 1 : 0));
        if (unread) {
            message.setStatus(MsgStatusEnum.unread);
        } else if (message.getDirect() == MsgDirectionEnum.In) {
            message.setStatus(MsgStatusEnum.read);
        }
    }

    private boolean contains(String owner, String sessionId, IMMessage message) {
        Map<String, List<IMMessage>> byOwner = history.get(owner);
        List<IMMessage> list = byOwner == null ? null : byOwner.get(sessionId);
        return list != null && find(list, message) != null;
    }

    private synchronized List<IMMessage> messagesOf(String sessionId) {
        List<IMMessage> list = ownerHistory().get(sessionId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static IMMessage find(List<IMMessage> list, IMMessage message) {
        for (IMMessage m : list) {
            if (m.isTheSame(message)) {
                return m;
            }
        }
        return null;
    }

    private Map<String, List<IMMessage>> ownerHistory() {
        Map<String, List<IMMessage>> map = NimCore.account == null ? null : history.get(NimCore.account);
        return map == null ? new HashMap<>() : map;
    }

    private Map<String, RecentContact> ownerRecents() {
        Map<String, RecentContact> map = NimCore.account == null ? null : recents.get(NimCore.account);
        return map == null ? new HashMap<>() : map;
    }
}
