/*
 * Holds one feed post; stickType both selects its media kind and serves as its list item type, so
 * a multi-type adapter picks the image, audio or video layout from that number.
 */
package com.evdeza.xchat_core.feed.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dynamic implements MultiItemEntity{
   public long uid;
   public String charmUrl;
   public boolean attentionBol;
   /**
    * Gson fills this from the JSON key thumbsUpStr, not from thumbsUp.
    */
   @SerializedName(value = "thumbsUpStr")
   public int thumbsUp;
   public String descriptive;
   public String experUrl;
   public int id;
   public String nick;
   public int reviewCountStr;
   public String coverAddress;
   public String avatar;

   public List<RankUserInfo> ranks;

   public int stickType;
   public int feedLikedStatus;

   public boolean isImage() {
      return stickType == 1;
   }

   public boolean isAudio() {
      return stickType == 2;
   }

   public boolean isVideo() {
      return stickType == 3;
   }

   /**
    * Liked only when feedLikedStatus is exactly 1; 0 or any other value reads as not liked.
    */
   public boolean isThumbsUp() {
      return feedLikedStatus == 1;
   }

   @SerializedName(value = "resourceAddress")
   public List<String> resourceList;

   /**
    * Returns stickType unchanged, e.g. 2 for an audio post; a value outside 1 to 3 matches none of
    * the is* helpers.
    */
   @Override
   public int getItemType() {
      return stickType;
   }
}
