// Stand-in for the NetEase IM SDK (not served): observers of friend-list changes.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

public class FriendServiceObserve {
    final NimCore.Observers<FriendChangedNotify> friendChanged = new NimCore.Observers<>();

    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        friendChanged.register(observer, register);
    }
}
