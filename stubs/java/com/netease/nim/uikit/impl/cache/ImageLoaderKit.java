// Stand-in for the NetEase IM UI kit (never published): warms Glide's cache with the avatars of this
// account and its friends.
package com.netease.nim.uikit.impl.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads through Glide the avatar of each friend and of the logged-in account whose profile has
 * one.
 */
public class ImageLoaderKit {
    private final Context context;

    public ImageLoaderKit(Context context) {
        this.context = context;
    }

    public void buildImageCache() {
        if (context == null) {
            return;
        }
        List<String> accounts = new ArrayList<>(NIMClient.getService(FriendService.class).getFriendAccounts());
        if (NimUIKitImpl.getAccount() != null) {
            accounts.add(NimUIKitImpl.getAccount());
        }
        for (String account : accounts) {
            NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
            if (info != null && info.getAvatar() != null) {
                Glide.with(context).load(info.getAvatar()).preload();
            }
        }
    }
}
