// Stand-in for the NetEase IM SDK (not served; NetEase's servers can't be reached): IM profiles kept in
// process. A profile holds what the app set: its own update, the nick/avatar an account entered a
// chat room with, or what the app's server told of a user. fetchUserInfo answers for every account
// asked (each app user has an IM account); getUserInfoList only for profiles already known.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = users.get(account);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            list.add(profile(account));
        }
        return NimFuture.success(list);
    }

    /** Updates the logged-in account's own profile. */
    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        if (NimCore.account == null) {
            return NimFuture.fail(1000);
        }
        NimUserInfo info = profile(NimCore.account);
        for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
            Object v = e.getValue();
            switch (e.getKey()) {
                case Name:
                    info.setName(v == null ? null : v.toString());
                    break;
                case AVATAR:
                    info.setAvatar(v == null ? null : v.toString());
                    break;
                case GENDER:
                    int g = v instanceof Number ? ((Number) v).intValue() : 0;
                    info.setGenderEnum(g == 1 ? GenderEnum.MALE : g == 2 ? GenderEnum.FEMALE : GenderEnum.UNKNOWN);
                    break;
                case SIGNATURE:
                    info.setSignature(v == null ? null : v.toString());
                    break;
                default:
                    info.setExtension(v == null ? null : v.toString());
                    break;
            }
        }
        return NimFuture.success(null);
    }

    /** Used by the stand-in chat rooms (the nick and avatar an account entered with) and the app's server (a user's). */
    public synchronized void remember(String account, String name, String avatar) {
        NimUserInfo info = profile(account);
        if (name != null) {
            info.setName(name);
        }
        if (avatar != null) {
            info.setAvatar(avatar);
        }
    }

    private NimUserInfo profile(String account) {
        NimUserInfo info = users.get(account);
        if (info == null) {
            info = new NimUserInfo(account);
            users.put(account, info);
        }
        return info;
    }
}
