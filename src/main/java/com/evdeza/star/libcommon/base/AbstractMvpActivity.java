/*
 * Base support activity that hands every lifecycle callback to an MvpProxy, which is built from a
 * presenter factory for the concrete subclass. In onCreate the proxy first gets back any saved
 * presenter state and then attaches this activity as the view. It is attached again on each
 * onResume. start runs after the framework callback, while pause, stop and destroy run before it.
 * onSaveInstanceState stores the proxy's state in a nested bundle under a fixed key.
 */
package com.evdeza.star.libcommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.star.libcommon.base.mvp.MvpHost;
import com.evdeza.star.libcommon.base.mvp.MvpProxy;
import com.evdeza.star.libcommon.base.mvp.PresenterFactories;
import com.evdeza.star.libcommon.base.mvp.PresenterFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class AbstractMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends RxAppCompatActivity implements MvpHost<V, P> {

    public static final boolean DEBUG = false;
    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";
    private static final String TAG_LOG = "Super-mvp";

    /**
     * Runtime class name of the concrete subclass, used only to prefix log messages.
     */
    private final String activityName = getClass().getName();

    /**
     * Mvp代理
     */
    private MvpProxy<V, P> mMvpProxy = new MvpProxy<>(PresenterFactories.<V, P>create(getClass()));

    /**
     * True from onSaveInstanceState until the next onResume, so subclasses can tell whether the
     * state has already been saved.
     */
    protected boolean afterOnSavedInstanceState = false;


    /**
     * 获取绑定的Presenter
     */
    @Override
    public P getMvpPresenter() {
        logInfo(activityName+" V getMvpPresenter...");
        return mMvpProxy.getPresenter();
    }

    /**
     * 获取绑定的Presenter生产者
     */
    @Override
    public PresenterFactory<V, P> getPresenterFactory() {
        logInfo(activityName+" V getPresenterFactory...");
        return mMvpProxy.getPresenterFactory();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo(activityName+" V onCreate...");
        logInfo(activityName+" V onCreate... mProxy="+mMvpProxy);
        logInfo(activityName+" V onCreate... this="+hashCode());
        // The bundle is null on a first launch, so restoring only happens when the activity is
        // recreated. Restoring before attachView means the proxy gets the saved state before the
        // view is attached.
        if (null != savedInstanceState) {
            mMvpProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        // Unchecked cast: the concrete activity is expected to implement V itself.
        mMvpProxy.attachView((V) this);

    }

    @Override
    protected void onDestroy() {
        // The proxy is destroyed before the framework teardown, while the activity is still valid.
        mMvpProxy.destroy();
        super.onDestroy();
        logInfo(activityName+" V onDestroy...");

    }

    @Override
    protected void onPause() {
        mMvpProxy.pause();
        super.onPause();
        logInfo(activityName+" V onPause...");

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        logInfo(activityName+" V onResume...");
        // Attaching again here covers returning from pause without a new onCreate.
        mMvpProxy.attachView((V) this);
        afterOnSavedInstanceState = false;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo(activityName+" V onSaveInstanceState...");
        // Written under the same key that onCreate reads back on recreation.
        outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.saveState());
        afterOnSavedInstanceState = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        logInfo(activityName+" V onStart...");
        mMvpProxy.start();
    }

    @Override
    protected void onStop() {
        mMvpProxy.stop();
        super.onStop();
        logInfo(activityName+" V onStop...");

    }

    /**
     * 设置绑定的Presenter生产者
     */
    @Override
    public void setPresenterFactory(PresenterFactory<V, P> presenterFactory) {
        logInfo(activityName+" V setPresenterFactory...");
        mMvpProxy.setPresenterFactory(presenterFactory);

    }

    // Lifecycle logging is disabled
    private void logInfo(String msg){
    }
}
