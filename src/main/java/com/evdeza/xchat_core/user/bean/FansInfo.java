/*
 * Serializable entry for a fan list. It holds a user's avatar, nick, uid and like and valid flags
 * behind getters and setters. It also holds level, noble info, gender and a new-user flag as
 * public fields that have no accessors. Nothing here computes or checks values; it only carries
 * them.
 */
package com.evdeza.xchat_core.user.bean;

import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;

import java.io.Serializable;

public class FansInfo implements Serializable {
        private String avatar;
        private String nick;
        private long uid;
        private boolean like;
        private boolean valid;
        //用户等级
        public UserLevelVo userLevelVo;
        public NobleInfo nobleUsers;
        public int gender;
        public boolean newUser;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public long getUid() {
            return uid;
        }

        public boolean isLike() {
            return like;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * The parameter isValid writes the valid field, which isValid() reads back.
         */
        public void setValid(boolean isValid) {
            this.valid = isValid;
        }

        public boolean isValid() {
            return valid;
        }

}
