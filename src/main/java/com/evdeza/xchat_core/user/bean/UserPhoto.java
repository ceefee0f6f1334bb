/*
 * Serializable album photo with an id and a URL. The no-argument constructor leaves pid at 0 and
 * photoUrl null for a deserializer to fill.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;

/**
 * 用户相册的照片：pid 为照片 id（删除时用）
 */
public class UserPhoto implements Serializable {
    private long pid;
    private String photoUrl;

    public UserPhoto() {
    }

    public UserPhoto(long pid, String photoUrl) {
        this.pid = pid;
        this.photoUrl = photoUrl;
    }

    public long getPid() {
        return pid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
