/*
 * Implements IUserCore on top of the in-memory UserInfoCacheManager and the user HTTP endpoints.
 * Reads return RxJava Singles that run on the IO scheduler and deliver on the main thread, and
 * request methods report to IUserClient listeners through notifyClients by method name. Each
 * successful fetch or update writes the returned UserInfo into the cache, so later cache reads see
 * it. Login starts a fetch of the new user, and logout clears the cache.
 */
package com.evdeza.xchat_core.user;

import android.text.TextUtils;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.UserListResult;
import com.evdeza.xchat_core.feed.bean.Thumbs;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户资料 core：内存缓存（UserInfoCacheManager）+ 服务器
 */
public class UserCoreImpl extends BaseCore implements IUserCore {

    /**
     * Most endpoints wrap their reply in ServiceResult, but the list endpoint returns
     * UserListResult, which the caller checks with isSuccess itself.
     */
    interface Api {
        @GET("/user/get")
        Single<ServiceResult<UserInfo>> getUserInfo(@Query("uid") long uid);

        @GET("/user/list")
        Single<UserListResult> getUserInfoListByUids(@Query("uids") String uids);

        /**
         * Retrofit leaves out any query parameter whose value is null.
         */
        @POST("/user/update")
        Single<ServiceResult<UserInfo>> updateUserInfo(@Query("uid") long uid,
                                                       @Query("ticket") String ticket,
                                                       @Query("nick") String nick,
                                                       @Query("avatar") String avatar,
                                                       @Query("gender") Integer gender,
                                                       @Query("birth") String birth,
                                                       @Query("signture") String signture,
                                                       @Query("userDesc") String userDesc,
                                                       @Query("region") String region,
                                                       @Query("userVoice") String userVoice,
                                                       @Query("voiceDura") Integer voiceDura,
                                                       @Query("emotion") Integer emotion);

        @POST("/photo/upload")
        Single<ServiceResult<String>> addPhoto(@Query("uid") long uid,
                                               @Query("photoStr") String photoUrl,
                                               @Query("ticket") String ticket);

        @POST("/photo/delPhoto")
        Single<ServiceResult<String>> deletePhoto(@Query("uid") long uid,
                                                  @Query("pid") long pid,
                                                  @Query("ticket") String ticket);

        @GET("/user/thumbs")
        Single<ServiceResult<Thumbs>> getThumbsUpCount(@Query("uid") long uid);

        @GET("/user/configInfo")
        Single<ServiceResult<String>> getConfigInfo(@Query("uid") long uid);
    }

    private final Api api = ApiFactory.create(Api.class);

    /**
     * The uid and the ticket are both read on every call, so each request uses the login current
     * at that moment.
     */
    private long currentUid() {
        return CoreManager.getCore(IAuthCore.class).getCurrentUid();
    }

    private String ticket() {
        return CoreManager.getCore(IAuthCore.class).getTicket();
    }

    @Override
    public UserInfo getCacheLoginUserInfo() {
        // When no user is logged in and the uid is 0 or less, this returns null without starting a
        // request.
        return getCacheUserInfoByUid(currentUid());
    }

    @Override
    public UserInfo getCacheUserInfoByUid(long uid) {
        return getCacheUserInfoByUid(uid, false);
    }

    @Override
    public UserInfo getCacheUserInfoByUid(long uid, boolean refresh) {
        // Example: uid 0 returns null, and no request or event follows.
        if (uid <= 0) {
            return null;
        }
        UserInfo userInfo = UserInfoCacheManager.getInstance().getUserInfo(uid);
        // The cached value, possibly null, is returned at once, and the fresh one arrives later
        // through onRequestUserInfo. With refresh true and a cached user, the caller gets the
        // cached copy while a fetch runs.
        if (userInfo == null || refresh) {
            requestUserInfo(uid);
        }
        return userInfo;
    }

    @Override
    public LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uids) {
        // Holds only users already cached, in the order of uids. A uid listed twice keeps its
        // first position.
        LinkedHashMap<Long, UserInfo> result = new LinkedHashMap<>();
        List<Long> missing = new ArrayList<>();
        for (Long uid : uids) {
            UserInfo userInfo = UserInfoCacheManager.getInstance().getUserInfo(uid);
            if (userInfo != null) {
                result.put(uid, userInfo);
            } else {
                missing.add(uid);
            }
        }
        if (!missing.isEmpty()) {
            // Example: for uids [3, 7, 9] with only 7 cached, this returns {7} and asks the server
            // for "3,9".
            api.getUserInfoListByUids(TextUtils.join(",", missing))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listResult -> {
                        // A failed reply, or one with no list, sends no onRequestUserInfoMap
                        // event.
                        if (!listResult.isSuccess() || listResult.getInfoList() == null) {
                            return;
                        }
                        for (UserInfo userInfo : listResult.getInfoList()) {
                            UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
                        }
                        // every user asked for, in their order: the cached ones with the ones fetched
                        LinkedHashMap<Long, UserInfo> fetched = new LinkedHashMap<>();
                        for (Long uid : uids) {
                            UserInfo userInfo = UserInfoCacheManager.getInstance().getUserInfo(uid);
                            // Users still missing from the cache after the fetch are left out of
                            // the map.
                            if (userInfo != null) {
                                fetched.put(uid, userInfo);
                            }
                        }
                        notifyClients(IUserClient.class, "onRequestUserInfoMap", fetched);
                    }, throwable -> {
                    });
        }
        // Returns before the server fetch completes; the full map comes later by event.
        return result;
    }

    @Override
    public Single<UserInfo> getUserInfo(String uid) {
        long id;
        try {
            // Example: "12a" gives a failed Single, and the cache is never consulted because
            // useCache is false.
            id = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return Single.error(new Throwable("uid 无效"));
        }
        return getUserInfo(id, false);
    }

    @Override
    public Single<UserInfo> getUserInfo(long uid, boolean useCache) {
        // With useCache false the cache is skipped, but the fetched value is still written into
        // it.
        if (useCache) {
            UserInfo cache = UserInfoCacheManager.getInstance().getUserInfo(uid);
            if (cache != null) {
                return Single.just(cache);
            }
        }
        // The cache write in doOnSuccess runs on the IO thread, before observeOn moves delivery to
        // the main thread.
        return api.getUserInfo(uid)
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<UserInfo>getSingleFunction())
                .doOnSuccess(userInfo -> UserInfoCacheManager.getInstance().updateUserInfo(userInfo))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void requestUserInfo(long uid) {
        // A uid of 0 or less is ignored without any event.
        if (uid <= 0) {
            return;
        }
        // A failed fetch for another user's uid is dropped; only a failure for the current user is
        // reported.
        getUserInfo(uid, false).subscribe(userInfo -> {
            notifyClients(IUserClient.class, "onRequestUserInfo", userInfo);
            // Example: for the current user with an empty nick, listeners get onRequestUserInfo
            // and then onNeedCompleteInfo.
            if (uid == currentUid() && (TextUtils.isEmpty(userInfo.getNick()) || userInfo.isNewUser())) {
                notifyClients(IUserClient.class, "onNeedCompleteInfo");
            }
        }, throwable -> {
            if (uid == currentUid()) {
                notifyClients(IUserClient.class, "onCurrentUserInfoUpdateFail", throwable.getMessage());
            }
        });
    }

    @Override
    public void requestUpdateUserInfo(UserInfo userInfo) {
        // The uid and ticket come from the login, not from userInfo, so this always updates the
        // logged-in user.
        api.updateUserInfo(currentUid(), ticket(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getGender(),
                userInfo.getBirthStr(), userInfo.getSignture(), userInfo.getUserDesc(), userInfo.getRegion(),
                userInfo.getUserVoice(), userInfo.getVoiceDura(), userInfo.getEmotionState())
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<UserInfo>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                    // The cache is updated before listeners are told, so a listener that reads the
                    // cache sees the new value.
                    UserInfoCacheManager.getInstance().updateUserInfo(updated);
                    notifyClients(IUserClient.class, "onRequestUserInfoUpdate", updated);
                }, throwable -> notifyClients(IUserClient.class, "onRequestUserInfoUpdateError", throwable.getMessage()));
    }

    @Override
    public void requestAddPhoto(String photoUrl) {
        // The String in a successful reply is ignored.
        api.addPhoto(currentUid(), photoUrl, ticket())
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<String>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyClients(IUserClient.class, "onRequestAddPhoto"),
                        throwable -> notifyClients(IUserClient.class, "onRequestAddPhotoFaith", throwable.getMessage()));
    }

    @Override
    public void requestDeletePhoto(long pid) {
        // Unlike addPhoto, there is no unwrap step here: the reply's isSuccess flag picks the
        // event, and the server's error message is passed on.
        api.deletePhoto(currentUid(), pid, ticket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        notifyClients(IUserClient.class, "onRequestDeletePhoto", pid);
                        // Fetches the current user again so the cached profile reflects the
                        // deletion; the result arrives through onRequestUserInfo.
                        requestUserInfo(currentUid());
                    } else {
                        notifyClients(IUserClient.class, "onRequestDeletePhotoFaith", result.getErrorMessage());
                    }
                }, throwable -> notifyClients(IUserClient.class, "onRequestDeletePhotoFaith", throwable.getMessage()));
    }

    @Override
    public Single<Thumbs> getThumbsUpCount(long uid) {
        // Nothing is cached; each subscription fetches again.
        return api.getThumbsUpCount(uid)
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<Thumbs>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<String> getConfigInfo() {
        // Always asks for the logged-in user.
        return api.getConfigInfo(currentUid())
                .subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<String>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // The fetch fills the cache and may raise onNeedCompleteInfo for a new account.
        requestUserInfo(accountInfo.getUid());
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Clearing on logout stops the previous account's profiles from being served from the
        // cache to the next login.
        UserInfoCacheManager.getInstance().clear();
    }
}
