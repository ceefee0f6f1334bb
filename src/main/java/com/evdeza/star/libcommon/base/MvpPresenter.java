/*
 * Base presenter that holds a view reference and turns host lifecycle callbacks into
 * PresenterEvent values on a BehaviorSubject. Rx chains composed with bindUntilEvent or
 * bindToLifecycle complete when the matching event is emitted, so work started by the presenter
 * ends with its host. Subclasses that override the onXxxPresenter methods must call super, or the
 * event is never emitted and bound streams never end.
 */
package com.evdeza.star.libcommon.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Presenter 基类：持有 View，随宿主的生命周期收到 onCreate/onStart/.../onDestroyPresenter，
 * 并把生命周期作为 PresenterEvent 发出，供 bindToLifecycle / bindUntilEvent 在销毁时结束 Rx 订阅。
 */
public class MvpPresenter<V extends MvpView> {

    /**
     * BehaviorSubject replays the latest event, so a stream bound later still learns the current
     * lifecycle state and picks the right end event.
     */
    private final BehaviorSubject<PresenterEvent> lifecycleSubject = BehaviorSubject.create();

    private V mMvpView;

    /** 按生命周期配对：在 CREATE 后订阅的在 DESTROY 时结束，依此类推 */
    private static final Function<PresenterEvent, PresenterEvent> PRESENTER_LIFECYCLE =
            new Function<PresenterEvent, PresenterEvent>() {
                @Override
                public PresenterEvent apply(PresenterEvent event) throws Exception {
                    // Example: bound while the last event is START, a stream ends on STOP; bound
                    // after RESUME it ends on PAUSE; binding after DESTROY throws
                    // OutsideLifecycleException.
                    switch (event) {
                        case CREATE:
                            return PresenterEvent.DESTROY;
                        case START:
                            return PresenterEvent.STOP;
                        case RESUME:
                            return PresenterEvent.PAUSE;
                        case PAUSE:
                            return PresenterEvent.STOP;
                        case STOP:
                            return PresenterEvent.DESTROY;
                        default:
                            throw new OutsideLifecycleException("Cannot bind to Presenter lifecycle after destroy.");
                    }
                }
            };

    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull PresenterEvent event) {
        // Ends the stream the first time the given event is emitted, whatever state it was bound
        // in.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject, PRESENTER_LIFECYCLE);
    }

    public void attachMvpView(V view) {
        this.mMvpView = view;
    }

    public void detachMvpView() {
        this.mMvpView = null;
    }

    /**
     * 当前绑定的 View，未绑定或已解绑时为 null
     */
    public V getMvpView() {
        return mMvpView;
    }

    public void onCreatePresenter(@Nullable Bundle savedState) {
        lifecycleSubject.onNext(PresenterEvent.CREATE);
    }

    public void onStartPresenter() {
        lifecycleSubject.onNext(PresenterEvent.START);
    }

    public void onResumePresenter() {
        lifecycleSubject.onNext(PresenterEvent.RESUME);
    }

    public void onPausePresenter() {
        lifecycleSubject.onNext(PresenterEvent.PAUSE);
    }

    public void onStopPresenter() {
        lifecycleSubject.onNext(PresenterEvent.STOP);
    }

    /**
     * No-op by default; whatever a subclass writes here is handed back to onCreatePresenter as
     * savedState after re-creation.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyPresenter() {
        lifecycleSubject.onNext(PresenterEvent.DESTROY);
    }
}
