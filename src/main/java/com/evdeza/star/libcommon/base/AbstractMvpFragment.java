/*
 * Base fragment that builds its presenter through an MvpProxy and relays fragment lifecycle
 * callbacks to it. The proxy is made in a field initializer with the runtime class, so the
 * annotation on the concrete subclass picks the presenter, and a custom factory can only be set
 * before onCreate creates the presenter. onCreate restores saved state before attaching the view,
 * because the presenter is created on that first attach and reads the state then. Subclasses must
 * implement V, since this is cast to it unchecked.
 */
package com.evdeza.star.libcommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.star.libcommon.base.mvp.MvpHost;
import com.evdeza.star.libcommon.base.mvp.MvpProxy;
import com.evdeza.star.libcommon.base.mvp.PresenterFactories;
import com.evdeza.star.libcommon.base.mvp.PresenterFactory;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment 版的 AbstractMvpActivity：同样由 MvpProxy 创建 Presenter 并转交生命周期。
 */
public abstract class AbstractMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends RxFragment implements MvpHost<V, P> {

    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";

    /**
     * Mvp代理
     */
    private MvpProxy<V, P> mMvpProxy = new MvpProxy<>(PresenterFactories.<V, P>create(getClass()));

    @Override
    public P getMvpPresenter() {
        return mMvpProxy.getPresenter();
    }

    @Override
    public PresenterFactory<V, P> getPresenterFactory() {
        return mMvpProxy.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<V, P> presenterFactory) {
        mMvpProxy.setPresenterFactory(presenterFactory);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // The proxy's own state sits one level deeper, inside the bundle stored under
            // KEY_SAVE_PRESENTER.
            mMvpProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        mMvpProxy.attachView((V) this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMvpProxy.start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        // Attaching again on resume only rebinds when the proxy reports no view attached; the view
        // passed is always this fragment.
        mMvpProxy.attachView((V) this);
    }

    @Override
    public void onPause() {
        // Pause, stop and destroy reach the presenter before the superclass callback runs, the
        // reverse of onStart.
        mMvpProxy.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMvpProxy.stop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.saveState());
    }

    @Override
    public void onDestroy() {
        mMvpProxy.destroy();
        super.onDestroy();
    }
}
