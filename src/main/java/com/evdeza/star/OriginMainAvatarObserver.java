/*
 * HTTP callback that shows a loaded user's avatar in OriginMainActivity and skips a null user or
 * an empty avatar value; on failure the current avatar stays as it is.
 */
package com.evdeza.star;

import android.text.TextUtils;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.user.bean.UserInfo;

class OriginMainAvatarObserver extends OldHttpObserver<UserInfo> {

    final OriginMainActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    OriginMainAvatarObserver(OriginMainActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            mainActivity.showAvatar(userInfo.getAvatar());
        }
    }

    @Override
    public void onFail(RequestError error) {

    }
}
