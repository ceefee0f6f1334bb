/*
 * Only getters are declared, so nothing in this class sets the four fields; each stays null unless
 * it is filled from outside.
 */
package com.evdeza.xchat_core.share.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、图片与链接
 */
public class ShareInfo implements Serializable {
    private String title;
    private String content;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
