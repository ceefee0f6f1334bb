package com.evdeza.star.base;

import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;

/**
 * 懒加载 MVP Fragment：可见时回调 onShowLazy，不可见时回调 onStopLazy（见 BaseMvpFragment2）。
 */
public abstract class BaseMvpLazyFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpFragment2<V, P> {
}
