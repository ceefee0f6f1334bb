/*
 * Same MVP lifecycle bridge as the support-activity base, but built on ReactActivity. The proxy is
 * made from a presenter factory for the runtime subclass. It gets back saved state and attaches
 * this activity as the view in onCreate, and attaches it again on resume. It forwards start after
 * the framework callback, and pause, stop and destroy before it. Presenter state goes into the
 * saved bundle under a fixed key.
 */
package com.evdeza.star.libcommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.evdeza.star.libcommon.base.mvp.MvpHost;
import com.evdeza.star.libcommon.base.mvp.MvpProxy;
import com.evdeza.star.libcommon.base.mvp.PresenterFactories;

public abstract class AbstractMvpRnActivity<V extends MvpView, P extends MvpPresenter<V>>  extends ReactActivity implements MvpHost<V, P>{

    private final String activityName = getClass().getName();

    /**
     * Mvp代理
     */
    private MvpProxy<V, P> mvpProxy = new MvpProxy<>(PresenterFactories.<V, P>create(getClass()));

    /**
     * Set in onSaveInstanceState and cleared in onResume, so subclasses can check it before
     * acting.
     */
    protected boolean afterOnSavedInstanceState = false;
    /**
     * Must match the key used in both onSaveInstanceState and onCreate, or saved state is lost.
     */
    private static final String KEY_SAVE_PRESENTER = "key_save_presenter";

    // Lifecycle logging is disabled
    private void logInfo(String msg){
    }

    /**
     * 获取绑定的Presenter
     */
    @Override
    public P getMvpPresenter() {
        logInfo(activityName+" V getMvpPresenter...");
        return mvpProxy.getPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo(activityName+" V onCreate...");
        logInfo(activityName+" V onCreate... mProxy="+mvpProxy);
        logInfo(activityName+" V onCreate... this="+hashCode());
        // Null on first creation, so restoring is skipped and the proxy keeps the presenter from
        // its factory.
        if (null != savedInstanceState) {
            mvpProxy.restoreState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
        }
        // Unchecked cast: the subclass must implement V for the presenter to use it as its view.
        mvpProxy.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        mvpProxy.destroy();
        super.onDestroy();
        logInfo(activityName+" V onDestroy...");
    }

    @Override
    protected void onPause() {
        mvpProxy.pause();
        super.onPause();
        logInfo(activityName+" V onPause...");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        logInfo(activityName+" V onResume...");
        // Attaches again after every resume, not only the first one after creation.
        mvpProxy.attachView((V) this);
        afterOnSavedInstanceState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo(activityName+" V onSaveInstanceState...");
        outState.putBundle(KEY_SAVE_PRESENTER, mvpProxy.saveState());
        afterOnSavedInstanceState = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        logInfo(activityName+" V onStart...");
        mvpProxy.start();
    }

    @Override
    protected void onStop() {
        mvpProxy.stop();
        super.onStop();
        logInfo(activityName+" V onStop...");
    }
}
