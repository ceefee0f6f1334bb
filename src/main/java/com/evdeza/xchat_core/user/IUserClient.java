/*
 * Listener for user-profile events, dispatched by method name. UserCoreImpl fires the user-info,
 * map, complete-info, photo and update results, and fires onCurrentUserInfoUpdateFail only when
 * fetching the logged-in user fails.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import java.util.LinkedHashMap;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IUserClient extends ICoreClient {
    void onCurrentUserInfoUpdate(UserInfo userInfo);

    void onCurrentUserInfoUpdateFail(String error);

    void onNeedCompleteInfo();

    void onRequestAddPhoto();

    void onRequestAddPhotoFaith(String error);

    void onRequestDeletePhoto(long photoId);

    void onRequestDeletePhotoFaith(String error);

    void onRequestUserInfo(UserInfo userInfo);

    void onRequestUserInfoMap(LinkedHashMap<Long, UserInfo> userInfoMap);

    void onRequestUserInfoUpdate(UserInfo userInfo);

    void onRequestUserInfoUpdateError(String error);
}
