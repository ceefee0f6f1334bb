package com.evdeza.star.base;

/**
 * 数据状态页：加载中、网络错误、无数据、重新加载
 */
public interface DataStatusView {

    void showLoading();

    void showNetworkErr();

    void showNoData();

    void showNoData(CharSequence content);

    void showReload();

    void showPageError(int errorResId);

    void showPageLoading();

    void showNoLogin();

    void hideStatus();
}
