/*
 * Callbacks a screen implements to receive a picked media list, a cancel, or a request to drop its
 * selection callback.
 */
package com.evdeza.star.ui.selectphoto.observer;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface PhotoObserver {

    void selectPhotoCallback(List<LocalMedia> selectList);

    void removeSelectPhotoCallback();
    void cancleSelect();
}
