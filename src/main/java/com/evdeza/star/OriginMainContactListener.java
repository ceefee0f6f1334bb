/*
 * Contact-list click handler for OriginMainActivity: tapping an entry opens a one-to-one chat,
 * tapping the avatar opens that user's index page, and long presses do nothing.
 */
package com.evdeza.star;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.user.UserIndexActivity;

/**
 * <p> 联系人事件重写  跳转  </p>
 */
class OriginMainContactListener implements ContactEventListener {

    final OriginMainActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    OriginMainContactListener(OriginMainActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    @Override
    public void onItemClick(Context context, String account) {
        NimP2PMessageActivity.start(context, account);
    }

    @Override
    public void onItemLongClick(Context context, String account) {

    }

    /**
     * The account string is parsed as a long, so a non-numeric account throws
     * NumberFormatException; the page is started from mainActivity rather than the context passed
     * in.
     */
    @Override
    public void onAvatarClick(Context context, String account) {
        // 设置联系人头像单击事件
        UserIndexActivity.start(mainActivity, Long.valueOf(account));
    }
}
