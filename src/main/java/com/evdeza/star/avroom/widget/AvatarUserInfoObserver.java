/*
 * Receives the fetched user info for the room's uid and, when it carries a non-empty avatar, has
 * LivingAvatarView show it through its static displayAvatar bridge.
 */
package com.evdeza.star.avroom.widget;

import android.text.TextUtils;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.user.bean.UserInfo;

class AvatarUserInfoObserver extends OldHttpObserver<UserInfo> {
    final LivingAvatarView avatarView;

    AvatarUserInfoObserver(LivingAvatarView livingAvatarView) {
        this.avatarView = livingAvatarView;
    }

    @Override // com.evdeza.xchat_core.OldHttpObserver
    public void onSuccess(UserInfo userInfo) {
        // Null info or an empty avatar leaves the view as it was.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            LivingAvatarView.displayAvatar(this.avatarView, userInfo.getAvatar());
        }
    }

    /**
     * Failures do nothing, so the avatar view keeps whatever state it already had.
     */
    @Override // com.evdeza.xchat_core.OldHttpObserver
    public void onFail(RequestError error) {
    }
}
