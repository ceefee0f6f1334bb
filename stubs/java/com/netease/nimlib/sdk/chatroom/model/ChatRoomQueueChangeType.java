// Stand-in for the NetEase IM SDK (not served): how a chat room's mic queue changed.
package com.netease.nimlib.sdk.chatroom.model;

public enum ChatRoomQueueChangeType {
    undefined, OFFER, POLL, DROP, PARTCLEAR, BATCH_UPDATE
}
