/*
 * Wraps the NIM friend and user services in a lazily created singleton for black-list work. Adding
 * and removing accounts run a blocking request on an io thread and map the RequestResult the same
 * way. An exception becomes the error, a code other than 200 becomes an Exception carrying the
 * code, and otherwise the Single yields true on the main thread. Profile lookup prefers locally
 * held user info and goes to the server only when some are missing.
 */
package com.evdeza.star.ui.im.avtivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.api.RequestResult;
import com.evdeza.star.libcommon.utils.CollectionUtils;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class NimFriendModel {

    /**
     * Code a RequestResult must carry for a request to count as success.
     */
    private static final int RESULT_OK = 200;
    private static NimFriendModel sInstance;

    private NimFriendModel() {
    }

    /**
     * Locks only when no instance exists yet, checking again inside the lock so two racing first
     * calls create one instance.
     */
    public static NimFriendModel get() {
        if (sInstance == null) {
            synchronized (NimFriendModel.class) {
                if (sInstance == null) {
                    sInstance = new NimFriendModel();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> addToBlackList(String uid) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            FriendService service = NIMClient.getService(FriendService.class);
            RequestResult result = NIMClient.syncRequest(service.addToBlackList(uid));
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != RESULT_OK) {
                emitter.onError(new Exception("错误码: " + result.code));
            } else {
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * @return 黑名单id
     */
    List<String> getMyBlackListAccount() {
        return NIMClient.getService(FriendService.class).getBlackList();
    }

    /**
     * The account list and local profile lookup happen right away on the calling thread; only the
     * server fetch waits for subscription. No accounts gives an empty list, and if every profile
     * is local they are returned as they are. With 3 accounts and 2 local profiles, all 3 are
     * fetched from the server.
     */
    public Single<List<NimUserInfo>> getMyBlackListInfos() {
        List<String> myBlackListAccount = getMyBlackListAccount();
        if (CollectionUtils.isEmpty(myBlackListAccount)) {
            return Single.<List<NimUserInfo>>just(new ArrayList<>(1)).observeOn(AndroidSchedulers.mainThread());
        }

        List<NimUserInfo> userInfoList = NIMClient.getService(UserService.class).getUserInfoList(myBlackListAccount);

        if (userInfoList.size() == myBlackListAccount.size()) {
            return Single.just(userInfoList).observeOn(AndroidSchedulers.mainThread());
        }

        return Single.create((SingleOnSubscribe<List<NimUserInfo>>) emitter -> {
            RequestResult result = NIMClient.syncRequest(NIMClient.getService(UserService.class).fetchUserInfo(myBlackListAccount));
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != RESULT_OK) {
                emitter.onError(new Exception("错误码: " + result.code));
            } else {
                // result.data is cast unchecked to the profile list.
                emitter.onSuccess((List<NimUserInfo>) result.data);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the list fresh on each call; null or empty both give 0.
     */
    int getMyBlackListSize() {
        List<String> blackList = NIMClient.getService(FriendService.class).getBlackList();
        if (CollectionUtils.isEmpty(blackList)) {
            return 0;
        }
        return blackList.size();
    }

    public boolean isInMyBlackList(String uid) {
        return NIMClient.getService(FriendService.class).isInBlackList(uid);
    }

    public Single<Boolean> removeFromBlackList(String uid) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            FriendService service = NIMClient.getService(FriendService.class);
            RequestResult result = NIMClient.syncRequest(service.removeFromBlackList(uid));
            if (result.exception != null) {
                emitter.onError(result.exception);
            } else if (result.code != RESULT_OK) {
                emitter.onError(new Exception("错误码: " + result.code));
            } else {
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
