// Stand-in for the NetEase IM SDK (not served): a chat-room member's role.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    UNKNOWN, GUEST, LIMITED, NORMAL, CREATOR, ADMIN, ANONYMOUS;

    /** Fixed members stay members of the room when offline; guests exist only while online. */
    public boolean isFixed() {
        return this == LIMITED || this == NORMAL || this == CREATOR || this == ADMIN;
    }
}
