package com.evdeza.xchat_core.user;

import com.evdeza.xchat_core.feed.bean.Thumbs;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.Core;

import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Single;

/**
 * 用户资料：缓存 + 服务器。request 开头的方法结果通过 IUserClient 通知
 */
public interface IUserCore extends Core {

    /**
     * 当前登录用户（缓存，未取到时为 null）
     */
    UserInfo getCacheLoginUserInfo();

    UserInfo getCacheUserInfoByUid(long uid);

    /**
     * @param refresh 缓存之外再向服务器请求一次（结果通过 onRequestUserInfo 通知）
     */
    UserInfo getCacheUserInfoByUid(long uid, boolean refresh);

    /**
     * 先给出缓存里有的，缺的向服务器请求（结果通过 onRequestUserInfoMap 通知）
     */
    LinkedHashMap<Long, UserInfo> getCacheThenServerUserInfoMapByUidList(List<Long> uids);

    Single<UserInfo> getUserInfo(String uid);

    /**
     * @param useCache 缓存里有就直接用
     */
    Single<UserInfo> getUserInfo(long uid, boolean useCache);

    void requestUserInfo(long uid);

    void requestUpdateUserInfo(UserInfo userInfo);

    /** Adds an uploaded picture (its URL) to my album: onRequestAddPhoto, or onRequestAddPhotoFaith(message). */
    void requestAddPhoto(String photoUrl);

    /** Removes a picture from my album: onRequestDeletePhoto(pid), or onRequestDeletePhotoFaith(message). */
    void requestDeletePhoto(long pid);

    Single<Thumbs> getThumbsUpCount(long uid);

    /**
     * 当前用户的标签图片地址
     */
    Single<String> getConfigInfo();
}
