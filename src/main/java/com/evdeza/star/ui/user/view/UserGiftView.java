/*
 * Callbacks that deliver a user's gift wall entries, or a failure code and message.
 */
package com.evdeza.star.ui.user.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;

import java.util.List;

/**
 * 用户礼物墙界面回调（UserGiftPresent）
 */
public interface UserGiftView extends MvpView {

    void requestSuccess(List<GiftWallInfo> list);

    void requestFaile(int code, String msg);
}
