/*
 * Holds one feed post whose media kind is stickType, compared against the three FEED_TYPE
 * constants; Sticker returns this same stickType as its item type.
 */
package com.evdeza.xchat_core.feed.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedBean {
    public long uid;
    public String charmUrl;

    public String nickname;
    public String descriptive;
    public String experienceUrl;
    public int id;
    public String url;
    public String coverAddress;

    public int stickType;

    public int thumbsUp;
    public int comments;



    /**
     * Gson fills this list from the JSON key resourceAddress.
     */
    @SerializedName(value = "resourceAddress")
    public List<String> resourceList;


    /**
     * A plain boolean here, whereas Dynamic derives its liked state from the number in
     * feedLikedStatus.
     */
    public boolean isThumbsUp;
    public static final int FEED_TYPE_IMAGE = 1;
    public static final int FEED_TYPE_AUDIO = 2;
    public static final int FEED_TYPE_VIDEO = 3;

    public boolean isAudio() {
        return stickType == FEED_TYPE_AUDIO;
    }

    public boolean isVideo() {
        return stickType == FEED_TYPE_VIDEO;
    }
    public boolean isImage() {
        return stickType == FEED_TYPE_IMAGE;
    }
}
