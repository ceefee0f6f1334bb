/*
 * Holds an image URL and a type code; each is...Type method tests one code, so any other code
 * makes all three return false.
 */
package com.evdeza.xchat_core.initial.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 需要预加载的图片：type 1 jpg/png，2 webp，3 svga
 */
@Data
public class ImageInit implements Serializable {
    private String url;
    private int type;

    public boolean isJpgType() {
        return type == 1;
    }

    public boolean isWebpType() {
        return type == 2;
    }

    public boolean isSvgaType() {
        return type == 3;
    }
}
