/*
 * Reports back to the caller whether a blurred image load succeeded or failed.
 */
package com.evdeza.star.ui.utils;

public interface ImageLoadCallBack {
    void loadSuccess();
    void loadFaile();
}
