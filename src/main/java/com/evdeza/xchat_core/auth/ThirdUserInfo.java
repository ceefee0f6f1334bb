/*
 * Serializable holder for a third-party account's icon, name and gender strings, filled through
 * setters and read through getters, with a birth value stored as a long alongside them.
 */
package com.evdeza.xchat_core.auth;

import java.io.Serializable;

public class ThirdUserInfo implements Serializable {

    private String userIcon;

    private String userName;

    private String userGender;
    private long birth;

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
