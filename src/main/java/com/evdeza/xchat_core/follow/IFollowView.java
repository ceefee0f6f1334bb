/*
 * Two methods split by direction; each receives the success flag from the room event.
 */
package com.evdeza.xchat_core.follow;

/**
 * 关注 / 取消关注的结果（房间事件 14 / 15 转来）
 */
public interface IFollowView {
    void onFollow(boolean success);

    void onUnFollow(boolean success);
}
