/*
 * Marks an entry as either a normal image path or an add placeholder, told apart by type.
 */
package com.evdeza.xchat_core.feed.bean;

import android.support.annotation.DrawableRes;

public class SelectImageBean {
    public String path;
    public int type;
    public int drawableId;

    public static final int IMAGE_TYPE_NORMAL = 1;
    public static final int IMAGE_TYPE_ADD = 2;

    public SelectImageBean(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Returns this, so the call can be chained, as in new SelectImageBean(path,
     * IMAGE_TYPE_ADD).setDrawable(id).
     */
    public SelectImageBean setDrawable(@DrawableRes int id) {
        this.drawableId = id;
        return this;
    }

    /**
     * Only type 2 counts; type 1 or any other value reads as a normal image.
     */
    public boolean isAddImage() {
        return type == IMAGE_TYPE_ADD;
    }
}
