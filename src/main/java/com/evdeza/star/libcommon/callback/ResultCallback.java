/*
 * Callback typed by the success payload, whose failure path carries an integer code alongside the
 * message.
 */
package com.evdeza.star.libcommon.callback;

/**
 * 请求结果回调：成功时给出数据，失败时给出错误码和说明。
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String error);
}
