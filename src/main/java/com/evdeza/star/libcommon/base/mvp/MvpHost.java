/*
 * Contract between a view host and its presenter. The factory accessors default to read-only:
 * getPresenterFactory returns null and setPresenterFactory throws UnsupportedOperationException,
 * so hosts that accept a custom factory, such as AbstractMvpFragment, override both.
 */
package com.evdeza.star.libcommon.base.mvp;

import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;

/**
 * 持有 Presenter 的 View 宿主(Activity/Fragment)。
 * 只按注解创建 Presenter 的宿主(如 AbstractMvpRnActivity)不必提供生产者的读写。
 */
public interface MvpHost<V extends MvpView, P extends MvpPresenter<V>> {

    P getMvpPresenter();

    default PresenterFactory<V, P> getPresenterFactory() {
        return null;
    }

    default void setPresenterFactory(PresenterFactory<V, P> presenterFactory) {
        throw new UnsupportedOperationException(getClass().getName() + " creates its presenter from its annotation only");
    }
}
