// Stand-in for the NetEase IM SDK (not served): which chat-room members fetchRoomMembers returns.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    /** Fixed members (creator, managers, normal, limited), online or not. */
    NORMAL,
    /** Online guests, newest entry first. */
    GUEST,
    /** Online fixed members. */
    ONLINE_NORMAL,
    GUEST_DESC,
    GUEST_ASC
}
