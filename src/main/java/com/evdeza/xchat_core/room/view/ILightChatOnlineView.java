/*
 * Extends the paged member-list view with methods to build a member's action buttons for a given
 * type, show them in a dialog, and open a user's info dialog.
 */
package com.evdeza.xchat_core.room.view;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.widget.ButtonItem;

import java.util.List;

public interface ILightChatOnlineView extends IHomePartyUserListView {

    SparseArray<ButtonItem> getButtonItemList(ChatRoomMember chatRoomMember, int type);

    void showItemClickDialog(List<ButtonItem> buttonItems);

    void showUserInfoDialog(String account);
}
