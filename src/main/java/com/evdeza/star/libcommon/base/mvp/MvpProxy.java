/*
 * Owns at most one presenter at a time, creating it lazily from the factory and forwarding host
 * lifecycle calls to it. The first getPresenter or attachView call creates the presenter and
 * passes in any state given to restoreState beforehand, so restoreState must run first to have any
 * effect. Every forwarding method does nothing while no presenter exists, including when the
 * factory is null. destroy detaches, notifies and drops the presenter, and a later getPresenter
 * builds a fresh one.
 */
package com.evdeza.star.libcommon.base.mvp;

import android.os.Bundle;

import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;

/**
 * 宿主与 Presenter 之间的代理：按需创建 Presenter，并把宿主的生命周期转给它。
 */
public class MvpProxy<V extends MvpView, P extends MvpPresenter<V>> {
    private static final String KEY_PRESENTER = "presenter_state";

    private PresenterFactory<V, P> mFactory;
    private P mPresenter;
    /**
     * Last bundle given to restoreState; the presenter's part is read from it under KEY_PRESENTER
     * at creation time.
     */
    private Bundle mBundle;
    /**
     * Whether attachMvpView has run since the last detach, so repeated attachView calls with the
     * same view are skipped.
     */
    private boolean mViewAttached;

    public MvpProxy(PresenterFactory<V, P> presenterFactory) {
        this.mFactory = presenterFactory;
    }

    public void setPresenterFactory(PresenterFactory<V, P> presenterFactory) {
        if (mPresenter != null) {
            throw new IllegalStateException("这个方法只能在getMvpPresenter()之前调用，如果Presenter已经创建则不能再修改");
        }
        this.mFactory = presenterFactory;
    }

    public PresenterFactory<V, P> getPresenterFactory() {
        return mFactory;
    }

    /**
     * 取 Presenter，第一次取时由生产者创建并收到 onCreatePresenter(保存过的状态)
     */
    public P getPresenter() {
        if (mFactory != null && mPresenter == null) {
            mPresenter = mFactory.createMvpPresenter();
            mPresenter.onCreatePresenter(mBundle == null ? null : mBundle.getBundle(KEY_PRESENTER));
        }
        return mPresenter;
    }

    public void attachView(V view) {
        P presenter = getPresenter();
        // Attach when nothing is attached yet or the presenter holds a different view; passing the
        // same view twice does nothing.
        if (presenter != null && (!mViewAttached || presenter.getMvpView() != view)) {
            presenter.attachMvpView(view);
            mViewAttached = true;
        }
    }

    public void start() {
        if (mPresenter != null) mPresenter.onStartPresenter();
    }

    public void resume() {
        if (mPresenter != null) mPresenter.onResumePresenter();
    }

    public void pause() {
        if (mPresenter != null) mPresenter.onPausePresenter();
    }

    public void stop() {
        if (mPresenter != null) mPresenter.onStopPresenter();
    }

    public void detachView() {
        if (mPresenter != null && mViewAttached) {
            mPresenter.detachMvpView();
            mViewAttached = false;
        }
    }

    public void destroy() {
        if (mPresenter != null) {
            // Detach before the destroy event, so getMvpView already returns null inside
            // onDestroyPresenter.
            detachView();
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }

    public Bundle saveState() {
        // Always returns a bundle; the presenter's part is added only when a presenter exists, so
        // restoring a bundle without that entry gives onCreatePresenter null.
        Bundle bundle = new Bundle();
        if (mPresenter != null) {
            Bundle presenterBundle = new Bundle();
            mPresenter.onSaveInstanceState(presenterBundle);
            bundle.putBundle(KEY_PRESENTER, presenterBundle);
        }
        return bundle;
    }

    public void restoreState(Bundle savedInstanceState) {
        mBundle = savedInstanceState;
    }
}
