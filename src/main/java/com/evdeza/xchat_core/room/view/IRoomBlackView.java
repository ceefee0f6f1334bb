/*
 * Blacklist callbacks using ChatRoomMember items; the make results carry isAdd so one pair of
 * methods covers both values, and queryBlackListFail carries no details.
 */
package com.evdeza.xchat_core.room.view;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.base.MvpView;

import java.util.List;

/**
 * 黑名单的View
 */

public interface IRoomBlackView extends MvpView {

    void queryBlackListSuccess(List<ChatRoomMember> list);

    void queryBlackListFail();

    void makeBlackListSuccess(ChatRoomMember member, boolean isAdd);

    void makeBlackListFail(int code, String error, boolean isAdd);
}
