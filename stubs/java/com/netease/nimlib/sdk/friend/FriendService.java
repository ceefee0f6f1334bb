// Stand-in for the NetEase IM SDK (not served; NetEase's servers can't be reached): the logged-in
// account's friends and black list, kept in process per account. NetEase friends are made by the app's
// server (serverSetFriends, NetEase's server side: the logged-in account hears the change); the black list
// is what the app or its server sets (a blacklisted account's P2P messages are refused, code 7101).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendService {
    private final Map<String, Set<String>> friends = new HashMap<>();

    public synchronized List<String> getFriendAccounts() {
        Set<String> set = NimCore.account == null ? null : friends.get(NimCore.account);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    /** NetEase's server side, as the app's server calls it: owner's friends are now these. */
    public void serverSetFriends(String owner, Collection<String> now) {
        List<String> added = new ArrayList<>();
        List<String> deleted;
        synchronized (this) {
            Set<String> old = friends.computeIfAbsent(owner, k -> new LinkedHashSet<>());
            deleted = new ArrayList<>(old);
            deleted.removeAll(now);
            for (String f : now) {
                if (!old.contains(f)) {
                    added.add(f);
                }
            }
            old.clear();
            old.addAll(now);
        }
        if (owner.equals(NimCore.account) && (!added.isEmpty() || !deleted.isEmpty())) {
            NIMClient.getService(FriendServiceObserve.class).friendChanged.fire(new FriendChangedNotify(added, deleted));
        }
    }

    public synchronized boolean isMyFriend(String account) {
        Set<String> set = NimCore.account == null ? null : friends.get(NimCore.account);
        return set != null && set.contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        if (NimCore.account == null) {
            return NimFuture.fail(1000);
        }
        NimCore.blackListOf(NimCore.account).add(account);
        return NimFuture.success(null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        if (NimCore.account == null) {
            return NimFuture.fail(1000);
        }
        NimCore.blackListOf(NimCore.account).remove(account);
        return NimFuture.success(null);
    }

    public List<String> getBlackList() {
        if (NimCore.account == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(NimCore.blackListOf(NimCore.account));
    }

    public boolean isInBlackList(String account) {
        return NimCore.account != null && NimCore.isBlocked(NimCore.account, account);
    }
}
