/*
 * Single-method factory through which a host supplies its own presenter construction; MvpProxy
 * calls it whenever it needs a presenter and holds none.
 */
package com.evdeza.star.libcommon.base.mvp;

import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;

/**
 * Presenter 生产者
 */
public interface PresenterFactory<V extends MvpView, P extends MvpPresenter<V>> {

    P createMvpPresenter();
}
