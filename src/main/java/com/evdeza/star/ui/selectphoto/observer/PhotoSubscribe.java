/*
 * Registration and notification contract that PhotoObservable implements to route picker outcomes
 * to attached PhotoObserver instances.
 */
package com.evdeza.star.ui.selectphoto.observer;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface PhotoSubscribe {

    void attach(PhotoObserver observer);

    void cancleSelect();
    void detach(PhotoObserver observer);

    void notifyRemoveCallback();

    void notifySelectPhotoOkObservers(List<LocalMedia> selectList);
}
