/*
 * Presenter lifecycle stages, declared in order from creation to destruction.
 */
package com.evdeza.star.libcommon.base;

/**
 * Presenter的生命周期
 */
public enum PresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
