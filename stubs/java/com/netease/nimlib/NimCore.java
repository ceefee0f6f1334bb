// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served in the version the app calls, and its
// servers can't be reached): the in-process "server" shared by the stand-in services — who is logged in,
// the custom attachment parser, observer lists and delivery of callbacks on the main looper.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimCore {
    /** Account logged in on this device; null while logged out. */
    public static volatile String account;
    public static volatile StatusCode status = StatusCode.UNLOGIN;
    public static volatile MsgAttachmentParser parser;

    /** owner account -> accounts it blacklisted (their P2P messages to the owner are refused). */
    private static final Map<String, Set<String>> BLACK_LISTS = new HashMap<>();

    private static Handler handler;

    /** The black list of an account, kept across logins in this process. */
    public static synchronized Set<String> blackListOf(String owner) {
        Set<String> set = BLACK_LISTS.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            BLACK_LISTS.put(owner, set);
        }
        return set;
    }

    public static synchronized boolean isBlocked(String owner, String account) {
        Set<String> set = BLACK_LISTS.get(owner);
        return set != null && set.contains(account);
    }

    private NimCore() {
    }

    /** Runs r on the main looper, as the SDK delivers its callbacks. */
    public static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    /**
     * Custom attachments cross the "wire" as JSON and are parsed on the receiving side by the parser the
     * app registered, as the SDK does; without a parser the sender's object is kept.
     */
    public static MsgAttachment transfer(MsgAttachment attachment) {
        MsgAttachmentParser p = parser;
        if (attachment == null || p == null) {
            return attachment;
        }
        MsgAttachment parsed = p.parse(attachment.toJson(false));
        return parsed != null ? parsed : attachment;
    }

    /** Observers registered with observeXxx(observer, register). */
    public static final class Observers<T> {
        private final List<Observer<T>> list = new CopyOnWriteArrayList<>();

        public void register(Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (register) {
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            } else {
                list.remove(observer);
            }
        }

        public void fire(final T event) {
            for (final Observer<T> o : list) {
                post(() -> {
                    if (list.contains(o)) {
                        o.onEvent(event);
                    }
                });
            }
        }
    }
}
