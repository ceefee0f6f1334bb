/*
 * Interface extending the marker type that declares three no-argument setup callbacks.
 */
package com.evdeza.star.base;

public interface BaseInitializer extends BaseMarker {
    /*初始话数据*/
    void initiate();

    /*初始化控件*/
    void onFindViews();

    /*设置监听*/
    void onSetListener();
}
