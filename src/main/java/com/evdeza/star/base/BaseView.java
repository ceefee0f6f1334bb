package com.evdeza.star.base;

import android.view.View;

/**
 * 页面通用能力：提示与加载状态
 */
public interface BaseView {

    void toast(String message);

    void showLoading(View view);

    void hideIME();
}
