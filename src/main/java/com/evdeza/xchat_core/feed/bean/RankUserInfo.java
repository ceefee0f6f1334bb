/*
 * One ranked user's id, head URL, number and nick; papaNo is a String here but a long in Comment.
 */
package com.evdeza.xchat_core.feed.bean;

public class RankUserInfo {
   public long uid;
   public String headUrl;
   public String papaNo;
   public String nick;
}
