/*
 * Groups a post's follow, avatar, like and comment values; commentCount is a String, while
 * thumbsUpCount is an int.
 */
package com.evdeza.xchat_core.feed.bean;

public class RightActionData {
    public boolean isAttention;
    public String avatar;
    public boolean isThumbsUp;
    public int thumbsUpCount;
    public String commentCount;
    public int stickerId;
    public long uid;
}
