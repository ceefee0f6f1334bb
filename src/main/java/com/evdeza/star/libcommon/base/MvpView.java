package com.evdeza.star.libcommon.base;

/**
 * MVPView
 */
public interface MvpView {
}
