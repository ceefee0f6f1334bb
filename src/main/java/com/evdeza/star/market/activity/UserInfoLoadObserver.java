/*
 * Handles the user-info request for MyDecorationsActivity. On success it stores the user in the
 * activity, loads the avatar, and, when an ornament URL is present, loads that animation and
 * records it in lastSvgaUrl. Failures are ignored.
 */
package com.evdeza.star.market.activity;

import android.text.TextUtils;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.user.bean.UserInfo;

class UserInfoLoadObserver extends OldHttpObserver<UserInfo>
{
    final MyDecorationsActivity activity;

    UserInfoLoadObserver(MyDecorationsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo data)
    {
        activity.userInfo = data;
        ImageLoadUtils.loadImage(activity, data.getAvatar(), activity.avatarView);
        if (activity.userInfo == null)
        {
            return;
        }
        // Only a non-empty URL is checked here; no ornament id is required.
        if (!TextUtils.isEmpty(activity.userInfo.ornamentsUrl))
        {
            activity.headwearView.loadUrl(activity.userInfo.ornamentsUrl);
            activity.lastSvgaUrl = activity.userInfo.ornamentsUrl;
        }
    }

    @Override
    public void onFail(RequestError error)
    {

    }
}
