/*
 * A lazily created process-wide hub that relays photo-picker outcomes to screens. Screens register
 * with attach and deregister with detach. Every notify method reaches only the last observer in
 * the Vector, so the most recently attached screen gets the result, and an earlier one becomes the
 * target again once the later one detaches.
 */
package com.evdeza.star.ui.selectphoto.observer;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.Vector;

public class PhotoObservable implements PhotoSubscribe {

    private static PhotoObservable observable;
    /**
     * A raw Vector whose elements are cast to PhotoObserver when read. Attach order decides which
     * observer receives notifications.
     */
    private Vector observersVector = new Vector();

    private PhotoObservable() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PhotoObservable getInstance() {
        if (observable == null) {
            synchronized (PhotoObservable.class) {
                if (observable == null)
                    observable = new PhotoObservable();
            }
        }
        return observable;
    }

    @Override
    public void attach(PhotoObserver observer) {
        observersVector.addElement(observer);
    }

    @Override
    public void cancleSelect() {
        // With no attached observer the cancel is silently dropped. The same holds for the other
        // notify methods.
        if (observersVector.isEmpty())
            return;
        PhotoObserver observer = (PhotoObserver) observersVector.lastElement();
        if (observer != null)
            observer.cancleSelect();
    }

    @Override
    public void detach(PhotoObserver observer) {
        // Vector.remove(Object) removes only the first equal entry, so an observer attached twice
        // needs two detaches.
        observersVector.remove(observer);
    }

    @Override
    public void notifyRemoveCallback() {
        if (observersVector.isEmpty())
            return;
        PhotoObserver observer = (PhotoObserver) observersVector.lastElement();
        if (observer != null)
            observer.removeSelectPhotoCallback();
    }

    @Override
    public void notifySelectPhotoOkObservers(List<LocalMedia> selectList) {
        if (observersVector.isEmpty())
            return;
        PhotoObserver observer = (PhotoObserver) observersVector.lastElement();
        if (observer != null)
            observer.selectPhotoCallback(selectList);
    }
}
