/*
 * Public fields hold one comment's author, text and creation time, plus a second user described by
 * the recive-prefixed fields; nothing is validated.
 */
package com.evdeza.xchat_core.feed.bean;

public class Comment {
   public String content;
   public long uid;
   public long papaNo;
   public long createdAt;
   public String avatar;
   public int feedStickId;
   public String nick;
   public String reciveAvatar;
   public int id;
   public String reciveNick;
   public int reviewType;
   public int reciveUid;
   public int recivePapaNo;
}
